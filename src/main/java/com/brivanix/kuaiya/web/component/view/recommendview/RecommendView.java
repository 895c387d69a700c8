/*
 * Builds a row from view_recommend with an icon, title, description, action button, action image,
 * right arrow and progress wheel. XML attributes are read once in init and passed to the same
 * public setters that callers use. The int-id setters ignore ids of zero or below, so unset
 * attributes keep the layout's defaults. Click handling is split three ways: the whole row through
 * setOnClickListener, and the button and the action image through their own listener setters.
 */
package com.brivanix.kuaiya.web.component.view.recommendview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;

public class RecommendView extends LinearLayout {
	/**
	 * Icon size in dp that callers use when sizing loaded icons; RecAppView passes ICON_WIDTH_DP,
	 * converted to px, to Glide's override.
	 */
	public static int ICON_WIDTH_DP = 45;
	public static int ICON_HEIGHT_DP = 45;

	private LinearLayout mRootLayout;
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private TextView mDescTextView;
	private Button mActionButton;
	private ImageView mActionImageView;
	private ImageView mRightArrowImageView;

	private ProgressWheel mProgressWheel;

	private OnClickListener mActionListener;

	public RecommendView(Context context) {
		this(context, null);
	}

	public RecommendView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_recommend, this);

		mRootLayout = (LinearLayout) findViewById(R.id.layout_root);
		mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
		mTitleTextView = (TextView) findViewById(R.id.textview_title);
		mDescTextView = (TextView) findViewById(R.id.textview_desc);
		mActionButton = (Button) findViewById(R.id.button_action);
		mActionImageView = (ImageView) findViewById(R.id.imageview_action);
		mRightArrowImageView = (ImageView) findViewById(R.id.imageview_right_arrow);

		mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecommendView);
			int indexCount = a.getIndexCount();

			// -1 means the attribute was absent; the setters below skip any id that is not above
			// zero.
			int iconResId = -1;
			int titleResId = -1;
			int descResId = -1;
			int actionButtonResId = -1;
			int actionImageResId = -1;
			int actionImageViewBgResId = -1;
			// Unlike the resource ids, this flag is always applied: when the attribute is absent,
			// showRightArrow(false) runs, so the arrow is hidden unless the XML sets it to true.
			boolean isShowRightArrowResId = false;

			for (int i = 0; i < indexCount; i++) {
				int attr = a.getIndex(i);
				// getIndex returns positions in the R.styleable.RecommendView array, and the cases
				// compare against those positions.
				switch (attr) {
				case 0:
					iconResId = a.getResourceId(attr, -1);
					break;
				case 1:
					titleResId = a.getResourceId(attr, -1);
					break;
				case 2:
					descResId = a.getResourceId(attr, -1);
					break;
				case 3:
					actionButtonResId = a.getResourceId(attr, -1);
					break;
				case 6:
					actionImageResId = a.getResourceId(attr, -1);
					break;
				case 7:
					actionImageViewBgResId = a.getResourceId(attr, -1);
					break;
				case 8:
					isShowRightArrowResId = a.getBoolean(attr, false);
					break;
				}
			}

			a.recycle();

			setIcon(iconResId);
			setTitle(titleResId);
			setDesc(descResId);
			setActionButton(actionButtonResId);
			setActionImageView(actionImageResId);
			setActionImageViewBg(actionImageViewBgResId);
			showRightArrow(isShowRightArrowResId);
		}
	}

	public void setIcon(int resId) {
		if (resId > 0) mIconImageView.setImageResource(resId);
	}

	public ImageView getIconImageView() {
		return mIconImageView;
	}

	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void setTitle(int resId) {
		// The id is resolved to a String through ResourceUtil.getString and then routed through
		// the String overload; an id of 0 or -1 changes nothing.
		if (resId > 0) setTitle(ResourceUtil.getString(resId));
	}

	public void setDesc(String desc) {
		mDescTextView.setText(desc);
	}

	public void setDesc(int resId) {
		if (resId > 0) setDesc(ResourceUtil.getString(resId));
	}

	/**
	 * Sets only the label and leaves visibility alone, unlike the int overload, which also makes
	 * the button visible.
	 */
	public void setActionButton(String title) {
		mActionButton.setText(title);
	}

	public void setActionButton(int resId) {
		if (resId > 0) {
			mActionButton.setVisibility(VISIBLE);
			mActionButton.setText(resId);
		}
	}

	public Button getActionButton() {
		return mActionButton;
	}

	public void showActionButton(boolean show) {
		mActionButton.setVisibility(show ? VISIBLE : GONE);
	}

	public void showActionImageView(boolean show) {
		mActionImageView.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Also makes the image visible; setActionImageViewBg below changes only the background and
	 * leaves visibility as it is.
	 */
	public void setActionImageView(int resId) {
		if (resId > 0) {
			mActionImageView.setVisibility(VISIBLE);
			mActionImageView.setImageResource(resId);
		}
	}

	public void setActionImageView(Drawable drawable) {
		// A null drawable leaves both the image and its visibility untouched.
		if (drawable != null) {
			mActionImageView.setVisibility(VISIBLE);
			mActionImageView.setImageDrawable(drawable);
		}
	}

	public void setActionImageViewBg(int resId) {
		if (resId > 0) {
			mActionImageView.setBackgroundResource(resId);
		}
	}

	public void showRightArrow(boolean show) {
		mRightArrowImageView.setVisibility(show ? VISIBLE : GONE);
	}

	public void showProgressWheel(boolean show) {
		mProgressWheel.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Registers on the inflated root layout rather than on this view itself, so clicks on the row
	 * reach the listener. The action button and the action image keep the separate listeners set
	 * through the two methods below.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mRootLayout.setOnClickListener(l);
	}

	public void setActionButtonClickListener(OnClickListener l) {
		mActionButton.setOnClickListener(l);
	}

	public void setActionImageViewClickListener(OnClickListener l) {
		mActionImageView.setOnClickListener(l);
	}
}
