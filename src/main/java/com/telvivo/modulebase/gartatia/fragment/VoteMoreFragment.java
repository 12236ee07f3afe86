package com.telvivo.modulebase.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.contract.VoteContract;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.adapter.VoteAdapter;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.gartatia.presenter.VotePresenter;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;
import com.telvivo.modulebase.rxjava.ViewCallBack;

import java.util.List;

/**
 * 投票更多: every vote, page by page.
 */
public class VoteMoreFragment extends BaseFragment
        implements VoteContract.View<VoteContract.Presenter> {

    private VoteContract.Presenter mPresenter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private VoteAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VotePresenter presenter = new VotePresenter();
        presenter.bindView(this);
        mPresenter = presenter;
    }

    @Override
    public void bindPresenter(VoteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // the activity shows no back arrow of its own
        getBaseActivity().setBackNavigationIcon();
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        RefreshRecyclerView.Action load = new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                loadVotes(page);
            }
        };
        mRefreshRecyclerView.setRefreshAction(load);
        mRefreshRecyclerView.setLoadMoreAction(load);
        mAdapter = new VoteAdapter(getContext());
        mRefreshRecyclerView.getRecyclerView().setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void loadVotes(final int page) {
        mPresenter.loadVotes(page, null, new ViewCallBack<List<VoteVO>>(this, getContext()) {
            @Override
            protected void onFinish() {
                mRefreshRecyclerView.endPage();
            }

            @Override
            public void onResult(ApiResponseBody<List<VoteVO>> data) {
                List<VoteVO> votes = data.getResult();
                if (page == 1) {
                    mAdapter.setData(votes);
                } else {
                    mAdapter.addItems(votes);
                }
                if (votes != null && votes.size() >= VotePresenter.PAGE_SIZE) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
                if (mAdapter.getItemCount() == 0) {
                    visibleNoData();
                } else {
                    inVisibleNoData();
                }
            }
        });
    }

    @Override
    public void showViewProgress() {
        showProgress("vote");
    }

    @Override
    public void dismissViewProgress() {
        dismissProgress();
    }

    @Override
    public void showToast(String message) {
        showTost(message);
    }
}
