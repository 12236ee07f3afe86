/*
 * Shows a paged ranking of bases fetched for the caller's location, and each row opens its detail
 * screen. loadData takes one location fix, stores the coordinates and starts a swipe refresh
 * behind a 3-second gate. The refresh and load-more actions set mPage and call
 * requestListDataFromNet, which hands the page, page size and coordinates to the appointer.
 * responseListData fills or extends the adapter and sets the paging state. A failure shows a
 * toast, plus the no-data view until a page has loaded.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartatia.R;
import com.gartatia.activity.BaseJidiDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.BasejidiRankingAppointer;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BasejidiRankingFragment extends BaseFragment {

    /**
     * No arguments are set; the ranking takes no type or filter.
     */
    public static BasejidiRankingFragment newInstance() {
        BasejidiRankingFragment fragment = new BasejidiRankingFragment();
        return fragment;
    }

    // 筛选基地排行榜
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPage;
    private int mPageSize = 10;
    private double latitude; //纬度
    private double longitude; //经度
    /**
     * Built with the fragment itself when the instance is created, so requests can go out as soon
     * as initView wires the actions.
     */
    private BasejidiRankingAppointer appointer = new BasejidiRankingAppointer(this);

    /**
     * Cleared by the first response on the success path; while it is still true, a failed response
     * shows the no-data view.
     */
    private boolean isFirstLoad = true;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);

        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one handler; the page number decides in responseListData
        // whether rows are replaced or appended.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<AppBaseListBean> adapter = new BaseAdapter<AppBaseListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_base_ranking_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppBaseListBean bean = (AppBaseListBean) data;
                        TextView tv_number = (TextView) holder.getView(R.id.tv_number);
                        // The rank label follows the holder's position at bind time, not any field
                        // of the bean.
                        Utils.setRankListState(tv_number, holder.getAdapterPosition());

                        Glides.loadFormUrl(bean.icon, (ImageView) holder.getView(R.id.img_image));
                        holder.setText(R.id.tv_name, bean.title);

                        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                        if (bean.is_fine == 2) {
                            tv_type.setVisibility(View.VISIBLE);
                        } else {
                            tv_type.setVisibility(View.GONE);
                        }
                        // Star label by threshold: 5 or more reads 五星, 4 reads 四星, 3 reads 三星, and
                        // anything lower hides it.
                        if (bean.average_collect >= 5) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "五星");
                        } else if (bean.average_collect >= 4) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "四星");
                        } else if (bean.average_collect >= 3) {
                            holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_average, "三星");
                        } else {
                            holder.getView(R.id.tv_average).setVisibility(View.GONE);
                        }

                        // The bean's rank value is shown as a points figure.
                        holder.setText(R.id.tv_score, bean.rank + "积分");
                        holder.setText(R.id.tv_label, bean.info);

                    }

                    @Override
                    public void onItemClick(final BaseViewHolder holder, View view, int position) {
                        AppBaseListBean bean = getData(position);
                        // Every click, including the like, share and tv_location children, opens
                        // the detail screen; no result is requested, so nothing is copied back to
                        // the row.
                        BaseJidiDetailActivity.beginActivity(BasejidiRankingFragment.this.getContext(), bean.id + "");
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is only reused for a row at
                // the same position.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 请求基地列表
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // Latitude is passed before longitude here.
        appointer.app_baseList(bundle, latitude, longitude);
    }

    /**
     * 响应获取基地列表
     */
    public void responseListData(boolean isOk, int page, List<AppBaseListBean> beans, AppExp exp) {
        // Paging is ended on every response, success or failure, before anything else.
        mRefreshRecyclerView.endPage();
        // A call with isOk false and a null exp also lands here; it updates the rows but leaves
        // the loading view as it is.
        if (isOk || exp == null) {
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            // An empty or null page clears the rows on page 1 and ends paging.
            if (beans == null || beans.size() == 0) {
                // On a later page, the rows already loaded stay.
                if (page == 1) {
                    ((BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter()).setData(new ArrayList<AppBaseListBean>());
                }
                mRefreshRecyclerView.showNoMore();
            } else {
                BaseAdapter<AppBaseListBean> adapter = (BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter();
                if (page == 1) {
                    adapter.setData(beans);
                } else {
                    adapter.addItems(beans);
                }

                // With mPageSize 10, a page of 10 rows offers page+1 next, while 7 rows end
                // paging.
                if (beans.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            }
            return;
        }
        // Reached only when isOk is false and exp is set.
        showTost(exp.getMessage(), Toast.LENGTH_LONG);

        if (isFirstLoad) {
            visibleNoData();
        }
    }

    /**
     * Gate for showSwipeRefresh: a fix starts a refresh only while this is true, and it reopens 3
     * seconds after each fix.
     */
    private boolean flag = true;

    @Override
    public void loadData() {
        startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The coordinates are stored before showSwipeRefresh so that any request it leads
                // to uses this fix.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // Updates stop after the first fix; calling loadData again starts a new one.
                stopLocation();

                mRefreshRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = true;
                    }
                }, 3000);
                if (flag) {
                    mRefreshRecyclerView.showSwipeRefresh();
                    flag = false;
                }
            }
        });
    }

    // 刷新数据
    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 500);
    }

    // 加载更多
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
