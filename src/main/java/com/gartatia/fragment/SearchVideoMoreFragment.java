/*
 * Shows search results for a keyword as a two-column grid, fetching them page by page through
 * SearchVideoMoreAppointer, and opens a video detail screen when an item is tapped. The keyword
 * comes from the "name" argument in onCreate. initView wires both the refresh and load-more
 * actions of RefreshRecyclerView to requestListDataFromNet, which sends the page number and
 * mPageSize along with the keyword. The outcome arrives in responseListData: page 1 replaces the
 * grid, later pages are appended, and the list is told whether another page may exist. isFirstLoad
 * carries across responses, so a failure before any successful load shows the no-data view.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.AvItDetailActivity;
import com.gartatia.activity.AvItUserDetailActivity;
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.activity.AvVideoUserDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.SearchVideoMoreAppointer;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;

public class SearchVideoMoreFragment extends BaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page number handed in by the refresh or load-more action; it is written before each
     * request.
     */
    private int mPage;
    /**
     * Sent with each request, and also the threshold in responseListData: a page holding at least
     * this many items counts as full, so more may follow.
     */
    private int mPageSize = 10;
    /**
     * The appointer is given this fragment when the field is initialised, before any view exists.
     */
    private SearchVideoMoreAppointer appointer = new SearchVideoMoreAppointer(this);
    /**
     * Stays true until the first response that is not a reported failure; while it is true, a
     * failure shows the no-data view instead of an empty grid.
     */
    private boolean isFirstLoad = true;

    /*搜索关键字*/
    private String name;
    // 临时变量 用户记录当前的元素
    private int mPosition = -1;

    public static SearchVideoMoreFragment newInstance() {
        SearchVideoMoreFragment fragment = new SearchVideoMoreFragment();
        return fragment;
    }

    /**
     * The keyword is read from this bundle under "name"; the no-argument factory leaves name null,
     * and that null is then passed on to the appointer.
     */
    public static SearchVideoMoreFragment newInstance(Bundle bundle) {
        SearchVideoMoreFragment fragment = new SearchVideoMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment came from the no-argument newInstance, which
        // leaves name null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            name = arguments.getString("name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to the base class as its container instead of being
        // returned directly; attachToRoot is false, so it is not added to the real container here.
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, layout, savedInstanceState);
    }

    @Override
    protected void initView(View rootview) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootview.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Refresh and load-more share one path: each records the page it was given and requests
        // it, so responseListData tells them apart only by pageNum.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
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
        // The click handler reads its entry back through getData(position), so a tap resolves to
        // the entry bound at the tapped row.
        BaseAdapter<UserMyCollectBean.ListBean> adapter = new BaseAdapter<UserMyCollectBean.ListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_colloection_av,
                        parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder vh, Object data) {
                        UserMyCollectBean.ListBean itemBean = (UserMyCollectBean.ListBean) data;
                        Glides.loadFormUrl(itemBean.banner_pic, (ImageView) vh.getView(R.id.img));
                        vh.setText(R.id.name, itemBean.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder vh, View itemView, int position) {
                        UserMyCollectBean.ListBean itemBean = getData(position);
                        // The id is passed as both video id and series id, with isSeriesOnly true,
                        // so the series check alone picks the screen and it starts without a
                        // result: id 42 opens AvVideoDetailActivity, id 0 opens
                        // AvVideoUserDetailActivity.
                        jumpToAvDetail(-1, itemBean.id + "", itemBean.id + "", true);
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so getViewHolder runs
                // for each position and holders are not reused across rows.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);

        // The span count of 2 here must match the GridLayoutManager set below, or the spacing is
        // worked out for the wrong number of columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_top_8dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

    }


    @Override
    public void loadData() {
        // Only shows the refresh indicator; the actual requests go out through the actions set in
        // initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Page and page size travel in the bundle, and the keyword is passed beside it.
     */
    public void requestListDataFromNet(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.user_myCollect(bundle, name);
    }

    public void responseListData(boolean success, int pageNum, UserMyCollectBean dataResponse, AppExp exp) {
        // endPage is called before any branch, on success and failure alike.
        mRefreshRecyclerView.endPage();
        if (!success && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            // The no-data view appears only before any successful load, so a failed later page
            // keeps the items already shown.
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            if (success && pageNum == 1) {//第一页数据充值界面
                inVisibleLoading();
            }
            // From here on, failures no longer switch to the no-data view.
            isFirstLoad = false;
            // A successful null or empty list clears page 1 and calls showNoMore.
            if (null != dataResponse.dataList && dataResponse.dataList.size() > 0) {//有数据
                BaseAdapter<UserMyCollectBean.ListBean> adapter = (BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter();
                if (pageNum == 1) {
                    // Page 1 replaces the grid so that a refresh drops the old results; later
                    // pages append to it.
                    adapter.setData(dataResponse.dataList);
                } else {
                    adapter.addItems(dataResponse.dataList);
                }
                // With 25 results, pages hold 10, 10 and 5, and the third page ends paging. With
                // exactly 20, page 3 comes back empty and ends paging below.
                if (dataResponse.dataList.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(pageNum);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (success) {
                if (pageNum == 1) {
                    ((BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter()).setData(new ArrayList<UserMyCollectBean.ListBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    /**
     * 跳转到详情
     *
     * @param vId
     * @param sId
     */
    private void jumpToAvDetail(int pos, String vId, String sId, boolean isSeriesOnly) {
        Intent intent = null;
        // Integer.valueOf parses sId, so sId must be a decimal number; a positive value picks the
        // series screen.
        if (Integer.valueOf(sId) > 0) {
            intent = new Intent(getContext(), AvVideoDetailActivity.class);
        } else {
            intent = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }
        intent.putExtra("id", vId)
                .putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", isSeriesOnly);
        // A series-only launch needs no result; otherwise the tapped position is kept in mPosition
        // and the screen starts with request code 8.
        if (isSeriesOnly) {
            startActivity(intent);
        } else {
            mPosition = pos;
            startActivityForResult(intent, 8);
        }
    }

    /**
     * 跳转到详情
     *
     * @param vId
     * @param sId
     */
    private void jumpToAvItDetail(String vId, String sId) {
        int id;
        if (TextUtils.isEmpty(sId)) {
            id = 0;
        } else {
            id = Integer.valueOf(sId);
        }
        Intent intent = null;
        if (id > 0) {
            intent = new Intent(getContext(), AvItDetailActivity.class);
        } else {
            intent = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        intent.putExtra("id", vId)
                .putExtra("seriesId", sId);
        getContext().startActivity(intent);
    }

    /**
     * 跳转到详情
     *
     * @param vId
     * @param sId
     */
    private void jumpToAvDetail(String vId, String sId) {
        int id;
        if (TextUtils.isEmpty(sId)) {
            id = 0;
        } else {
            id = Integer.valueOf(sId);
        }
        Intent intent = null;
        if (id > 0) {
            intent = new Intent(getContext(), AvVideoDetailActivity.class);
        } else {
            intent = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }
        intent.putExtra("id", vId)
                .putExtra("seriesId", sId);
        getContext().startActivity(intent);
    }
}
