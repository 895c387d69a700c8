/*
 * Shows a title line and a separator view inflated from view_tip, with optional XML attributes for
 * the separator background, the title text and the title color. The constructor chain ends in
 * init, which inflates the layout and reads the styled attributes into resource-id locals. It then
 * passes each one to its public setter, so setup from XML and setup from code take the same path.
 */
package com.brivanix.kuaiya.web.component.view.tipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.resource.ResourceUtil;

public class TipView extends FrameLayout {
	
	private TextView mTitleTextView;
	private View mLine;
	
	public TipView(Context context) {
		this(context, null);
	}
	
	public TipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.view_tip, this);
		
		mLine = findViewById(R.id.view_line);
		mTitleTextView = (TextView) findViewById(R.id.textview_title);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TipView);
			int indexCount = a.getIndexCount();
			
			// -1 marks an attribute that was not given; each setter acts only on ids above zero,
			// so a missing attribute leaves the layout's own value in place.
			int lineColorResId = -1;
			int titleResId = -1;
			int titleColorResId = -1;
			
			for (int i = 0; i < indexCount; i++) {
				// getIndex returns the attribute's position in the R.styleable.TipView array, so
				// the cases match positions in that array.
				int attr = a.getIndex(i);
				switch (attr) {
				case 0:
					lineColorResId = a.getResourceId(attr, -1);
					break;
				case 1:
					titleResId = a.getResourceId(attr, -1);
					break;
				case 2:
					titleColorResId = a.getResourceId(attr, -1);
					break;
				}
			}
			
			// Every value has already been copied into locals, so the array is recycled before the
			// setters run.
			a.recycle();
			
			setLineColor(lineColorResId);
			setTitle(titleResId);
			setTitleColorResId(titleColorResId);
		}
	}

	public void setLineColor(int resId) {
		if (resId > 0) mLine.setBackgroundResource(resId);
	}

	public void setTitle(int resId) {
		if (resId > 0) mTitleTextView.setText(resId);
	}
	
	public void setTitleColorResId(int resId) {
		if (resId > 0) mTitleTextView.setTextColor(ResourceUtil.getColor(resId));
	}
}
