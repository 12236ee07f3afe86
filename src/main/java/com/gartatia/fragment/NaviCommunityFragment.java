/*
 * Builds the community feed. The first page holds up to three horizontal sections (activity shows,
 * hot posts, recommended circles) and a title row, followed by newest posts and project reports,
 * and later pages append more newest rows. The refresh and load-more actions call
 * requestListDataFromNet, the appointer's reply comes back through appCommunityIndex or
 * onFailureLoadData, and createRowHolder picks each row's layout from its type. Like taps go to
 * the appointer with their check box, and updateLikeState applies the result to the bean in place;
 * detail screens hand a final like state back through onActivityResult. Event bus messages restart
 * the page through the refresh widget.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleIndexActivity;
import com.gartatia.activity.GroupPostActivity;
import com.gartatia.activity.PostDetailActivity;
import com.gartatia.activity.PostListHotActivity;
import com.gartatia.activity.PostShowDetailActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.TopicReportDetailActivity;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.eventbus.EventNaviCommunityFragment;
import com.gartatia.fragment.appointer.NaviCommunityAppointer;
import com.gartatia.model.AppCommunityIndexBean;
import com.gartatia.model.Img;
import com.gartatia.model.NaviCommunityData;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区: I秀场 (activity shows), 热门讨论 (hot posts), 推荐圈子 (recommended circles) and then the
 * newest posts and project reports page by page; with search, the circles and a new post.
 */
public class NaviCommunityFragment extends BaseFragment {
    /**
     * Only results with this request code are read in onActivityResult; the code each detail
     * screen uses is set by its beginActivityForResult.
     */
    private static final int REQUEST_DETAIL = 8;

    private NaviCommunityAppointer appointer = new NaviCommunityAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter<NaviCommunityData> mAdapter;
    /**
     * The number of newest items that makes a full page; section rows are not counted.
     */
    private int mPageSize = 10;
    /**
     * The page last asked for; a failure is about this page.
     */
    private int mPage = 1;
    /**
     * True until a reply has put rows in the list; together with mPage == 1 it decides whether a
     * failure shows the no-data view.
     */
    private boolean isFirstLoad = true;

    public static NaviCommunityFragment newInstance() {
        return new NaviCommunityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime until onDestroy, so events can arrive while
        // no view exists; onEventBusListener checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navi_community, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        Views.find(rootView, R.id.tv_community_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen in its circle-and-post mode.
                SearchRecordActivity.beginActivity(getContext(), SearchRecordActivity.SEARCH_CIRCLE_POST);
            }
        });
        Views.find(rootView, R.id.tv_community_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleIndexActivity.beginActivity(getContext());
            }
        });
        Views.find(rootView, R.id.tv_community_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; otherwise only the login snackbar appears.
                if (AppManager.get().hasLogin()) {
                    GroupPostActivity.beginActivity(getContext());
                } else {
                    showUnLoginSnackbar();
                }
            }
        });

        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more both go through requestListDataFromNet with the page the widget
        // passes, so mPage holds the last page asked for.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        mAdapter = new BaseAdapter<NaviCommunityData>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // A row's own type serves as its view type, which is how createRowHolder learns
                // which layout to build.
                return getData(position).type;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return createRowHolder(parent, viewType);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Builds one of three holders by view type: a newest post or report, the static title above
     * the newest list, or, for every other type, a section with a horizontal list.
     */
    private BaseViewHolder createRowHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (viewType == NaviCommunityData.TYPE_NEWS_BEAN) {
            BaseViewHolder holder = new BaseViewHolder(inflater.inflate(R.layout.item_post_list, parent, false),
                    new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            bindNews(holder, ((NaviCommunityData) data).newBean);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            onNewsClick(view, position, mAdapter.getData(position).newBean);
                        }
                    });
            // The like box is registered for child clicks; onNewsClick tells a like tap from a row
            // tap by the clicked view's id.
            holder.setItemChildViewClickListener(R.id.ckb_like);
            return holder;
        }
        // Static heading row: nothing is bound and taps do nothing.
        if (viewType == NaviCommunityData.TYPE_NEWS_BEAN_TITLE) {
            return new BaseViewHolder(inflater.inflate(R.layout.item_community_news_title, parent, false),
                    new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                        }
                    });
        }
        // The three sections: a title, a "more" link and a horizontal list.
        BaseViewHolder holder = new BaseViewHolder(inflater.inflate(R.layout.item_community_section, parent, false),
                new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        bindSection(holder, (NaviCommunityData) data);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Only the more link reacts: the hot list opens the hot-post list and the
                        // circle list opens the circle index, while the show section hides its
                        // link in bindSection.
                        if (view.getId() != R.id.tv_section_more) {
                            return;
                        }
                        int type = mAdapter.getData(position).type;
                        if (type == NaviCommunityData.TYPE_HOT_LIST) {
                            PostListHotActivity.beginActivity(getContext());
                        } else if (type == NaviCommunityData.TYPE_CIRCLE_LIST) {
                            CircleIndexActivity.beginActivity(getContext());
                        }
                    }
                });
        holder.setItemChildViewClickListener(R.id.tv_section_more);
        // The horizontal layout manager is set once here; bindSection puts in a fresh adapter each
        // time the row is bound.
        RecyclerView list = holder.getView(R.id.rv_section);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        return holder;
    }

    /**
     * Chooses the title, the more link and the adapter by row type; any type other than the show
     * and hot lists is bound as the circle list.
     */
    private void bindSection(BaseViewHolder holder, NaviCommunityData data) {
        TextView more = holder.getView(R.id.tv_section_more);
        RecyclerView list = holder.getView(R.id.rv_section);
        if (data.type == NaviCommunityData.TYPE_I_SHOW_LIST) {
            holder.setText(R.id.tv_section_title, "I秀场");
            more.setVisibility(View.GONE);
            list.setAdapter(createIshowAdapter(data.ishowList));
        } else if (data.type == NaviCommunityData.TYPE_HOT_LIST) {
            holder.setText(R.id.tv_section_title, "热门讨论");
            more.setVisibility(View.VISIBLE);
            list.setAdapter(createHotAdapter(data.hotList));
        } else {
            holder.setText(R.id.tv_section_title, "推荐圈子");
            more.setVisibility(View.VISIBLE);
            list.setAdapter(createCircleAdapter(data.circleList));
        }
    }

    /**
     * A new adapter is built on every bind of the show section and filled with that row's list.
     */
    private BaseAdapter<AppCommunityIndexBean.IshowListBean> createIshowAdapter(List<AppCommunityIndexBean.IshowListBean> shows) {
        BaseAdapter<AppCommunityIndexBean.IshowListBean> adapter = new BaseAdapter<AppCommunityIndexBean.IshowListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_community_ishow, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppCommunityIndexBean.IshowListBean bean = (AppCommunityIndexBean.IshowListBean) data;
                                Glides.loadFormUrl(bean.pic, (ImageView) holder.getView(R.id.img_pic));
                                Glides.loadAvatarFormUrl(bean.user_pic, (ImageView) holder.getView(R.id.img_user_pic));
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_username, bean.username);
                                CheckBox likeBox = holder.getView(R.id.ckb_like);
                                // The bean is kept on the like box so updateLikeState can tell
                                // which show a reply belongs to.
                                likeBox.setTag(bean);
                                likeBox.setChecked(bean.is_like == 1);
                                likeBox.setText("" + bean.like_number);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppCommunityIndexBean.IshowListBean bean = getData(position);
                                if (view.getId() == R.id.ckb_like) {
                                    CheckBox likeBox = (CheckBox) view;
                                    // Liking needs a login; without one the snackbar appears and
                                    // no request is sent.
                                    if (!AppManager.get().hasLogin()) {
                                        showUnLoginSnackbar();
                                        return;
                                    }
                                    // The tapped position in the horizontal list is stored on the
                                    // bean before the bean and box go to the appointer.
                                    bean.local_position = position;
                                    appointer.user_likePost(bean, likeBox);
                                } else {
                                    // Any other tap on a show opens its detail, with the id turned
                                    // into a string.
                                    PostShowDetailActivity.beginActivity(getContext(), "" + bean.id);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.ckb_like);
                return holder;
            }
        };
        adapter.setData(shows);
        return adapter;
    }

    private BaseAdapter<AppCommunityIndexBean.HotListBean> createHotAdapter(List<AppCommunityIndexBean.HotListBean> hots) {
        BaseAdapter<AppCommunityIndexBean.HotListBean> adapter = new BaseAdapter<AppCommunityIndexBean.HotListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_community_hot, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppCommunityIndexBean.HotListBean bean = (AppCommunityIndexBean.HotListBean) data;
                                // Hot rows show only the banner picture; a tap opens the post
                                // detail for that id.
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner_pic));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                PostDetailActivity.beginActivity(getContext(), "" + getData(position).id);
                            }
                        });
            }
        };
        adapter.setData(hots);
        return adapter;
    }

    private BaseAdapter<AppCommunityIndexBean.CircleListBean> createCircleAdapter(List<AppCommunityIndexBean.CircleListBean> circles) {
        BaseAdapter<AppCommunityIndexBean.CircleListBean> adapter = new BaseAdapter<AppCommunityIndexBean.CircleListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_community_circle, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppCommunityIndexBean.CircleListBean bean = (AppCommunityIndexBean.CircleListBean) data;
                                Glides.loadFormUrl(bean.introImg, (ImageView) holder.getView(R.id.circle_img));
                                holder.setText(R.id.name, bean.name);
                                // Member count with the person suffix, e.g. userN 35 shows "35人".
                                holder.setText(R.id.join_num, bean.userN + "人");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                CircleDetailActivity.beginActivity(getContext(), getData(position).id);
                            }
                        });
            }
        };
        adapter.setData(circles);
        return adapter;
    }

    /**
     * A newest-list row: a post (type 1) or a project report (type 2).
     */
    private void bindNews(BaseViewHolder holder, AppCommunityIndexBean.NewListBean item) {
        Glides.loadAvatarFormUrl(item.user_pic, (ImageView) holder.getView(R.id.img_user_pic));
        holder.setText(R.id.tv_username, item.username);
        holder.setText(R.id.tv_create_time, Apps.getDate(item.create_time));
        holder.setText(R.id.tv_content, item.content);
        // An empty name shows nothing; otherwise reports (type 2) get the topic prefix, e.g. type
        // 2 with name A gives "课题：A" and type 1 gives "A".
        holder.setText(R.id.tv_circle_name, TextUtils.isEmpty(item.name) ? "" : (item.type == 2 ? "课题：" : "") + item.name);
        // The essence and recommended tags show only when their flag is 1.
        holder.getView(R.id.tv_essence).setVisibility(item.is_essence == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_commend).setVisibility(item.is_commend == 1 ? View.VISIBLE : View.GONE);

        ImageView pic = holder.getView(R.id.img_pic);
        // An empty pic hides the picture view; otherwise only the first entry of the list
        // Apps.getImgs builds from pic is loaded.
        if (TextUtils.isEmpty(item.pic)) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            Glides.loadFormUrl(Apps.getImgs(item.pic).get(0).url, pic);
        }

        RecyclerView likeList = holder.getView(R.id.likeList);
        // Likers' ids and head images are copied into Img items for the avatar strip; with no
        // likers the adapter is set to null, so a reused holder does not keep another row's
        // avatars.
        if (item.like_list != null && item.like_list.size() > 0) {
            List<Img> likeItems = new ArrayList<>();
            for (AppCommunityIndexBean.LikeListBean like : item.like_list) {
                Img img = new Img();
                img.id = like.id;
                img.url = like.headImg;
                likeItems.add(img);
            }
            AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
            likeList.setAdapter(avatarAdapter);
            avatarAdapter.invalidate(likeItems);
        } else {
            likeList.setAdapter(null);
        }

        CheckBox likeBox = holder.getView(R.id.ckb_like);
        likeBox.setTag(item);
        likeBox.setChecked(item.is_like == 1);
        likeBox.setText("" + item.like_number);
        holder.setText(R.id.tv_comment_number, "" + item.comment_number);
    }

    /**
     * Routes a tap on a newest row: the like box sends a like, and any other view opens the detail
     * screen for a result, passing this row's position.
     */
    private void onNewsClick(View view, int position, AppCommunityIndexBean.NewListBean bean) {
        if (view.getId() == R.id.ckb_like) {
            CheckBox likeBox = (CheckBox) view;
            if (!AppManager.get().hasLogin()) {
                showUnLoginSnackbar();
                return;
            }
            // The row's position in the main list, stored before the request.
            bean.local_position = position;
            // Reports (type 2) use the report like call and every other type uses the post like
            // call; the same split picks the detail screen below.
            if (bean.type == 2) {
                appointer.user_likeSubjectReport(bean, likeBox);
            } else {
                appointer.user_likePost(bean, likeBox);
            }
        } else if (bean.type == 2) {
            TopicReportDetailActivity.beginActivityForResult(this, position, "" + bean.id);
        } else {
            PostDetailActivity.beginActivityForResult(this, position, "" + bean.id);
        }
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Recorded before the request, so a failure reported later refers to this page.
     */
    public void requestListDataFromNet(int page) {
        mPage = page;
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.appCommunityIndexResult(args);
    }

    /**
     * Turns a reply into rows; bean must not be null. Page 1 adds, in this order and only when
     * non-empty, the show, hot and circle sections and the title row for the newest list, and
     * every page then adds one row per newest item. Example: page 1 with 3 shows, no hot posts, 4
     * circles and 10 newest items gives 13 rows (two sections, the title and 10 posts) and
     * showNextMore(1); page 2 with 6 items appends 6 rows and shows no more.
     */
    public void appCommunityIndex(int page, AppCommunityIndexBean bean) {
        mRefreshRecyclerView.endPage();
        List<NaviCommunityData> rows = new ArrayList<>();
        if (page == 1) {
            if (bean.ishowList != null && !bean.ishowList.isEmpty()) {
                NaviCommunityData row = new NaviCommunityData();
                row.type = NaviCommunityData.TYPE_I_SHOW_LIST;
                row.ishowList = bean.ishowList;
                rows.add(row);
            }
            if (bean.hotList != null && !bean.hotList.isEmpty()) {
                NaviCommunityData row = new NaviCommunityData();
                row.type = NaviCommunityData.TYPE_HOT_LIST;
                row.hotList = bean.hotList;
                rows.add(row);
            }
            if (bean.circleList != null && !bean.circleList.isEmpty()) {
                NaviCommunityData row = new NaviCommunityData();
                row.type = NaviCommunityData.TYPE_CIRCLE_LIST;
                row.circleList = bean.circleList;
                rows.add(row);
            }
            if (bean.newList != null && !bean.newList.isEmpty()) {
                NaviCommunityData row = new NaviCommunityData();
                row.type = NaviCommunityData.TYPE_NEWS_BEAN_TITLE;
                rows.add(row);
            }
        }
        if (bean.newList != null) {
            for (AppCommunityIndexBean.NewListBean item : bean.newList) {
                NaviCommunityData row = new NaviCommunityData();
                row.type = NaviCommunityData.TYPE_NEWS_BEAN;
                row.newBean = item;
                rows.add(row);
            }
        }
        // Page 1 replaces the list, and an empty result shows the no-data view and leaves
        // isFirstLoad true; later pages append.
        if (page == 1) {
            mAdapter.setData(rows);
            if (rows.isEmpty()) {
                visibleNoData();
                return;
            }
            inVisibleNoData();
        } else {
            mAdapter.addItems(rows);
        }
        isFirstLoad = false;
        // Only newest items count toward a full page, so sections never keep paging going.
        if (bean.newList != null && bean.newList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * e is null when the reply carried no data.
     */
    public void onFailureLoadData(AppExp e) {
        // Stops the refresh or load-more indicator first, whether or not an error came with the
        // failure.
        mRefreshRecyclerView.endPage();
        if (e != null) {
            showTost(e.msg(), Toast.LENGTH_SHORT);
        }
        // The no-data view appears only when nothing has loaded yet and the failed request was for
        // page 1; a failed later page leaves the list as it is.
        if (isFirstLoad && mPage == 1) {
            visibleNoData();
        }
    }

    /**
     * A like went through: the liked show or newest row takes the new state and count.
     */
    public void updateLikeState(CheckBox likeBox, int position, String id, boolean liked) {
        // A show like is found through the box's tag; a null box, as from onActivityResult, or any
        // other tag goes to the newest-row path by position.
        Object tag = likeBox != null ? likeBox.getTag() : null;
        if (tag instanceof AppCommunityIndexBean.IshowListBean) {
            AppCommunityIndexBean.IshowListBean bean = (AppCommunityIndexBean.IshowListBean) tag;
            // Ids are compared as strings; a box rebound to another show since the tap carries
            // that show's bean, so the reply changes nothing.
            if (!id.equals("" + bean.id)) {
                return;
            }
            bean.is_like = liked ? 1 : 0;
            // The count moves by one, e.g. 5 likes with liked true become 6 and the box is
            // checked.
            bean.like_number += liked ? 1 : -1;
            likeBox.setChecked(liked);
            likeBox.setText("" + bean.like_number);
            return;
        }
        // Position and id are both checked, so a reply for a row that has since moved or gone is
        // dropped.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        AppCommunityIndexBean.NewListBean bean = mAdapter.getData(position).newBean;
        if (bean == null || !id.equals("" + bean.id)) {
            return;
        }
        bean.is_like = liked ? 1 : 0;
        bean.like_number += liked ? 1 : -1;
        // The liker avatar list changes only when user info is present; the flag and the count
        // change either way.
        UserInfo userInfo = AppManager.get().getUserInfo();
        if (userInfo != null) {
            if (bean.like_list == null) bean.like_list = new ArrayList<>();
            if (liked) {
                AppCommunityIndexBean.LikeListBean like = new AppCommunityIndexBean.LikeListBean();
                like.id = userInfo.id;
                like.headImg = userInfo.user_pic;
                bean.like_list.add(like);
            } else {
                // Removes the first entry with the user's id; the loop stops right after the
                // removal, so the for-each never steps on through the changed list.
                for (AppCommunityIndexBean.LikeListBean like : bean.like_list) {
                    if (like.id != null && like.id.equals(userInfo.id)) {
                        bean.like_list.remove(like);
                        break;
                    }
                }
            }
        }
        // Rebinds the row so bindNews redraws the box, the count and the avatars.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A post or report detail hands back the final like state of the row it was opened from.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            // Defaults are -1 and false; -1 fails the bounds check below, so a result without a
            // position changes nothing.
            int likePos = data.getIntExtra("likePos", -1);
            boolean liked = data.getBooleanExtra("choice", false);
            if (likePos >= 0 && likePos < mAdapter.getItemCount()) {
                AppCommunityIndexBean.NewListBean bean = mAdapter.getData(likePos).newBean;
                // Applied only when the returned state differs from the row's, so a count is not
                // moved twice: a liked row told liked stays as it is, while a liked row told
                // unliked drops by one.
                if (bean != null && (bean.is_like == 1) != liked) {
                    updateLikeState(null, likePos, "" + bean.id, liked);
                }
            }
        }
    }

    /**
     * Login, logout or a circle handed over: the page starts again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviCommunityFragment event) {
        // The event can come before initView has set the widget, since registration starts in
        // onCreate.
        if (mRefreshRecyclerView != null) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
