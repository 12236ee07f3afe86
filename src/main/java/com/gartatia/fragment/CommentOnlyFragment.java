/*
 * Lists a module's comments in an expandable list with pull-to-refresh paging and no parent header
 * content. Module and report type are read from the arguments in onCreate. The adapter is attached
 * before the base class's onInitView runs. The comment input comes from the hosting activity's
 * layout, not this fragment's. The first show loads page 1, and each refresh reloads through the
 * same mArgs bundle.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.CommentAvailableAdapter;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.CommentOnlyContract;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

public class CommentOnlyFragment extends CommentAvailableFragment<CommentOnlyContract.IPresenter>
        implements CommentOnlyContract.IView {
    private Bundle mArgs;
    private Constants.Module mModule;
    private Constants.Report mReport;
    private ExpandableRecyclerView mCommentList;
    private CommentAvailableAdapter mAdapter;

    public CommentOnlyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
        // getModule returns this value for the inherited code, so it must be present in the
        // arguments before the fragment is created.
        mModule = (Constants.Module) mArgs.getSerializable("module");
        mReport = (Constants.Report) mArgs.getSerializable("reportType");
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_comment_only, container, false);
    }

    @Override
    public Constants.Module getModule() {
        return mModule;
    }

    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        // Each pull passes its page into the shared bundle and requests a refresh-type load.
        srl.setRefreshAction(new ExpandableRefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mArgs.putInt("page", page);
                presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_REFRESH, mArgs);
            }
        });
        mCommentList = srl.getRecyclerView();
        // Parent header binding is left empty, so those header rows show nothing.
        mAdapter = new CommentAvailableAdapter(getContext()) {
            @Override
            public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {

            }
        };
        mCommentList.setAdapter(mAdapter);
        super.onInitView(root);
        // Pull-to-refresh is explicitly enabled after the base initialisation runs.
        srl.getSwipeRefreshLayout().setEnabled(true);
        // comment view
        initCommentView(Views.find(getActivity(), R.id.commentView));
    }

    @Override
    protected void onFirstShow() {
        mArgs.putInt("page", 1);
        presenter.loadItems(AbsPaginationContract.UpdateType.TYPE_DEFAULT, mArgs);
    }

    @Override
    protected boolean commentOnly() {
        return true;
    }

    @Override
    public boolean onPreFinish() {
        // Unlike the detail screen, no result is handed back to the activity when it finishes.
        return false;
    }
}
