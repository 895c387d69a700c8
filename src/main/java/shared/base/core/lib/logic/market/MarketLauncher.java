package shared.base.core.lib.logic.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import lib.common.support.module.feature.share.ShareLinks;

/**
 * Opens this app's page in an app store, e.g. for rating it.
 */
public final class MarketLauncher {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private MarketLauncher() {
    }

    /**
     * The Play store's page: in the Play store app where it is installed, else in the browser.
     */
    public static void openDefaultMarket() {
        Context context = AppContextHolder.getContext();
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareLinks.secondaryLink(packageName)));
        intent.setPackage(PLAY_STORE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareLinks.primaryLink(packageName)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, intent);
    }

    /**
     * The page in the store the phone came with (whichever app handles market links), falling
     * back to the Play store when none does.
     */
    public static void openNativeMarket() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareLinks.secondaryLink(context.getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            openDefaultMarket();
            return;
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
