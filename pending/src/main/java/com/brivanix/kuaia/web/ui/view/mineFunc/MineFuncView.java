/*
 * A RelativeLayout row that inflates a layout holding an icon, a title and a badge, and pads
 * itself top and bottom. When built from XML it reads optional image, title and background
 * resource ids and passes them to its own setters. The icon and title are made visible only when a
 * usable resource or drawable arrives, and no setter hides them again. The badge is toggled
 * separately.
 */
package com.brivanix.kuaia.web.ui.view.mineFunc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.j.d;

/**
 * Mine Page Function Item View
 */
public class MineFuncView extends RelativeLayout {

  private ImageView mIconImageView;
  private TextView  mTitleTextView;
  private ImageView mBadgeImageView;

  public MineFuncView(Context context) {
    this(context, null);
  }

  public MineFuncView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MineFuncView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  private void initView(Context context, AttributeSet attrs) {
    inflate(context, R.layout.view_minefunc, this);
    int topPadding = d.a(10);
    int bottomPadding = d.a(6);
    setPadding(0, topPadding, 0, bottomPadding);
    mIconImageView = (ImageView) findViewById(R.id.icon);
    mTitleTextView = (TextView) findViewById(R.id.title);
    mBadgeImageView = (ImageView) findViewById(R.id.badge);

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineFuncView);
      final int N = typedArray.getIndexCount();
      // -1 marks an attribute that was not set; the setters' > 0 checks and the != -1 background
      // check skip it.
      int imageRes = -1;
      int titleRes = -1;
      int bgRes = -1;
      for (int i = 0; i < N; ++i) {
        int index = typedArray.getIndex(i);
        // styleable indices: 0 = background, 1 = image, 2 = title
        if (index == 1) {
          imageRes = typedArray.getResourceId(index, -1);
        } else if (index == 2) {
          titleRes = typedArray.getResourceId(index, -1);
        } else if (index == 0) {
          bgRes = typedArray.getResourceId(index, -1);
        }

      }
      // Recycled once the ids are copied into locals, since the array is not read after this
      // point.
      typedArray.recycle();
      setImageResource(imageRes);
      setTitle(titleRes);
      if (bgRes != -1) {
        setBackgroundResource(bgRes);
      }
    }
  }

  public void setImageResource(int drawableId) {
    // Ids of 0 or less are ignored, so an earlier icon stays in place rather than being cleared.
    if (drawableId > 0) {
      mIconImageView.setImageResource(drawableId);
      mIconImageView.setVisibility(VISIBLE);
    }
  }

  public void setImage(Drawable drawable) {
    if (drawable != null) {
      mIconImageView.setImageDrawable(drawable);
      mIconImageView.setVisibility(VISIBLE);
    }
  }

  public void setTitle(int textId) {
    if (textId > 0) {
      mTitleTextView.setText(textId);
      mTitleTextView.setVisibility(VISIBLE);
    }
  }

  public void showBadge(boolean show) {
    // GONE also removes the badge from layout, and isBadgeShown reports false for both GONE and
    // INVISIBLE.
    mBadgeImageView.setVisibility(show ? VISIBLE : GONE);
  }

  public boolean isBadgeShown() {
    return mBadgeImageView.getVisibility() == VISIBLE;
  }

}
