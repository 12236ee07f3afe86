/*
 * Shows the user's collected activities as a paged list inside a `RefreshRecyclerView`.
 * Pull-to-refresh and load-more both record the page and ask the appointer for it. The appointer
 * reports back through `responseListData`, which replaces the rows on page 1, appends them on
 * later pages and sets the footer. Tapping a row opens the activity detail screen for a result. An
 * OK result removes the tapped row, using the position saved in `mPosition`. `isFirstLoad` decides
 * whether an error shows the empty state.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MovementDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.MineCollectMovementAppointer;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Glides;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的收藏 -- 活动
 */

public class MineCollectMovementFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    /**
     * Page number last passed in by the refresh or load-more action.
     */
    private int mPage;
    /**
     * Sent with each request, and also the threshold for whether another page may follow.
     */
    private int mPageSize = 10;
    /**
     * Stays true until the first response that is not an error.
     */
    private boolean isFirstLoad = true;

    /**
     * Built with this fragment, so that responses return through `responseListData`.
     */
    private MineCollectMovementAppointer appointer = new MineCollectMovementAppointer(this);

    public MineCollectMovementFragment() {
    }

    /**
     * Sets no arguments; the fragment needs none.
     */
    public static MineCollectMovementFragment newInstance() {
        MineCollectMovementFragment fragment = new MineCollectMovementFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is passed to the base class as the container argument, and the base
        // class's result is returned.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);

        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh and load-more share one path; the widget supplies the page number.
                mPage = page;
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(page);
            }
        });

        BaseAdapter<UserMyCollectBean.ListBean> adapter = new BaseAdapter<UserMyCollectBean.ListBean>(
                getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(MineCollectMovementFragment.this.getActivity()).inflate(R.layout.item_mine_collection_movement,
                                parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                UserMyCollectBean.ListBean bean = (UserMyCollectBean.ListBean) data;
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner));
                                // A null or empty label is made invisible rather than gone, so the
                                // row keeps its space.
                                if (TextUtils.isEmpty(bean.label)) {
                                    holder.getView(R.id.tv_label).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.tv_label).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_label, bean.label);
                                }
                                holder.setText(R.id.tv_name, bean.name);

                                // `open_time` is read as seconds and multiplied by 1000 for Date,
                                // e.g. 1700000000 becomes 1700000000000 ms. Non-numeric values
                                // leave `tv_time` untouched.
                                if (Utils.isLongNumeric(bean.open_time)) {
                                    Date date = new Date(Long.parseLong(bean.open_time) * 1000);
                                    holder.setText(R.id.tv_time, new SimpleDateFormat("MM月dd号 HH:mm").format(date));
                                }

                                // The people row is always hidden in this list.
                                holder.getView(R.id.rl_info_people).setVisibility(View.GONE);


                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Saved so that `onActivityResult` knows which row to remove.
                                mPosition = position;
                                // The request code routes the detail screen's result back to
                                // `onActivityResult` here.
                                MovementDetailActivity.beginActivityForResult(MineCollectMovementFragment.this, Utils.isInteger(getData(position).id), REQUEST_CODE_COLLECTIONG);
                            }
                        });

                // Registers these three child views with the holder for click callbacks.
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);

                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets leave no spacing between rows.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, e.g. position 3 is type 3, so holders are
                // never shared across positions.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        // The adapter's decoration applies the zero offsets from `getItemOffsets` above.
        mRecyclerView.addItemDecoration(adapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Only shows the swipe-refresh indicator; no request is made here directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // The result arrives later through `responseListData`.
        appointer.app_activityList(args);
    }

    public void responseListData(boolean isOk, int page, UserMyCollectBean bean, AppExp exp) {
        // Ends the page state first, so the indicator stops on both success and error.
        mRefreshRecyclerView.endPage();

        // The error path needs both `!isOk` and a non-null exp; a failure with a null exp goes to
        // the else branch.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // The empty state appears only if no successful response has been handled yet.
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            // The loading overlay is hidden only by a successful first page.
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            if (bean.dataList != null && bean.dataList.size() > 0) {
                BaseAdapter<UserMyCollectBean.ListBean> adapter = (BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView
                        .getAdapter();
                if (page == 1) {
                    adapter.setData(bean.dataList);
                } else {
                    adapter.addItems(bean.dataList);
                }
                // A full page, e.g. 10 items, means more may exist. A shorter page marks the end.
                // A null or empty later page changes neither the items nor the footer.
                if (bean.dataList.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk && page == 1) {
                ((BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter())
                        .setData(new ArrayList<UserMyCollectBean.ListBean>());
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    /**
     * Request code used when opening the detail screen from a row.
     */
    private final int REQUEST_CODE_COLLECTIONG = 100;
    /**
     * -1 means no row has been tapped; the value is not reset after a removal.
     */
    private int mPosition = -1; // 默认-1

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK, or any other request code, leaves the list unchanged.
        if (requestCode == REQUEST_CODE_COLLECTIONG && resultCode == Activity.RESULT_OK) {
            if (mPosition != -1) {
                ((BaseAdapter) mRecyclerView.getAdapter()).removeData(mPosition);
            }
        }
    }

}
