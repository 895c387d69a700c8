// Part of the stand-in for the ZBar QR scanning module (com.zbar.qrcode.decode), which Maven
// Central does not serve: turns one camera preview frame into text with ZBar's ImageScanner.
// The frame is turned a quarter clockwise to the portrait screen and cut to ScanActivity's scan
// frame rectangle (getCropX, getCropY, getCropWidth, getCropHeight) first.
package com.zbar.qrcode.decode;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import app.camera.CameraManager;

final class DecodeHandler extends Handler {
    private final ScanActivity activity;
    private final Handler resultHandler;
    private final ImageScanner scanner = new ImageScanner();
    private boolean running = true;

    DecodeHandler(ScanActivity activity, Handler resultHandler, Looper looper) {
        super(looper);
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case ScanActivityHandler.MSG_DECODE:
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                break;
            case ScanActivityHandler.MSG_QUIT:
                running = false;
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        if (width <= 0 || height <= 0) {
            Point resolution = CameraManager.get().getResolution();
            width = resolution.x;
            height = resolution.y;
        }
        String text = null;
        if (data != null && data.length >= width * height) {
            // Turn the Y plane a quarter clockwise: pixel (x, y) goes to row x, column
            // height - 1 - y of an image height wide.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[y * width + x];
                }
            }
            Image image = new Image(height, width, "Y800");
            image.setData(rotated);
            image.setCrop(activity.getCropX(), activity.getCropY(), activity.getCropWidth(), activity.getCropHeight());
            if (scanner.scanImage(image) != 0) {
                SymbolSet symbols = scanner.getResults();
                for (Symbol symbol : symbols) {
                    text = symbol.getData();
                }
            }
        }
        if (text != null) {
            Message.obtain(resultHandler, ScanActivityHandler.MSG_DECODE_SUCCEEDED, text).sendToTarget();
        } else {
            Message.obtain(resultHandler, ScanActivityHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
