/*
 * Shows the progress of building a GIF from a set of pictures inside a dialog whose layout and
 * middle button come from BaseWrapperDialog, then switches to a finished state. Callers set the
 * picture total, call setProgress while the work runs, and call showFinished at the end.
 * isFinished reports which state the dialog is in, which matches the button's cancel or confirm
 * label.
 */
package com.brivanix.kuaiya.web.util.gif.generator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class GenerateGifDialog extends BaseWrapperDialog {

    private TextView messageText;
    private ProgressWheel progressWheel;
    private ImageView finishImage;

    private int allPicNum;

    private boolean finished = false;
    
    public GenerateGifDialog(Builder builder) {
        super(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only here, so setProgress and showFinished must not run before
        // onCreate, or they would dereference null fields.
        progressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        finishImage = (ImageView) findViewById(R.id.imageview_finish);
        messageText = (TextView) findViewById(R.id.textview_message);
    }

    public void setAllPicNum(int num) {
        allPicNum = num;
    }

    public void setProgress(int percent) {
        // The format string receives percent and then allPicNum; allPicNum stays 0 unless
        // setAllPicNum was called first.
        messageText.setText(String.format(ResourceUtil.getString(R.string.creategif_dialog_dealing), percent, allPicNum));
        middleButton.setText(R.string.comm_cancel);
    }

    public void showFinished() {
        progressWheel.setVisibility(View.GONE);
        finishImage.setVisibility(View.VISIBLE);
        messageText.setText(R.string.creategif_dialog_finish);
        middleButton.setText(R.string.comm_sure);
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public static class Builder extends BaseWrapperDialog.WrapperBuilder {

        public Builder(Activity activity) {
            super(activity);
        }
    }

}
