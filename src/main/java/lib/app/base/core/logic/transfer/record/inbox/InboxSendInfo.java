package lib.app.base.core.logic.transfer.record.inbox;

/**
 * The send record category (the send screen position: 0 all files, 1 images, 2 songs, 3 videos,
 * 4 documents, 6 apks, 7 archives) of files sent from an inbox list.
 */
public final class InboxSendInfo {

    private InboxSendInfo() {
    }

    /**
     * @param inboxType   the inbox list's category (1 image, 2 audio, 3 video, 4 document,
     *                    5 archive, 6 apk, 7 other, 0 all)
     * @param fromArchive true when the files come from inside an unpacked archive, where any kind
     *                    of file may be; they are recorded as files of all kinds
     */
    public static int create(int inboxType, boolean fromArchive) {
        if (fromArchive) {
            return 0;
        }
        switch (inboxType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 7;
            case 6:
                return 6;
            default:
                return 0;
        }
    }
}
