/*
 * Base for the zip and unzip tabs: it sets up a title with two tabs, zip on the left and unzip on
 * the right, and hides the title and subtitle. Taps on either tab are passed to the
 * SwitchZipListener. setOnSwitchZipListener must be called first, since mListener is used without
 * a null check.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.zip;

import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.comm.SwitchZipListener;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;

public class ZipBaseFragment extends SendFileFragment {

	protected SwitchZipListener mListener;
    public void setOnSwitchZipListener(SwitchZipListener listener) {
		mListener = listener;
	}
    
	@Override
	protected boolean needCheckSharedZip() {
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The title's left layout and right button are tuned again on each resume to fit the tab
		// view.
		mTitleView.tuningLeftLayoutWithTabView();
	    mTitleView.tuningRightButtonWithTabView();
	}

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.showTitle(false);
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();
        mTitleView.showSubTitle(false);
    }
	@Override
	protected boolean showTitleTabView() {
		return true;
	}
	@Override
	protected void initTitleTabView() {
		super.initTitleTabView();
		mTitleTabView.setLeftButtonText(R.string.comm_zip);
		mTitleTabView.setRightButtonText(R.string.inbox_detail_unzip);
	}
	
	@Override
	public void onLeftTab() {
		// UnZipFragment overrides this to cancel its search first.
		mListener.switchToZip();
	}
	
	@Override
	public void onRightTab() {
		mListener.switchToUnzip(false);
	}
	
    /**
     * In edit mode a click toggles the row's selection through the holder tagged on the
     * SwipeMenuLayout content view. If the view is not laid out that way, the exception is printed
     * and the click does nothing.
     */
    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view,
                                       int position, long id) {
        try {
            SendFileAdapter.ViewHolder holder = (SendFileAdapter.ViewHolder)((SwipeMenuLayout)view).getContentView().getTag();
            holder.toggleSelect(mAdapter.getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
}
