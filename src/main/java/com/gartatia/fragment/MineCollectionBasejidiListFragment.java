/*
 * Lists the user's collected bases as a paged vertical list with score, star label, tag, like
 * checkbox and distance. loadData first asks for a location fix; the fix is stored in latitude and
 * longitude and can trigger a swipe refresh, after which the refresh and load-more actions call
 * requestListDataFromNet with the stored coordinates and responseListData fills or extends the
 * adapter. Tapping a row remembers its position in mPositionSelect and opens
 * BaseJidiDetailActivity for result, and onActivityResult copies a changed like state back into
 * that row. The fragment stays registered with EventBus from onCreate to onDestroy: a filter event
 * reruns loadData and a delete event removes the remembered row.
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
import com.gartatia.eventbus.EventvMineCollectionBasejidiListFragment;
import com.gartatia.fragment.appointer.MineCollectionBasejidiListAppointer;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏的基地
 * Use the {@link MineCollectionBasejidiListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineCollectionBasejidiListFragment extends BaseFragment
{
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Sent with each request and the threshold for offering another page in responseListData.
     */
    private int mPageSize = 10;
    private int mPage;
    /**
     * While true, a response failing with an exception shows the no-data view; the first response
     * that is not such a failure clears it.
     */
    private boolean isFirstLoad = true;
    private MineCollectionBasejidiListAppointer appointer = new MineCollectionBasejidiListAppointer(this);
    /**
     * Gate for location-driven refreshes: loadData clears it after showing the refresh, and a
     * delayed task sets it true again 3000 ms after each fix.
     */
    private boolean flag = true;
    /**
     * Coordinates of the last fix from loadData; both stay 0.0 until a fix arrives, so requests
     * sent before that carry 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Read from the "baseType" argument in onCreate; stays 0 when the no-argument newInstance was
     * used.
     */
    private int baseType;
    /**
     * Adapter position of the row last opened in the detail screen, -1 before any row is opened;
     * the delete event removes the row at this position.
     */
    private int mPositionSelect = -1;

    public MineCollectionBasejidiListFragment()
    {
    }


    public static MineCollectionBasejidiListFragment newInstance()
    {
        MineCollectionBasejidiListFragment fragment = new MineCollectionBasejidiListFragment();
        return fragment;
    }

    public static MineCollectionBasejidiListFragment newInstance(int baseType)
    {
        MineCollectionBasejidiListFragment fragment = new MineCollectionBasejidiListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("baseType", baseType);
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
            baseType = bundle.getInt("baseType");
        }
        // Registering here and unregistering in onDestroy keeps both @Subscribe handlers live for
        // the whole fragment lifetime, including while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The bus registration is dropped before the appointer is released, so no event reaches
        // the fragment after that point.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ViewGroup rooView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rooView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView)
    {
        // The loading view is shown as soon as the view is built; only a successful page 1 in
        // responseListData hides it.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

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
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_collection_jidi, parent, false),
                        new BaseViewHolder.Callbacks2()
                        {
                            @Override
                            public void bind(BaseViewHolder holder, Object data)
                            {
                                UserMyCollectBean.ListBean bean = (UserMyCollectBean.ListBean) data;
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_image));
                                holder.setText(R.id.tv_name, bean.name);
                                final TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                                // base_type 2 is the only value that shows the tv_type tag.
                                if (bean.base_type == 2)
                                {
                                    tv_type.setVisibility(View.VISIBLE);
                                } else
                                {
                                    tv_type.setVisibility(View.GONE);
                                }

                                // The label comes from the first threshold the score reaches: 5.0
                                // or more gives five stars, 4.5 gives four, 3.0 gives three, and
                                // 2.9 hides the label.
                                if (bean.base_avgScore >= 5.0f)
                                {
                                    holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_average, "五星");
                                } else if (bean.base_avgScore >= 4.0f)
                                {
                                    holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_average, "四星");
                                } else if (bean.base_avgScore >= 3.0f)
                                {
                                    holder.getView(R.id.tv_average).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_average, "三星");
                                } else
                                {
                                    holder.getView(R.id.tv_average).setVisibility(View.GONE);
                                }

                                // The score text shows base_avgScore as it is, e.g. 4.5 becomes
                                // "4.5分", and the same value sets the RatingBar.
                                holder.setText(R.id.rb_average_score, bean.base_avgScore + "分");
                                RatingBar rb_average = (RatingBar) holder.getView(R.id.rb_average);
                                rb_average.setRating(bean.base_avgScore);
                                Apps.changeRatingBarColor(rb_average);
                                holder.setText(R.id.tv_label, bean.label);
                                CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
//                                is_like为1表示已喜欢

                                if (bean.is_like == 1)
                                {
                                    ckb_like.setChecked(true);
                                } else
                                {
                                    ckb_like.setChecked(false);
                                }
//                                设置基地的喜欢和距离数量
                                ckb_like.setText(bean.like_number + " / " + bean.distance);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position)
                            {
                                UserMyCollectBean.ListBean bean = getData(position);

                                // Only the like checkbox is handled apart; every other view id,
                                // whether the row itself or the share or location view, falls to
                                // default and opens the detail screen.
                                switch (view.getId())
                                {
                                    case R.id.ckb_like:
                                        // Without a login nothing is sent and a snackbar is shown;
                                        // with one, user_favour receives both the bean and the
                                        // clicked checkbox.
                                        if (!AppManager.get().hasLogin())
                                        {
                                            showUnLoginSnackbar();
                                        } else
                                        {
                                            CheckBox checkBox = (CheckBox) view;
                                            appointer.user_favour(bean, checkBox);
                                        }
                                        break;
                                    default:
                                        mPositionSelect = position;
                                        // Request code 8 is the one onActivityResult checks; the
                                        // row position goes along, and onActivityResult expects a
                                        // row position back in the "likePos" extra.
                                        BaseJidiDetailActivity.beginActivityForResult(MineCollectionBasejidiListFragment.this, 8, position, bean.id + "");
                                        break;
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position)
            {
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // The single DividerCommonDecoration supplies paint, visibility and margins for the
        // horizontal dividers between rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void requestListDataFromNet(int page)
    {
        // 请求网络数据
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", mPageSize);
        // The coordinates are those stored by the last location fix in loadData, sent alongside
        // the page bundle.
        appointer.app_baseList(bundle, longitude, latitude);
    }

    /**
     * 回调收藏里面的基地
     */
    public void responseListData(boolean isOk, int page, UserMyCollectBean bean, AppExp exp)
    {

        // endPage runs before any branch, for successful, empty and failed responses alike.
        mRefreshRecyclerView.endPage();
        if (!isOk && exp != null)
        {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad)
                visibleNoData();
        } else
        {
            // Only a successful first page hides the loading view shown in initView.
            if (isOk && page == 1)
            {
                inVisibleLoading();
            }
            isFirstLoad = false;
            // A null response, or an empty one other than a successful page 1, returns before the
            // adapter or footer is touched. This also covers a failure reported without exp.
            if (bean == null || (bean.dataList.size() <= 0 && !(isOk && page == 1))) return;
            BaseAdapter<UserMyCollectBean.ListBean> adapter = (BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter();
            // Page 1 replaces the adapter contents and later pages append; a successful empty page
            // 1 also reaches this point and clears the list.
            if (page == 1)
            {
                adapter.setData(bean.dataList);
            } else
            {
                adapter.addItems(bean.dataList);
            }

            // With mPageSize 10, a page of 10 items calls showNextMore(page) so load-more stays
            // available, while 0 to 9 items call showNoMore; an empty successful page 1 therefore
            // clears the list and ends paging.
            if (bean.dataList.size() >= mPageSize)
            {
                mRefreshRecyclerView.showNextMore(page);
            } else
            {
                mRefreshRecyclerView.showNoMore();
            }
        }

    }

    @Override
    public void loadData()
    {
        // Nothing is requested here directly; the list refreshes only once the location callback
        // delivers a fix.
        startLocation(new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation bdLocation)
            {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // Location updates stop at the first fix handled, and the coordinates are stored
                // before the refresh so the request that follows carries them.
                stopLocation();
                // The reset is scheduled on every fix, before the flag is checked: a fix at 0 s
                // with the flag set refreshes and clears it, a second fix at 1 s is ignored, and
                // the first reset sets it true again at 3 s.
                mRefreshRecyclerView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        flag = true;
                    }
                }, 3000);
                if (flag)
                {
                    mRefreshRecyclerView.showSwipeRefresh();
                    flag = false;
                }
            }
        });
    }

    /**
     * 修改喜欢的状态和数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 8 and an intent is handled; a missing "likePos"
        // defaults to -1 and is skipped, and a missing "choice" reads as not liked.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 8 && data != null)
            {
                int likePos = data.getIntExtra("likePos", -1);
                boolean hasLiked = data.getBooleanExtra("choice", false);
                if (likePos >= 0)
                {
                    // The holder is null for a row not currently laid out, and then neither the
                    // checkbox nor the bean is updated.
                    BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
                    if (holder != null)
                    {
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.ckb_like);
                        // The count is adjusted only when the shown checkbox state differs from
                        // the returned one, so a state already in place is left alone.
                        if (checkBox.isChecked() != hasLiked)
                        {
                            UserMyCollectBean.ListBean bean = ((BaseAdapter<UserMyCollectBean.ListBean>) mRecyclerView.getAdapter()).getData(likePos);
                            if (!hasLiked)
                            {
                                checkBox.setChecked(false);
                                bean.is_like = 0;
                                // Unliking sets is_like to 0 and lowers the count by one from
                                // Utils.isInteger of the current like_number; liking below does
                                // the reverse, and both rebuild the "likes / distance" text used
                                // in bind.
                                bean.like_number = Utils.isInteger(bean.like_number) - 1;
                                checkBox.setText(bean.like_number + " / " + bean.distance);
                            } else
                            {
                                checkBox.setChecked(true);
                                bean.is_like = 1;
                                bean.like_number = Utils.isInteger(bean.like_number) + 1;
                                checkBox.setText(bean.like_number + " / " + bean.distance);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * POSTING delivers on the thread that posts the event; a filter event reruns loadData, which
     * waits for a new fix before refreshing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event)
    {
        this.loadData();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventvMineCollectionBasejidiListFragment event)
    {
        // Only a "delete" event acts, and only once a row has been opened; the row removed is the
        // one last opened in the detail screen.
        if (event.getType().equals("delete"))
        {
            BaseAdapter adapter = (BaseAdapter) mRecyclerView.getAdapter();
            if (mPositionSelect != -1)
            {
                adapter.removeData(mPositionSelect);
            }

        }
    }

}
