/*
 * Adds an overridable ad unit id and keeps the parent's bottom layout setup.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media;

public abstract class SendMediaFragment<T> extends BaseSendMediaFragment<T> {

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        if (showBannerAd()) {
        }
    }

    protected String getAdUnitId() {
        return "";
    }

}
