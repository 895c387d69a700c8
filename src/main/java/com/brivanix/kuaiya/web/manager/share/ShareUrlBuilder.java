package com.brivanix.kuaiya.web.manager.share;

import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareState;

/**
 * Builds the parts of the addresses the phone hands out for a share.
 */
public final class ShareUrlBuilder {

    public static final ShareUrlBuilder INSTANCE = new ShareUrlBuilder();

    private ShareUrlBuilder() {
    }

    /**
     * What follows "/qr" in the address of the running QR share: its token, so that only holders
     * of the code get the files.
     */
    public String getQrSuffix() {
        return QrShareState.token;
    }
}
