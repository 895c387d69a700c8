/*
 * Builds a clickable card with an icon, title, description and action button from a layout, filled
 * either from XML attributes or from setText. Both the card itself and the button report clicks to
 * a single ShareListener, which may be set at any time because it is read at click time.
 */
package com.brivanix.kuaiya.ws.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class ShareView extends RelativeLayout {

    private ShareListener listener;
    private View contentView;
    private ImageView mImgView;
    private TextView mTitleTv, mDesTv, mActionBtn;


    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root returns this view, so the click listener covers the
        // whole card.
        contentView = RelativeLayout.inflate(context, R.layout.view_share, this);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click, so a null listener simply ignores taps.
                if (listener != null) listener.onShareClick();
            }
        });
        mTitleTv = (TextView) findViewById(R.id.title_txt);
        mDesTv = (TextView) findViewById(R.id.des_txt);
        mActionBtn = (TextView) findViewById(R.id.share_action);
        mActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick();
            }
        });
        mImgView = (ImageView) findViewById(R.id.img);

        // Attributes are applied only when the view is inflated from XML; each value is a resource
        // id, and -1 means the attribute was not given.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
            int count = ta.getIndexCount();
            int img = -1, title = -1, des = -1, action = -1, btnBg = -1;
            for (int i = 0; i < count; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.ShareView_card_icon) {
                    img = ta.getResourceId(attr, -1);
                } else if (attr == R.styleable.ShareView_card_title) {
                    title = ta.getResourceId(attr, -1);

                } else if (attr == R.styleable.ShareView_card_desc) {
                    des = ta.getResourceId(attr, -1);

                } else if (attr == R.styleable.ShareView_card_action) {
                    action = ta.getResourceId(attr, -1);

                }else if (attr ==  R.styleable.ShareView_card_actionbtn_bg){
                    btnBg = ta.getResourceId(attr, -1);

                }
            }
            ta.recycle();
            // Any id left at -1 fails the > 0 test, so the layout's defaults stay for every
            // attribute that was not set.
            if (img > 0) {
                mImgView.setImageResource(img);
                mImgView.setVisibility(VISIBLE);
            }
            if (title > 0) {
                mTitleTv.setText(title);
            }
            if (des > 0) {
                mDesTv.setText(des);
            }
            if (action > 0) {
                mActionBtn.setVisibility(VISIBLE);
                mActionBtn.setText(action);
            }
            
            // A background alone also makes the button visible, even when no action text was
            // given.
            if (btnBg > 0){
                mActionBtn.setVisibility(VISIBLE);
                mActionBtn.setBackgroundResource(btnBg);
            }
        }
    }

    public void setListener(ShareListener l) {
        listener = l;
    }

    /**
     * Sets all three texts at once from string resources but does not change the button's
     * visibility.
     */
    public void setText(int titleRes, int detailRes, int btnRes) {
        mTitleTv.setText(titleRes);
        mDesTv.setText(detailRes);
        mActionBtn.setText(btnRes);
    }
}
