/*
 * Shows the user's collected items as a paged two-column grid, each cell with a banner image and a
 * name. The refresh and load-more actions of the RefreshRecyclerView both store the page they are
 * handed and call requestListDataFromNet, which sends page and page size through the appointer.
 * responseListData is the callback for a page result: it replaces the adapter data on page 1 or
 * appends on later pages, then tells the widget whether another page may follow. mPage, mPageSize
 * and isFirstLoad are the paging state these methods share. A tapped cell's type, series id and id
 * are handed to Apps.jumpToAvDetailByType.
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

import java.util.ArrayList;

import com.gartatia.R;
import com.gartatia.activity.AvItDetailActivity;
import com.gartatia.activity.AvItUserDetailActivity;
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.activity.AvVideoUserDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.MineCollectVideoAppointer;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

public class MineCollectVideoFragment extends BaseFragment
{
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Taken from the "name" argument in onCreate; it stays null when the fragment was built
     * without arguments.
     */
    private String name;
    /**
     * Sent with every request, and also the threshold in responseListData: a page with at least
     * this many items offers another page.
     */
    private int mPageSize = 10;
    private int mPage;
    /**
     * The first response that is not a failure carrying an exception clears this; while it is
     * still set, such a failure shows the no-data view.
     */
    private boolean isFirstLoad = true;

    private MineCollectVideoAppointer appointer = new MineCollectVideoAppointer(this);

    public MineCollectVideoFragment()
    {
    }

    public static MineCollectVideoFragment newInstance()
    {
        MineCollectVideoFragment fragment = new MineCollectVideoFragment();
        return fragment;
    }

    /**
     * Only the "name" string of these arguments is read, in onCreate.
     */
    public static MineCollectVideoFragment newInstance(Bundle bundle)
    {
        MineCollectVideoFragment fragment = new MineCollectVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            this.name = bundle.getString("name");
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it, and the inflated root is passed to
        // BaseFragment.onCreateView in the container slot.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView)
    {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Refresh and load-more are handled the same way: the widget supplies the page number,
        // which is stored in mPage and requested as is.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action()
        {
            @Override
            public void onAction(int page)
            {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action()
        {
            @Override
            public void onAction(int page)
            {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<UserMyCollectBean.ListBean> adapter = new BaseAdapter<UserMyCollectBean.ListBean>(getActivity())
        {
            @Override
            public BaseViewHolder getViewHolder(final ViewGroup parent, int viewType)
            {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_colloection_av, parent, false),
                        new BaseViewHolder.Callbacks2()
                        {
                            @Override
                            public void bind(BaseViewHolder holder, Object data)
                            {
                                final UserMyCollectBean.ListBean bean = (UserMyCollectBean.ListBean) data;
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img));
                                holder.setText(R.id.name, bean.name);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position)
                            {
                                // Type and id are turned into strings by concatenating with an
                                // empty string, e.g. type 2 becomes "2"; series_id goes in
                                // unchanged.
                                UserMyCollectBean.ListBean bean = getData(position);
                                Bundle mArgs = new Bundle();
                                mArgs.putString("type", bean.type + "");
                                mArgs.putString("seriesId", bean.series_id);
                                mArgs.putString("id", bean.id + "");
                                Apps.jumpToAvDetailByType(mArgs);
                            }
                        });

                // Registers the like, share and location child views for clicks; onItemClick above
                // builds the same detail bundle whichever view was clicked.
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position)
            {
                // Using the position as view type makes every row its own type, so RecyclerView
                // reuses a holder only for the same position and calls getViewHolder for each new
                // position.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        // The two spans given to the spacing decoration match the two columns of the
        // GridLayoutManager set below; the gap is the margin_top_8dp dimension.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_top_8dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    public void loadData()
    {
        // loadData and onResume only show the swipe refresh; neither calls requestListDataFromNet
        // directly, so loading depends on the refresh action set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the swipe refresh is shown again each time the fragment returns
        // to the foreground, not only on first display.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 请求数据[收藏][刷新和加载更多]
     */
    public void requestListDataFromNet(int page)
    {
        // 请求网络数据
        Bundle bundle = new Bundle();
        // Page numbers come from the widget; responseListData treats page 1 as a fresh list.
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        appointer.user_myCollect(bundle);
    }

    /**
     * 回调
     */
    public void responseListData(boolean isOk, int page, UserMyCollectBean bean, AppExp exp)
    {

        // endPage is called before any branch, so it runs for successful, empty and failed
        // responses alike.
        mRefreshRecyclerView.endPage();
        if (!isOk && exp != null)
        {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad)
                visibleNoData();
        } else
        {
            // Only a successful first page hides the loading view; a later page, or a failure
            // reported without exp, leaves it as it is.
            if (isOk && page == 1)
            {
                inVisibleLoading();
            }
            isFirstLoad = false;

            BaseAdapter<UserMyCollectBean.ListBean> adapter = (BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter();
            // An empty page ends paging, and an empty first page also clears the list.
            if (bean.dataList == null || bean.dataList.size() <= 0)
            {
                if (page == 1) adapter.setData(new ArrayList<UserMyCollectBean.ListBean>());
                mRefreshRecyclerView.showNoMore();
                return;
            }
            if (page == 1)
            {
                adapter.setData(bean.dataList);
            } else
            {
                adapter.addItems(bean.dataList);
            }

            // A full page keeps load-more open: with mPageSize 10, page 2 returning 10 items calls
            // showNextMore(2), while 7 items call showNoMore.
            if (bean.dataList.size() >= mPageSize)
            {
                mRefreshRecyclerView.showNextMore(page);
            } else
            {
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    /**
     * @param seriesOnly 是否加载整个系列
     */
    private void jumpToAvDetail(int avPos, String vId, String sId, boolean seriesOnly)
    {
        // sId must be a decimal integer string, since Integer.valueOf throws NumberFormatException
        // for null or other text; a positive series id opens AvVideoDetailActivity, zero or below
        // opens AvVideoUserDetailActivity.
        int seriesId = Integer.valueOf(sId);
        Intent detail;
        if (seriesId > 0)
        {
            detail = new Intent(getContext(), AvVideoDetailActivity.class);
        } else
        {
            detail = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }
        // Id and series id go on as the original strings, and seriesOnly travels as the
        // "isSeriesOnly" extra.
        detail.putExtra("id", vId).putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", seriesOnly);
        if (seriesOnly)
        {
            getContext().startActivity(detail);
        } else
        {
            getContext().startActivity(detail);
        }
    }

    private void jumpToAvItDetail(int avPos, String vId, String sId)
    {
        // Same series rule as jumpToAvDetail, choosing between AvItDetailActivity and
        // AvItUserDetailActivity; sId must parse as an integer here too.
        int seriesId = Integer.valueOf(sId);
        Intent detail;
        if (seriesId > 0)
        {
            detail = new Intent(getContext(), AvItDetailActivity.class);
        } else
        {
            detail = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        detail.putExtra("id", vId).putExtra("seriesId", sId);
        getContext().startActivity(detail);
    }

    private void jumpToAvItDetail(String vId, String sId)
    {
        int seriesId;
        // A null or empty sId counts as series 0 and so opens AvItUserDetailActivity; the extra
        // still carries sId unchanged, e.g. "" stays "".
        if (TextUtils.isEmpty(sId)) seriesId = 0;
        else
            seriesId = Integer.valueOf(sId);
        Intent detail;
        if (seriesId > 0)
        {
            detail = new Intent(getContext(), AvItDetailActivity.class);
        } else
        {
            detail = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        detail.putExtra("id", vId).putExtra("seriesId", sId);
        getContext().startActivity(detail);
    }

    private void jumpToAvDetail(String vId, String sId)
    {
        int seriesId;
        // Same empty-id handling as the two-argument jumpToAvItDetail: no series id opens
        // AvVideoUserDetailActivity, while "7" opens AvVideoDetailActivity.
        if (TextUtils.isEmpty(sId)) seriesId = 0;
        else
            seriesId = Integer.valueOf(sId);
        Intent detail;
        if (seriesId > 0)
        {
            detail = new Intent(getContext(), AvVideoDetailActivity.class);
        } else
        {
            detail = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }
        detail.putExtra("id", vId).putExtra("seriesId", sId);
        getContext().startActivity(detail);
    }

}
