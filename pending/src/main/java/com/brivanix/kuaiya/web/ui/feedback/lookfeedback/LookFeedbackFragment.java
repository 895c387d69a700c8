/*
 * Shows feedback entries in a selectable recycler list driven by LookFeedbackViewModel.
 * initViewModel builds the view model through a factory and observes its LiveData, so every list
 * it emits is passed to showData. loadData and onRefresh only ask the view model for work, and
 * results always come back through that observer. The right title button asks for confirmation,
 * then has the view model delete the adapter's selected items. The bottom bar stays visible and
 * enabled, with delete and move-to-download buttons.
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.ws.component.viewmodel.BaseViewModel;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;

import java.util.ArrayList;

import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import app.ui.listener.OnItemClickListener;

public class LookFeedbackFragment extends BaseRecyclerFragment<Feedback> {
    /**
     * Null until initViewModel runs, which is why the N() override checks it before releasing.
     */
    private LookFeedbackViewModel viewModel;

    @Override
    protected void initViewModel() {
        final LookFeedbackRepository repository = new LookFeedbackRepository();
        // The provider is scoped to the host activity, so fragments of one activity share a single
        // LookFeedbackViewModel. The factory is consulted only when none exists yet, so the
        // repository created above goes unused on later calls.
        viewModel = new ViewModelProvider(this.getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> cls) {
                return (T) new LookFeedbackViewModel(repository);
            }
        }).get(LookFeedbackViewModel.class);
        // The observer is bound to this fragment's lifecycle, and each emitted list replaces the
        // shown data as a whole.
        viewModel.getLiveData().observe(this, new Observer<ArrayList<Feedback>>() {
            @Override
            public void onChanged(ArrayList<Feedback> values) {
                showData(values);
            }
        });
    }

	@Override
	protected SelectableAdapter<Feedback> createAdapter() {
		LookFeedbackAdapter adapter = new LookFeedbackAdapter(this.getActivity());
		// The adapter starts in select mode; onRightClick depends on its selected count and
		// selected items.
		adapter.setSelectMode(true);
		adapter.setOnItemClickListener(new OnItemClickListener<Feedback>() {
			@Override
			public void onItemClick(View view, int position, Feedback model) {
				insertItem(position, model);
			}
		});
		return adapter;
	}

    @Override
    public void N() {
        super.N();
        // Releases the view model after the base handling; the null check covers a fragment whose
        // initViewModel never ran.
        BaseViewModel model = viewModel;
        if (model != null) {
            model.release();
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Sets only the bottom padding, to the edit-mode value; left, top and right become zero.
        this.recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.select_all);
        titleView.showLeftIcon(true);
        titleView.setTitle(R.string.discovered);
        titleView.setRightButtonText(R.string.clear, true);
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        bottomView.setVisibility(View.VISIBLE);
        this.bottomView.setEnabled(true);
        this.bottomView.setWhiteButton(1, R.string.delete);
        this.bottomView.setWhiteButton(2, R.string.move_to_download);
    }
    @Override
    public void onRefresh() {
        // Fresh data arrives asynchronously through the observer set up in initViewModel, not as a
        // return value.
        viewModel.doRefresh();
    }

    @Override
    public boolean isFooterEnabled() {
        return false;
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        // Only asks the view model to build its LiveData; rows appear when the observer first
        // fires.
        viewModel.createLiveData();
    }

    @Override
    public void onRightClick() {// clear list
        // With nothing selected the tap does nothing and no dialog is shown.
        if (this.adapter.getSelectedCount() > 0) {
            MessageDialog.Builder builder = new MessageDialog.Builder(this.getActivity());
            builder.setTitle(R.string.clear);
            // The clear-history message template takes the "discovered" label as its single format
            // argument.
            builder.setMessage(String.format(getString(R.string.dialog_clear_history_content), getString(R.string.discovered)));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.immediately_clear, DialogButtonStyle.RED, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is read when the button is pressed, not when the dialog
                    // opened.
                    viewModel.deleteItems(adapter.getSelectedItems());
                }
            });
            builder.show();
        }
    }

    @Override
    protected void refreshBottomView() {
        // Keeps the bottom bar enabled whatever the selection, including when no item is selected.
        bottomView.setEnabled(true);
    }

}
