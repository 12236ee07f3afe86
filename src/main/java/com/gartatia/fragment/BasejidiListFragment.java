/*
 * Shows a paged, filterable list of bases fetched for the caller's location, with like toggles and
 * a link to each base's detail screen. loadData takes one location fix, stores its coordinates and
 * starts a swipe refresh. The refresh and load-more actions set mPage and call
 * requestListDataFromNet, which hands the page, page size, coordinates, baseType and filter fields
 * to the appointer. responseListData then fills or extends the adapter and sets the paging state.
 * EventBus filter events update areaId, baseCla and sortType and rerun loadData, and
 * onActivityResult copies a like change made on the detail screen back into its row.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartatia.R;
import com.gartatia.activity.BaseJidiDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.BasejidiListAppointer;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.Apps;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选基地列表
 */
public class BasejidiListFragment extends BaseFragment {

    /**
     * Creates the fragment with no arguments, so onCreate leaves baseType at 0.
     */
    public static BasejidiListFragment newInstance() {
        BasejidiListFragment fragment = new BasejidiListFragment();
        return fragment;
    }

    /**
     * Stores baseType in the arguments bundle, which onCreate reads back before any request is
     * made.
     */
    public static BasejidiListFragment newInstance(int baseType) {
        BasejidiListFragment fragment = new BasejidiListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("baseType", baseType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 筛选基地列表
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page number handed over by the refresh or load-more action; both actions write it
     * before requesting.
     */
    private int mPage;
    /**
     * Sent with each request and also used as the threshold in responseListData: a full page of 10
     * means more may follow.
     */
    private int mPageSize = 10;
    private int baseType; //基地类型
    private double latitude; //纬度
    private double longitude; //经度

    /**
     * Cleared by the first response that takes the success path; while it is still true, a failed
     * response shows the no-data view.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            baseType = bundle.getInt("baseType");
        }
        // Pairs with the unregister in onDestroy, so filter events reach the fragment between
        // these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the appointer after the EventBus unregister, so no later filter event can start
        // a request through it.
        appointer.destory();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);

        // The inflated layout is passed to the base class in place of the container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {

        // The loading view stays up until a successful page 1 response hides it in
        // responseListData.
        visibleLoading();

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one handler; only the page number from the widget tells
        // responseListData whether to replace or append rows.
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
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_collection_jidi, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppBaseListBean bean = (AppBaseListBean) data;
                        Glides.loadRoundCornerFormUrl(bean.icon, (ImageView) holder.getView(R.id.img_image));
                        holder.setText(R.id.tv_name, bean.title);

                        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                        // An is_fine of 2 shows the tag, and any other value hides it, which also
                        // resets a reused holder.
                        if (bean.is_fine == 2) {
                            tv_type.setVisibility(View.VISIBLE);
                        } else {
                            tv_type.setVisibility(View.GONE);
                        }

                        // Star label by threshold: a score of 5 or more reads 五星, 4 reads 四星, 3
                        // reads 三星, and 2 hides the label.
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

                        holder.setText(R.id.rb_average_score, bean.average_collect + "分");
                        RatingBar rb_average = (RatingBar) holder.getView(R.id.rb_average);
                        rb_average.setRating(bean.average_collect);
                        Apps.changeRatingBarColor(rb_average);

                        holder.setText(R.id.tv_label, bean.info);
                        CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                        if (bean.is_like == 1) {
                            ckb_like.setChecked(true);
                        } else {
                            ckb_like.setChecked(false);
                        }
                        // The like count and the distance share the checkbox text;
                        // onActivityResult rebuilds the same format when it changes the count.
                        ckb_like.setText(bean.like_number + " / " + bean.distance);
                    }

                    @Override
                    public void onItemClick(final BaseViewHolder holder, View view, final int position) {
                        final AppBaseListBean bean = getData(position);
                        // Only the like checkbox is handled here; any other click, including share
                        // and tv_location, opens the detail screen.
                        if (view.getId() == R.id.ckb_like) { // 点赞
                            // Without a login no like is sent, and the snackbar is shown instead.
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                            } else {
                                final CheckBox ckb_like = (CheckBox) view;
                                appointer.user_favour(bean, ckb_like);
                            }
                        } else { // 基地详情
                            // Request code 8 and the row position go to the detail screen;
                            // onActivityResult matches code 8 and reads likePos to find the row
                            // again.
                            BaseJidiDetailActivity.beginActivityForResult(BasejidiListFragment.this,
                                    8, position, bean.id + "");
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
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
     * Built with the fragment itself when the instance is created, so it exists before any request
     * and is released in onDestroy.
     */
    private BasejidiListAppointer appointer = new BasejidiListAppointer(this);
    /**
     * Filter values kept between events; they start as 0, null and 0 until an event sets them.
     */
    private int areaId;
    private String baseCla;
    private int sortType;

    /**
     * 请求基地列表
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // Longitude is passed before latitude, along with baseType and the current filter fields.
        appointer.app_baseList(bundle, longitude, latitude, baseType, areaId, baseCla, sortType);
    }


    /**
     * 响应获取基地列表
     */
    public void responseListData(boolean isOk, int page, List<AppBaseListBean> beans, AppExp exp) {
        // Paging is ended first on every response, success or failure, so the widget's refresh or
        // load state is closed either way.
        mRefreshRecyclerView.endPage();
        // A call with isOk false but no exp also takes this path; it updates the rows but leaves
        // the loading view as it is.
        if (isOk || exp == null) {
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            // An empty or null first page clears the rows and ends paging. An empty later page
            // leaves the rows and the more/no-more state as they were.
            if ((beans == null || beans.size() == 0) && page == 1) {
                ((BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter()).setData(new ArrayList<AppBaseListBean>());
                mRefreshRecyclerView.showNoMore();
            }
            if (beans != null && beans.size() > 0) {
                BaseAdapter<AppBaseListBean> adapter = (BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter();
                if (page == 1) {
                    adapter.setData(beans);
                } else {
                    adapter.addItems(beans);
                }

                // With mPageSize 10, a page of 10 rows offers page+1 next, while a page of 7 ends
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

        // Once any page has loaded, a failure keeps the current rows and only shows the toast.
        if (isFirstLoad) {
            visibleNoData();
        }
    }

    /**
     * Gates showSwipeRefresh so that repeated location fixes start at most one refresh per
     * 3-second window. A filter event reopens the gate.
     */
    private boolean flag = true;

    @Override
    public void loadData() {

        // The coordinates are stored before showSwipeRefresh so that any request it leads to uses
        // this fix.
        startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // Updates stop after the first fix; calling loadData again starts a new one.
                stopLocation();

                // Each fix schedules its own reset 3 seconds later, whether or not it passed the
                // gate.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 8 matches the request made from a row click.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            if (data == null)
                return;
            int likePos = data.getIntExtra("likePos", -1);
            boolean hasLiked = data.getBooleanExtra("choice", false);

            if (likePos < 0)
                return;
            // Off-screen rows have no holder, so their bean is left unchanged.
            BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
            if (holder == null)
                return;
            CheckBox check = (CheckBox) holder.getView(R.id.ckb_like);
            // Nothing happens when the row already shows the returned state, so the count is never
            // adjusted twice.
            if (check.isChecked() == hasLiked)
                return;
            AppBaseListBean bean = ((BaseAdapter<AppBaseListBean>) mRecyclerView.getAdapter()).getData(likePos);
            if (!hasLiked) { // 取消点赞
                check.setChecked(false);
                bean.is_like = 0;
                // The count comes through Utils.isInteger and moves by one: 12 likes become 11
                // here or 13 below, and the text becomes "11 / " plus the distance.
                bean.like_number = Utils.isInteger(bean.like_number) - 1;
                check.setText(bean.like_number + " / " + bean.distance);
            } else {
                check.setChecked(true);
                bean.is_like = 1;
                bean.like_number = Utils.isInteger(bean.like_number) + 1;
                check.setText(bean.like_number + " / " + bean.distance);
            }
        }
    }

    /**
     * POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
        // A value of -1 or null keeps the current filter: an event with areaId -1 and sortType 2
        // keeps areaId and sets sortType to 2.
        areaId = (event.areaId == -1 ? areaId : event.areaId);
        baseCla = (event.baseCla == null ? baseCla : event.baseCla);
        sortType = (event.sortType == -1 ? sortType : event.sortType);
        // Opening the gate lets the next fix refresh at once, even inside a 3-second window.
        flag = true;
        loadData();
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
