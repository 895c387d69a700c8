package common.lib.core.base.manager.file.app;

/**
 * Files received in WeChat: its download folder and saved pictures and videos.
 */
public final class WeixinFileManager extends AppFolderFileManager {

    private static final WeixinFileManager INSTANCE = new WeixinFileManager();

    private WeixinFileManager() {
    }

    public static WeixinFileManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{"tencent/MicroMsg/Download", "tencent/MicroMsg/WeiXin", "Tencent/MicroMsg/Download", "Tencent/MicroMsg/WeiXin", "Pictures/WeiXin"};
    }
}
