package com.brivanix.kuaiya.ws.component.list.holder;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Holder of a ListView row that can be selected in edit mode. The adapter fills in the row's
 * select mark (selectView), the check area that holds it (checkLayout) and the content beside
 * the check area (leftLayout); subclasses bind the item and say whether the list is in edit mode
 * and whether an item is selected.
 */
public abstract class BaseViewHolder<T> {

    private static final int MODE_ANIM_DURATION = 200;

    public ImageView selectView;
    public View checkLayout;
    public View leftLayout;

    /** Fills the row with the item at the position. */
    protected abstract void bindData(int position, Object item);

    public abstract boolean isEditMode();

    public abstract boolean isSelected(Object item);

    /** Whether the check area is shown; by default while the list is in edit mode. */
    public boolean showCheckView() {
        return isEditMode();
    }

    /** Whether the row can be selected now; by default while the list is in edit mode. */
    public boolean isSelectEnabled() {
        return isEditMode();
    }

    /** Width of the check area in pixels, the distance the content moves when it shows. */
    public int getCheckWidth() {
        return checkLayout == null ? 0 : checkLayout.getWidth();
    }

    /**
     * Shows the row as the list's mode and the item's select state are now, without animation.
     * Called on every bind, because a recycled row still shows the state of its previous item.
     */
    public void refreshSelectState(Object item) {
        if (isEditMode()) {
            applyEditMode();
        } else {
            applyNormalMode();
        }
        if (leftLayout != null) {
            leftLayout.setTranslationX(0);
        }
        if (selectView != null) {
            selectView.setSelected(isSelectEnabled() && isSelected(item));
        }
    }

    /** Edit mode without animation: the check area shows at full size where showCheckView says so. */
    protected void applyEditMode() {
        if (checkLayout != null) {
            checkLayout.setVisibility(showCheckView() ? View.VISIBLE : View.GONE);
            checkLayout.setScaleX(1);
            checkLayout.setScaleY(1);
        }
    }

    /** Normal mode without animation: the check area is hidden. */
    protected void applyNormalMode() {
        if (checkLayout != null) {
            checkLayout.setVisibility(View.GONE);
        }
    }

    /** Shows the check area, sliding the content over by the check area's width. */
    public void enterEditMode() {
        applyEditMode();
        if (leftLayout != null) {
            ObjectAnimator.ofFloat(leftLayout, "translationX", -getCheckWidth(), 0)
                    .setDuration(MODE_ANIM_DURATION).start();
        }
        if (selectView != null) {
            selectView.setSelected(false);
        }
    }

    /** Hides the check area, sliding the content back. */
    public void exitEditMode() {
        applyNormalMode();
        if (leftLayout != null) {
            ObjectAnimator.ofFloat(leftLayout, "translationX", getCheckWidth(), 0)
                    .setDuration(MODE_ANIM_DURATION).start();
        }
    }
}
