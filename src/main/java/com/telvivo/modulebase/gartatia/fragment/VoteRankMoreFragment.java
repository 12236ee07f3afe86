/*
 * Pages through the options of one vote and shows each with a rank number. The vote id is read
 * from the activity's "id" extra in onCreate, where a VotePresenter is also created and bound; it
 * is detached in onDestroy. Refresh and load-more share loadRank(page). Its callback replaces the
 * data for page 1 and appends otherwise, compares the page's size with VotePresenter.PAGE_SIZE to
 * decide whether more pages may exist, and shows the no-data view when nothing is listed. Each row
 * shows its position as the rank, then the option's picture, name and ballot count.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.contract.VoteContract;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.model.VoteOptionVO;
import com.telvivo.modulebase.gartatia.presenter.VotePresenter;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;
import com.telvivo.modulebase.rxjava.ViewCallBack;

import java.util.List;

/**
 * 排行榜更多: the options of one vote (the activity's extra "id"), most ballots first.
 */
public class VoteRankMoreFragment extends BaseFragment
        implements VoteContract.View<VoteContract.Presenter> {

    private VoteContract.Presenter mPresenter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter<VoteOptionVO> mAdapter;
    private String mVoteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VotePresenter presenter = new VotePresenter();
        presenter.bindView(this);
        mPresenter = presenter;
        // Read through getActivity() in onCreate, so the fragment must be attached by then. A
        // missing extra gives a null id, which is passed to the presenter as it is.
        mVoteId = getActivity().getIntent().getStringExtra("id");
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
                loadRank(page);
            }
        };
        mRefreshRecyclerView.setRefreshAction(load);
        mRefreshRecyclerView.setLoadMoreAction(load);
        // The rows are bound in the holder's Callbacks2.bind, which casts each item to
        // VoteOptionVO.
        mAdapter = new BaseAdapter<VoteOptionVO>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.module_item_vote_rank, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        VoteOptionVO option = (VoteOptionVO) data;
                        // The rank is the row's adapter position plus one, so it follows list
                        // order rather than any field of the option. The first row shows "1" and
                        // the eleventh shows "11".
                        holder.setText(R.id.tv_rank, "" + (holder.getAdapterPosition() + 1));
                        Glides.loadFormUrl(option.pic, (ImageView) holder.getView(R.id.img_pic));
                        holder.setText(R.id.tv_name, option.name);
                        // The ballot count gets a " 票" suffix; for example, 12 shows as "12 票".
                        holder.setText(R.id.tv_number, option.number + " 票");
                    }

                    // Tapping a row does nothing.
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                    }
                });
            }
        };
        mRefreshRecyclerView.getRecyclerView().setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void loadRank(final int page) {
        // The vote id comes before the page here, unlike loadVotes, which takes the page first.
        mPresenter.loadRank(mVoteId, page, new ViewCallBack<List<VoteOptionVO>>(this, getContext()) {
            @Override
            protected void onFinish() {
                // Ends the list's refresh or load-more state through the callback's finishing
                // hook.
                mRefreshRecyclerView.endPage();
            }

            @Override
            public void onResult(ApiResponseBody<List<VoteOptionVO>> data) {
                List<VoteOptionVO> options = data.getResult();
                // Page 1 replaces the rows, so ranks restart at 1, and later pages append, so
                // their ranks continue from the last row.
                if (page == 1) {
                    mAdapter.setData(options);
                } else {
                    mAdapter.addItems(options);
                }
                // A null result or a page shorter than PAGE_SIZE ends paging, while a full page
                // offers page + 1.
                if (options != null && options.size() >= VotePresenter.PAGE_SIZE) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
                // The count is taken after the update, so an empty later page keeps the earlier
                // rows and the no-data view stays hidden.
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
