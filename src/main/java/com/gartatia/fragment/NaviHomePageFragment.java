/*
 * Builds the home screen as one vertical list of typed rows: a banner, the section entries, then
 * the vote, recommended activities, reporter works, latest posts, hot video and coming activities,
 * each only when the index returns it. A pull to refresh asks the appointer for both the banner
 * list and page 1 of the index; load-more asks only for later index pages, which are appended to
 * the latest-posts row. The two answers arrive separately, so banners are kept in mBanners for
 * buildRows and also patched into row 0 when that row already exists. Each row's view type is its
 * data type, and createRow picks a holder builder for it. An EventBus subscription shows or hides
 * the unread dot on the message icon.
 */
package com.gartatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.R;
import com.gartatia.activity.AvHomeActivity;
import com.gartatia.activity.CircleIndexActivity;
import com.gartatia.activity.CommVoteActivity;
import com.gartatia.activity.MovementDetailActivity;
import com.gartatia.activity.MsgMainActivity;
import com.gartatia.activity.NaviHomeBaseListActivity;
import com.gartatia.activity.NaviHomeMovementActivity;
import com.gartatia.activity.NaviHomeProjectListActivity;
import com.gartatia.activity.PostDetailActivity;
import com.gartatia.activity.PostShowDetailActivity;
import com.gartatia.activity.ReporterHomeActivity;
import com.gartatia.activity.ReporterWorksActivity;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.WebviewShowActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventvNaviHomePageFragment;
import com.gartatia.fragment.appointer.NaviHomePageAppointer;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.model.AppIndexBean;
import com.gartatia.model.NaviHomePageData;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.SliderViewBanner;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页: banner, the entries to the sections, the vote, recommended activities, reporter works,
 * the latest posts (paged), the hot video and the coming activities, one row each.
 */
public class NaviHomePageFragment extends BaseFragment {
    private int mPageSize = 10;
    /**
     * Cleared by the first successful index result; after that a failure keeps the current rows
     * instead of showing the no-data view.
     */
    private boolean isFirstLoad = true;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter<NaviHomePageData> mAdapter;
    private View v_msg_dot;
    private SliderViewBanner mBannerView;
    /**
     * Holds the latest banner list whichever of the two answers comes first: banners first are
     * copied in by buildRows, banners second are patched into row 0 by app_findBannerListResult.
     */
    private List<AppFindBannerListBean> mBanners;
    private NaviHomePageAppointer appointer = new NaviHomePageAppointer(this);

    public static NaviHomePageFragment newInstance() {
        return new NaviHomePageFragment();
    }

    /**
     * Opens what a banner points at: the media of a video banner, else its own page.
     */
    public static void beginBanner(Context context, AppFindBannerListBean bean) {
        // A positive v_type marks a media banner, whose href is passed on as the media id.
        if (bean.v_type > 0) {
            beginAv(bean.v_type, bean.href, bean.v_series);
        } else {
            WebviewShowActivity.beginActivityForBanner(context, bean.id, bean.href);
        }
    }

    /**
     * @param type 1 video, 2 pictures, 3 audio
     */
    private static void beginAv(int type, String id, Object seriesId) {
        Bundle args = new Bundle();
        // All three values travel as strings; the numbers become text by concatenation.
        args.putString("type", "" + type);
        args.putString("id", id);
        args.putString("seriesId", "" + seriesId);
        Apps.jumpToAvDetailByType(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus refuses to register the same
        // subscriber twice, so these must stay matched.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The appointer is released last and must not be called after this.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_home_page, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        v_msg_dot = Views.find(rootView, R.id.v_msg_dot);
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchRecordActivity.beginActivity(getContext(), SearchRecordActivity.SEARCH_HOME_PAGE);
            }
        });
        Views.find(rootView, R.id.iv_home_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else {
                    startActivity(new Intent(getActivity(), MsgMainActivity.class));
                }
            }
        });

        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Only a refresh reloads the banners; load-more below fetches just the next index
                // page.
                appointer.app_findBannerList(new Bundle());
                requestIndex(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestIndex(page);
            }
        });
        mAdapter = new BaseAdapter<NaviHomePageData>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return createRow(parent, viewType);
            }

            @Override
            public int getItemViewType(int position) {
                // The view type is the row's type, so createRow gets the row type, and a reused
                // holder always meets a row of the same type.
                return getData(position).type;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    private void requestIndex(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.appIndex(args);
    }

    /**
     * Page 1 builds every row; a later page only adds to the latest posts.
     */
    public void appIndexResult(int page, AppIndexBean appIndex) {
        mRefreshRecyclerView.endPage();
        isFirstLoad = false;
        // Any successful answer removes the no-data view shown by an earlier failure.
        inVisibleNoData();
        if (page == 1) {
            mAdapter.setData(buildRows(appIndex));
        } else if (appIndex.newList != null) {
            List<NaviHomePageData> rows = mAdapter.getData();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).type == NaviHomePageData.TYPE_NEWLIST) {
                    rows.get(i).newList.addAll(appIndex.newList);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
        // The same page-size rule as the activity list: 10 new posts with mPageSize 10 allow
        // another page, fewer or none end paging.
        if (appIndex.newList != null && appIndex.newList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * @param e null when the index came back empty
     */
    public void onFailureLoadAppIndex(AppExp e) {
        mRefreshRecyclerView.endPage();
        // A null error means the index was empty, so only the no-data handling below runs.
        if (e != null) {
            showTost(e.getMessage());
        }
        if (isFirstLoad) {
            visibleNoData();
        }
    }

    public void app_findBannerListResult(List<AppFindBannerListBean> bannerLists) {
        mBanners = bannerLists;
        List<NaviHomePageData> rows = mAdapter.getData();
        // With no rows yet or no banner at the top, only mBanners is updated, and the next
        // buildRows picks it up.
        if (!rows.isEmpty() && rows.get(0).type == NaviHomePageData.TYPE_BANNER_LIST) {
            rows.get(0).appFindBannerList = bannerLists;
            mAdapter.notifyItemChanged(0);
        }
    }

    private List<NaviHomePageData> buildRows(AppIndexBean index) {
        List<NaviHomePageData> rows = new ArrayList<>();
        // The banner and navigation rows are always the first two, even when the banners are still
        // null.
        NaviHomePageData banner = row(NaviHomePageData.TYPE_BANNER_LIST);
        banner.appFindBannerList = mBanners;
        rows.add(banner);
        rows.add(row(NaviHomePageData.TYPE_NAVIGATIONSLIDER));
        // The vote and hot video are checked only for null, the lists for null and for being
        // empty.
        if (index.voteList != null) {
            NaviHomePageData vote = row(NaviHomePageData.TYPE_VOTE);
            vote.voteList = index.voteList;
            rows.add(vote);
        }
        if (index.recommendList != null && !index.recommendList.isEmpty()) {
            NaviHomePageData recommend = row(NaviHomePageData.TYPE_RECOMMEND_ACTICITY);
            recommend.recommendList = index.recommendList;
            rows.add(recommend);
        }
        if (index.repoterWorkList != null && !index.repoterWorkList.isEmpty()) {
            NaviHomePageData works = row(NaviHomePageData.TYPE_REPOTER_WORK);
            works.repoterWorkList = index.repoterWorkList;
            rows.add(works);
        }
        if (index.newList != null && !index.newList.isEmpty()) {
            NaviHomePageData news = row(NaviHomePageData.TYPE_NEWLIST);
            // Copied into a new list so that appending later pages never writes into the bean from
            // page 1.
            news.newList = new ArrayList<>(index.newList);
            rows.add(news);
        }
        if (index.hotVideo != null) {
            NaviHomePageData hot = row(NaviHomePageData.TYPE_HOTVIDEO);
            hot.hotVideo = index.hotVideo;
            rows.add(hot);
        }
        if (index.activityList != null && !index.activityList.isEmpty()) {
            // A header row, then one row per activity: 3 activities give 4 rows.
            rows.add(row(NaviHomePageData.TYPE_ACTIVITY_BEAN_TITLE));
            for (AppIndexBean.ActivityListBean bean : index.activityList) {
                NaviHomePageData activity = row(NaviHomePageData.TYPE_ACTIVITY_BEAN);
                activity.activityBean = bean;
                rows.add(activity);
            }
        }
        return rows;
    }

    private static NaviHomePageData row(int type) {
        NaviHomePageData data = new NaviHomePageData();
        data.type = type;
        return data;
    }

    // ---- rows

    private BaseViewHolder createRow(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (type) {
            case NaviHomePageData.TYPE_BANNER_LIST:
                return bannerRow(inflater.inflate(R.layout.item_home_banner, parent, false));
            case NaviHomePageData.TYPE_NAVIGATIONSLIDER:
                return navigationRow(inflater.inflate(R.layout.item_home_navigation, parent, false));
            case NaviHomePageData.TYPE_VOTE:
                return voteRow(inflater.inflate(R.layout.item_home_vote, parent, false));
            case NaviHomePageData.TYPE_RECOMMEND_ACTICITY:
            case NaviHomePageData.TYPE_REPOTER_WORK:
            case NaviHomePageData.TYPE_NEWLIST:
                return sectionRow(inflater.inflate(R.layout.item_home_section, parent, false), type);
            case NaviHomePageData.TYPE_HOTVIDEO:
                return hotVideoRow(inflater.inflate(R.layout.item_home_hot_video, parent, false));
            case NaviHomePageData.TYPE_ACTIVITY_BEAN_TITLE:
                return activityTitleRow(inflater.inflate(R.layout.item_home_title, parent, false));
            // Covers TYPE_ACTIVITY_BEAN and any type not named above.
            default:
                return activityRow(inflater.inflate(R.layout.item_mine_collection_movement, parent, false));
        }
    }

    private BaseViewHolder bannerRow(View view) {
        // Kept so onResume and onPause can drive the banner; only the most recently created banner
        // holder is reachable here.
        mBannerView = Views.find(view, R.id.banner);
        mBannerView.setOnBannerClickListener(new SliderViewBanner.OnBannerClickListener() {
            @Override
            public void onClick(AppFindBannerListBean bean) {
                beginBanner(getContext(), bean);
            }
        });
        // A banner created while the fragment is already resumed starts at once, as onResume has
        // already run.
        if (isResumed()) {
            mBannerView.onBannerResume();
        }
        return new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void bind(BaseViewHolder holder, Object data) {
                SliderViewBanner banner = (SliderViewBanner) holder.getView(R.id.banner);
                // Rebinding after app_findBannerListResult's notifyItemChanged is how new banners
                // reach the slider.
                banner.setData(((NaviHomePageData) data).appFindBannerList);
            }
        });
    }

    private BaseViewHolder navigationRow(View view) {
        BaseViewHolder holder = new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                // A click on any of the seven views registered below arrives here and is told
                // apart by view id.
                switch (view.getId()) {
                    case R.id.nav_movement:
                        NaviHomeMovementActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_base:
                        NaviHomeBaseListActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_project:
                        NaviHomeProjectListActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_circle:
                        CircleIndexActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_av:
                        AvHomeActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_reporter:
                        ReporterHomeActivity.beginActivity(getContext());
                        break;
                    case R.id.nav_vote:
                        CommVoteActivity.beginActivity(getContext());
                        break;
                }
            }
        });
        // Only the views listed here report clicks; a new entry needs both an id here and a case
        // above.
        holder.setItemChildViewClickListener(R.id.nav_movement, R.id.nav_base, R.id.nav_project, R.id.nav_circle,
                R.id.nav_av, R.id.nav_reporter, R.id.nav_vote);
        return holder;
    }

    private BaseViewHolder voteRow(View view) {
        return new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void bind(BaseViewHolder holder, Object data) {
                AppIndexBean.VoteListBean vote = ((NaviHomePageData) data).voteList;
                Glides.loadFormUrl(vote.bannerPic, (ImageView) holder.getView(R.id.img_vote));
                holder.setText(R.id.tv_vote_title, vote.title);
                holder.setText(R.id.tv_vote_info, vote.allNumber + "人参与  截止"
                        + new SimpleDateFormat("yyyy-MM-dd").format(new Date(vote.endTime * 1000)));
            }

            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                CommVoteActivity.beginActivity(getContext());
            }
        });
    }

    private BaseViewHolder hotVideoRow(View view) {
        return new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void bind(BaseViewHolder holder, Object data) {
                AppIndexBean.HotVideoBean video = ((NaviHomePageData) data).hotVideo;
                Glides.loadFormUrl(video.bannerPic, (ImageView) holder.getView(R.id.img_video));
                holder.setText(R.id.tv_video_name, video.name);
                holder.setText(R.id.tv_video_info, video.likeNumber + "赞  " + video.commentNumber + "评论");
            }

            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                // The video is read from the adapter at the clicked position, not from the bound
                // data.
                AppIndexBean.HotVideoBean video = mAdapter.getData(position).hotVideo;
                beginAv(video.type, video.id, video.seriesId);
            }
        });
    }

    private BaseViewHolder activityTitleRow(View view) {
        BaseViewHolder holder = new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                NaviHomeMovementActivity.beginActivity(getContext());
            }
        });
        // The title is fixed, so it is set once at creation and bind does nothing.
        holder.setText(R.id.tv_section_title, "近期活动");
        return holder;
    }

    private BaseViewHolder activityRow(View view) {
        BaseViewHolder holder = new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void bind(BaseViewHolder holder, Object data) {
                AppIndexBean.ActivityListBean bean = ((NaviHomePageData) data).activityBean;
                Glides.loadFormUrl(bean.bannerPic, (ImageView) holder.getView(R.id.img_banner));
                // INVISIBLE rather than GONE, so the label keeps its space and rows line up.
                holder.getView(R.id.tv_label).setVisibility(TextUtils.isEmpty(bean.label) ? View.INVISIBLE : View.VISIBLE);
                holder.setText(R.id.tv_label, bean.label);
                holder.setText(R.id.tv_name, bean.name);
                holder.setText(R.id.tv_time, new SimpleDateFormat("MM月dd号 HH:mm").format(new Date(bean.openTime * 1000)));
                holder.setText(R.id.tv_info, bean.address);
                holder.setText(R.id.tv_people_num, "报名人数：" + bean.applyNumber + "/"
                        + (bean.limitNumber == 0 ? "不限" : bean.limitNumber + ""));
            }

            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                // Passes only the activity id.
                MovementDetailActivity.beginActivity(getContext(), mAdapter.getData(position).activityBean.id);
            }
        });
        return holder;
    }

    /**
     * A titled section over an inner list: recommended activities and reporter works side by
     * side, the latest posts one under another.
     */
    private BaseViewHolder sectionRow(View view, final int type) {
        RecyclerView list = Views.find(view, R.id.section_list);
        // Each section holder owns its inner adapter; its item layout is chosen from the section
        // type captured at creation.
        final BaseAdapter<Object> inner = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                int layout = type == NaviHomePageData.TYPE_NEWLIST ? R.layout.item_home_article : R.layout.item_home_card;
                return new BaseViewHolder(LayoutInflater.from(getContext()).inflate(layout, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        bindSectionItem(holder, data);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        openSectionItem(getData(position));
                    }
                });
            }
        };
        list.setAdapter(inner);
        // The inner list does not take part in nested scrolling.
        list.setNestedScrollingEnabled(false);
        // Latest posts scroll vertically, the other two sections horizontally.
        list.setLayoutManager(new LinearLayoutManager(getContext(),
                type == NaviHomePageData.TYPE_NEWLIST ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));

        BaseViewHolder holder = new BaseViewHolder(view, new SimpleRow() {
            @Override
            public void bind(BaseViewHolder holder, Object data) {
                NaviHomePageData row = (NaviHomePageData) data;
                // The row's list is copied into a list of Object so one inner adapter type serves
                // all three item kinds.
                List<Object> items = new ArrayList<>();
                if (row.type == NaviHomePageData.TYPE_RECOMMEND_ACTICITY) {
                    items.addAll(row.recommendList);
                } else if (row.type == NaviHomePageData.TYPE_REPOTER_WORK) {
                    items.addAll(row.repoterWorkList);
                } else {
                    // Any type other than the two above is treated as the latest posts.
                    items.addAll(row.newList);
                }
                inner.setData(items);
            }

            @Override
            public void onItemClick(BaseViewHolder holder, View view, int position) {
                // Only the 更多 link acts; the latest-posts section hides it and never registers it,
                // so it has none.
                if (view.getId() != R.id.tv_section_more) return;
                if (type == NaviHomePageData.TYPE_RECOMMEND_ACTICITY) {
                    NaviHomeMovementActivity.beginActivity(getContext());
                } else if (type == NaviHomePageData.TYPE_REPOTER_WORK) {
                    startActivity(new Intent(getContext(), ReporterWorksActivity.class));
                }
            }
        });
        // Chosen once from the captured type; reused holders keep it because view types match row
        // types.
        String title = type == NaviHomePageData.TYPE_RECOMMEND_ACTICITY ? "推荐活动"
                : type == NaviHomePageData.TYPE_REPOTER_WORK ? "小记者作品" : "最新动态";
        holder.setText(R.id.tv_section_title, title);
        if (type == NaviHomePageData.TYPE_NEWLIST) {
            holder.getView(R.id.tv_section_more).setVisibility(View.GONE);
        } else {
            holder.setItemChildViewClickListener(R.id.tv_section_more);
        }
        return holder;
    }

    private void bindSectionItem(BaseViewHolder holder, Object data) {
        // The item's class decides its fields; anything that is neither of the first two kinds is
        // taken to be a post.
        if (data instanceof AppIndexBean.RecommendListBean) {
            AppIndexBean.RecommendListBean bean = (AppIndexBean.RecommendListBean) data;
            Glides.loadFormUrl(bean.bannerPic, (ImageView) holder.getView(R.id.img_pic));
            holder.setText(R.id.tv_title, bean.name);
        } else if (data instanceof AppIndexBean.RepoterWorkListBean) {
            AppIndexBean.RepoterWorkListBean bean = (AppIndexBean.RepoterWorkListBean) data;
            Glides.loadFormUrl(bean.bannerPic, (ImageView) holder.getView(R.id.img_pic));
            holder.setText(R.id.tv_title, bean.title);
        } else {
            AppIndexBean.NewListBean bean = (AppIndexBean.NewListBean) data;
            Glides.loadFormUrl(bean.pic, (ImageView) holder.getView(R.id.img_pic));
            holder.setText(R.id.tv_title, bean.title);
            // The real name is shown when set, otherwise the user name, followed by the creation
            // date from seconds.
            holder.setText(R.id.tv_info, (TextUtils.isEmpty(bean.realname) ? bean.username : bean.realname)
                    + "  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.create_time * 1000)));
        }
    }

    private void openSectionItem(Object data) {
        if (data instanceof AppIndexBean.RecommendListBean) {
            MovementDetailActivity.beginActivity(getContext(), ((AppIndexBean.RecommendListBean) data).id);
        } else if (data instanceof AppIndexBean.RepoterWorkListBean) {
            Intent works = new Intent(getContext(), ReporterWorksDetailActivity.class);
            works.putExtra("id", "" + ((AppIndexBean.RepoterWorkListBean) data).id);
            startActivity(works);
        } else {
            AppIndexBean.NewListBean bean = (AppIndexBean.NewListBean) data;
            // Media posts open the media screen, posts with is_show equal to 1 the show detail,
            // all others the plain post detail; the ids are passed as text.
            if (bean.v_type > 0) {
                beginAv(bean.v_type, "" + bean.id, bean.v_series);
            } else if (bean.is_show == 1) {
                PostShowDetailActivity.beginActivity(getContext(), "" + bean.id);
            } else {
                PostDetailActivity.beginActivity(getContext(), "" + bean.id);
            }
        }
    }

    /**
     * A row that binds nothing and ignores clicks unless told otherwise.
     */
    private static class SimpleRow implements BaseViewHolder.Callbacks2 {
        /**
         * Both callbacks are empty, so a row overrides only what it needs.
         */
        @Override
        public void bind(BaseViewHolder holder, Object data) {
        }

        @Override
        public void onItemClick(BaseViewHolder holder, View view, int position) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the banner row has been created.
        if (mBannerView != null) {
            mBannerView.onBannerResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerView != null) {
            mBannerView.onBannerPause();
        }
    }

    /**
     * The dot on the message icon: unread messages or none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventvNaviHomePageFragment event) {
        // An event may arrive before initView has found the dot; other type strings leave it
        // unchanged.
        if (v_msg_dot == null) return;
        if ("hasMsg".equals(event.getType())) {
            v_msg_dot.setVisibility(View.VISIBLE);
        } else if ("hideMsg".equals(event.getType())) {
            v_msg_dot.setVisibility(View.GONE);
        }
    }
}
