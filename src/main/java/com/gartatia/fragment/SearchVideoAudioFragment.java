/*
 * Shows search results for the name given at creation as a paged list: on page one an optional row
 * holding a strip of series, then one row per video or audio item. The refresh and load-more
 * actions of RefreshRecyclerView both call requestListDataFromNet, which passes page, page size
 * and name to SearchVideoAudioAppointer. Results come back through responseListData, which wraps
 * each item in its own SearchVideoAudioBean and replaces or appends the adapter data. Opening a
 * row's detail screen with request code 8 stores the row in mPosition, so onActivityResult can
 * bring that row's like state in line with the reported "choice" through updateLikeData.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import com.gartatia.activity.AvItDetailActivity;
import com.gartatia.activity.AvItUserDetailActivity;
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.activity.AvVideoUserDetailActivity;
import com.gartatia.activity.SearchVideoMoreActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.SearchVideoAudioAppointer;
import com.gartatia.model.Img;
import com.gartatia.model.SearchVideoAudioBean;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommon8dpDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.FixedRecycleScrollView_AV;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchVideoAudioFragment extends BaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Search term read from the arguments in onCreate; sent with each search request and handed to
     * SearchVideoMoreActivity when the series strip's "more" is clicked.
     */
    private String name;
    /**
     * Last page number reported by the refresh or load-more action; read only by the delayed
     * DataTest loaders below.
     */
    private int mPage;

    /**
     * The appointer is built with a reference to this fragment and reports results back to it; it
     * is released in onDestroy.
     */
    private SearchVideoAudioAppointer appointer = new SearchVideoAudioAppointer(this);

    /**
     * The name is stored under the key "name" in the fragment arguments, which the framework keeps
     * when it re-creates the fragment, and onCreate reads it back from there.
     */
    public static SearchVideoAudioFragment newInstance(String  name) {
        SearchVideoAudioFragment frag = new SearchVideoAudioFragment();
        Bundle args = new Bundle();
        args.putString("name",name);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was created without newInstance; name then stays
        // null and is sent on as it is.
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString("name");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the appointer end its work, since it holds a reference to this fragment.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the inflated layout is then passed to
        // BaseFragment.onCreateView in place of the container.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading state stays up until a successful page-1 response calls inVisibleLoading in
        // responseListData.
        visibleLoading();

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Refresh and load-more share one request path and differ only in the page they receive;
        // responseListData uses that page to decide between replacing the list (page 1) and
        // appending to it.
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

        // Two view types come from getItemViewType: 0 for the series-strip row and -1 for a single
        // video or audio row.
        BaseAdapter<SearchVideoAudioBean> adapter = new BaseAdapter<SearchVideoAudioBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder=null;
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_home_fixedrecyclescrollview_video, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            SearchVideoAudioBean bean = (SearchVideoAudioBean) data;
                            // responseListData only creates a strip row when seriesList is
                            // non-empty, so this check guards against a bean that was built some
                            // other way.
                            if(bean.seriesList != null && bean.seriesList.size() != 0){
                                FixedRecycleScrollView_AV gv = (FixedRecycleScrollView_AV) holder.itemView;
                                gv.setGridViewData(bean.seriesList, new FixedRecycleScrollView_AV.OnSeriesVideoClickListener() {
                                    @Override
                                    public void onClick(SearchVideoAudioBean.SeriesListBean bean) {
                                        // Series clicks pass -1 and seriesOnly true, so
                                        // jumpToAvDetail starts the activity without asking for a
                                        // result and leaves mPosition alone; the series id is also
                                        // sent as the video id.
                                        jumpToAvDetail(-1,"" + bean.id,"" + bean.id,true);
                                    }

                                    @Override
                                    public void onMoreClick() {
                                        SearchVideoMoreActivity.beginActivity(getContext(),name);
                                    }
                                });
                            }
                        }
                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {

                        }
                    });
                    holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                }else {

                    holder = new BaseViewHolder(LayoutInflater.from
                            (getActivity()).inflate(R.layout.item_mine_publish_av, parent, false),
                            new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object data) {
                            SearchVideoAudioBean svabean = (SearchVideoAudioBean) data;

                            // Video rows carry their item in vedioBean; rows without one are left
                            // unbound.
                            if(svabean.vedioBean != null){
                                SearchVideoAudioBean.VedioListBean bean = svabean.vedioBean;

                                Glides.loadAvatarFormUrl(bean.user_pic, (ImageView) holder.getView(R.id.img_user_pic));
                                // An empty username falls back to a fixed display name.
                                holder.setText(R.id.tv_username, TextUtils.isEmpty(bean.username) ? "系统管理员" : bean.username);
                                // create_time is parsed to milliseconds, divided by 1000 to
                                // seconds and passed to Apps.getDate as text; a value that fails
                                // to parse gives 0, so "0" is passed.
                                holder.setText(R.id.tv_create_time, Apps.getDate(dateToStamp(bean.create_time) / 1000L + ""));
                                // Uses content when title is empty.
                                holder.setText(R.id.tv_title, TextUtils.isEmpty(bean.title) ? bean.content : bean.title);
                                Glides.loadFormUrl(bean.banner_pic, (ImageView) holder.getView(R.id.img_banner_pic));

                                holder.setText(R.id.tv_vedio_time, OtherUtil.getVideoTime(bean.vedio_time + ""));

                                // like status
                                CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                                // The checked state is set in both branches because row views are
                                // reused, and a reused view would otherwise keep the previous
                                // item's state.
                                if (bean.is_like == 1) {
                                    ckb_like.setChecked(true);
                                } else {
                                    ckb_like.setChecked(false);
                                }
                                ckb_like.setText(bean.like_number + "");
                                holder.setText(R.id.tv_comment_number, bean.comment_number + "");
                                /** 视频[1],音频[2] */
                                if(bean.type == 2){
                                    // Type 2 (audio) hides the play icon and duration; the other
                                    // branch shows them again for reused rows.
                                    holder.getView(R.id.media_pause_start).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_vedio_time).setVisibility(View.GONE);
                                }else{
                                    holder.getView(R.id.media_pause_start).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_vedio_time).setVisibility(View.VISIBLE);
                                }
                                // like head list
                                if (bean.like_list != null && bean.like_list.size() > 0) {
                                    // Likers become Img items for AvatarAdapter; null entries are
                                    // skipped and the id is turned into text.
                                    List<Img> likeItems = new ArrayList<Img>();

                                    for (SearchVideoAudioBean.LikeListBean llbean : bean.like_list) {
                                        if (llbean == null)
                                            continue;

                                        Img img = new Img();
                                        img.id = llbean.id+"";
                                        img.url = llbean.headImg;

                                        likeItems.add(img);
                                    }

                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.likeList);
                                    // A new AvatarAdapter is attached on each bind, so the avatars
                                    // always match the current item's like_list.
                                    AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
                                    recyclerView.setAdapter(avatarAdapter);
                                    avatarAdapter.invalidate(likeItems);
                                } else {
                                    ((RecyclerView) holder.getView(R.id.likeList)).setAdapter(null);
                                }
                            }
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            // The position comes from the click and is used to read that row's
                            // vedioBean.
                            SearchVideoAudioBean svabean = (SearchVideoAudioBean) getData(position);
                            SearchVideoAudioBean.VedioListBean bean = svabean.vedioBean;


                            // A like click is handled first; any other click picks its target by
                            // type: 2 goes to jumpToAvItDetail, 1 or 3 goes to jumpToAvDetail, and
                            // other types do nothing.
                            if (view.getId() == R.id.ckb_like) {
                                // 点赞或取消赞
                                if (!AppManager.get().hasLogin()) {
                                    // Without a login the like request is not sent and a snackbar
                                    // offers the login screen.
                                    showUnLoginSnackbar();
                                    return;
                                }

                                CheckBox ckb_like = (CheckBox) view;
                                // The appointer sends the like request and gets the position, bean
                                // and checkbox it needs to update the row.
                                appointer.user_likeVedio(position, bean, ckb_like);

                            } else if(bean.type == 2){
                                jumpToAvItDetail(position,bean.id + "",bean.series_id+"");
                            }else if(bean.type == 1 || bean.type == 3){
                                jumpToAvDetail(position,bean.id + "",bean.series_id+"",false);
                            }
                        }
                    });
                    holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                }
                return holder;
            }
            @Override
            public int getItemViewType(int position) {
                // 0 when seriesList is non-null, otherwise -1; responseListData sets seriesList
                // only on the strip bean and vedioBean only on the others.
                SearchVideoAudioBean bean = this.getData(position);
                return bean.seriesList != null ? 0 : -1;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommon8dpDecoration divider = new DividerCommon8dpDecoration(getContext());
        // The same DividerCommon8dpDecoration object supplies the paint, visibility and margin for
        // the horizontal dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(divider).visibilityProvider(divider).marginProvider(divider).build());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void loadData() {
        // Shows the swipe-refresh state when BaseFragment asks for data.
        mRefreshRecyclerView.showSwipeRefresh();
    }
    /**
     * Adapter position of the row whose detail screen was opened for a result; -1 until one is
     * opened. onActivityResult reads it to find the row to update.
     */
    private int mPosition = -1;
    private void jumpToAvDetail(int avPos,String vId,String sId,boolean seriesOnly){
        Intent intent;
        // sId is parsed as an integer: a positive series id opens AvVideoDetailActivity, zero or a
        // negative id opens AvVideoUserDetailActivity; for example a series_id of 0 becomes "0"
        // and picks the user activity.
        int seriesId = Integer.valueOf(sId);
        if(seriesId > 0){
            intent = new Intent(getContext(), AvVideoDetailActivity.class);
        }else{
            intent = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }

        intent.putExtra("id",vId).putExtra("seriesId",sId).putExtra("isSeriesOnly",seriesOnly);
        // Series-only opens (from the strip) expect no result; list rows record their position and
        // use request code 8 so the like state can be synced on return.
        if(seriesOnly == true){
            startActivity(intent);

        }else{
            mPosition = avPos;
            startActivityForResult(intent, 8);
        }

    }

    /**
     * Picks AvItDetailActivity or AvItUserDetailActivity by the sign of the series id, as
     * jumpToAvDetail does, and always asks for a result with code 8.
     */
    private void jumpToAvItDetail(int avPos,String vId,String sId){

        Intent intent;
        int seriesId = Integer.valueOf(sId);
        if(seriesId > 0){
            intent = new Intent(getContext(), AvItDetailActivity.class);
        }else{
            intent = new Intent(getContext(), AvItUserDetailActivity.class);
        }

        intent.putExtra("id",vId).putExtra("seriesId",sId);
        mPosition = avPos;
        startActivityForResult(intent, 8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK for request code 8 with a non-null intent is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    if (intent != null) {
                        int likePos = mPosition;
                        // "choice" carries the liked state reported by the detail screen; when it
                        // is missing, false is used.
                        boolean hasLiked = intent.getBooleanExtra("choice", false);

                        if (likePos >= 0) {
                            // Returns null when the row is not currently laid out, which leads to
                            // the off-screen branch.
                            BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
                            if (holder != null) {
                                final CheckBox likeBox = (CheckBox) holder.getView(R.id.ckb_like);

                                // updateLikeData runs only when the states differ, so the count
                                // moves once per real change; for example a checked box with
                                // choice false lowers like_number by one, and a checked box with
                                // choice true changes nothing.
                                if (likeBox.isChecked() != hasLiked) {
                                    updateLikeData(likeBox , likePos, hasLiked);
                                }
                            }else{
                                // An off-screen row takes the reported state into its bean and is
                                // rebound from it when it becomes visible.
                                SearchVideoAudioBean.VedioListBean offBean = ((BaseAdapter<SearchVideoAudioBean>) mRecyclerView.getAdapter()).getData().get(likePos).vedioBean;
                                // The off-screen check compares against the bean's is_like,
                                // because there is no checkbox to read.
                                if ((offBean.is_like == 1) != hasLiked) {
                                    updateLikeData(null, likePos, hasLiked);
                                }
                                // Notifies the row in this branch even when nothing changed, so it
                                // is rebound from the bean.
                                mRecyclerView.getAdapter().notifyItemChanged(likePos);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sets is_like, moves like_number by one in the given direction and, for a logged-in user,
     * adds or removes that user's entry in like_list, then notifies the row. Because the counter
     * changes on every call, callers check first that the state really differs; for example
     * like_number 5 with isLiked true becomes 6 with is_like 1.
     */
    public void updateLikeData(final CheckBox ckb, final int position,final boolean isLiked) {

        BaseAdapter<SearchVideoAudioBean> baseAdapter = (BaseAdapter<SearchVideoAudioBean>) mRecyclerView.getAdapter();

        SearchVideoAudioBean svabean = baseAdapter.getData().get(position);
        SearchVideoAudioBean.VedioListBean bean = svabean.vedioBean;

        // is_like 标志，1 已点赞，0未点赞
        if (isLiked) {
            bean.is_like = 1;
            // 点赞数自增
            bean.like_number++;
        } else {
            bean.is_like = 0;
            // 点赞数自减
            bean.like_number--;
        }

        UserInfo userInfo = AppManager.get().getUserInfo();

        if (userInfo != null) {

            // Creates the list when it is missing, so the add below has a list to go into.
            if (bean.like_list == null) {
                bean.like_list = new ArrayList<>();
            }

            // On unlike, the first entry whose id matches the user's id, ignoring case, is
            // removed; nothing changes when no entry matches.
            if (!isLiked) {
                int index = -1;
                SearchVideoAudioBean.LikeListBean likeHeadBean = null;
                for (SearchVideoAudioBean.LikeListBean thisLikeHeadBean : bean.like_list) {
                    if (thisLikeHeadBean.id.equalsIgnoreCase(userInfo.id)) {
                        index = bean.like_list.indexOf(thisLikeHeadBean);
                        likeHeadBean = thisLikeHeadBean;
                        break;
                    }
                }
                if (index >= 0) {
                    bean.like_list.remove(likeHeadBean);
                }
            } else {
                // On like, an entry with the user's id and picture is added at the end of the
                // list.
                SearchVideoAudioBean.LikeListBean likeHeadBean = new SearchVideoAudioBean.LikeListBean();
                likeHeadBean.id = userInfo.id;
                likeHeadBean.headImg = userInfo.user_pic;
                bean.like_list.add(likeHeadBean);
            }
        }

        // Rebinds the row from the updated bean.
        baseAdapter.notifyItemChanged(position);
    }

    /**
     * Variant without a position: an empty sId counts as 0, and the activity is started through
     * the context without asking for a result, so mPosition is left unchanged.
     */
    private void jumpToAvItDetail(String vId,String sId){

        Intent intent;
        int seriesId = TextUtils.isEmpty(sId) ? 0 : Integer.valueOf(sId);
        if(seriesId > 0){
            intent = new Intent(getContext(), AvItDetailActivity.class);
        }else{
            intent = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        intent.putExtra("id",vId).putExtra("seriesId",sId);
        getContext().startActivity(intent);
    }

    /**
     * Same scheme for video detail: an empty sId counts as 0, which picks
     * AvVideoUserDetailActivity, and no result is requested.
     */
    private void jumpToAvDetail(String vId,String sId){
        Intent intent;
        int seriesId = TextUtils.isEmpty(sId) ? 0 : Integer.valueOf(sId);
        if(seriesId > 0){
            intent = new Intent(getContext(), AvVideoDetailActivity.class);
        }else{
            intent = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }
        intent.putExtra("id",vId).putExtra("seriesId",sId);
        getContext().startActivity(intent);
    }

    /**
     * The page and mPageSize go into the request bundle, and the appointer receives the name
     * separately.
     */
    public void requestListDataFromNet(int page) {
        Bundle params = new Bundle();
        params.putInt("page", page);
        params.putInt("pageSize", mPageSize);

        appointer.app_search_video(params,name);
    }

    /**
     * Page size for the request; responseListData also compares against it to decide whether more
     * pages can exist.
     */
    private int mPageSize = 10;

    public void responseListData(boolean success, int page, SearchVideoAudioBean responseBody, AppExp error) {

        // The pending refresh or load-more is ended before the outcome is examined, in every case.
        mRefreshRecyclerView.endPage();

        // A failure with an error shows its message; the no-data view appears only when no earlier
        // response got past this branch. A failure without an error falls through to the else
        // branch.
        if (!success && error != null) {
            showTost(error.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            if (success && page == 1) {
                inVisibleLoading();
            }
            // Cleared by any response that reaches this branch, so later errors keep the current
            // list on screen.
            isFirstLoad = false;

            if (responseBody != null) {
                BaseAdapter<SearchVideoAudioBean> adapter = (BaseAdapter<SearchVideoAudioBean>) (BaseAdapter) mRecyclerView.getAdapter();
                List<SearchVideoAudioBean> datas = new ArrayList<>();
                // Page 1 rebuilds the list: a strip row first when seriesList is non-empty, then
                // one row per video, and setData replaces everything. Later pages ignore
                // seriesList and only append videos.
                if (page == 1) {
                    if(responseBody.seriesList != null && responseBody.seriesList.size() != 0){
                        SearchVideoAudioBean data = new SearchVideoAudioBean();
                        data.seriesList = responseBody.seriesList;
                        datas.add(data);
                    }
                    if(responseBody.vedioList != null){
                        for (SearchVideoAudioBean.VedioListBean vlb: responseBody.vedioList){
                            SearchVideoAudioBean data = new SearchVideoAudioBean();
                            data.vedioBean = vlb;
                            datas.add(data);
                        }
                    }
                    adapter.setData(datas);
                } else {
                    if(responseBody.vedioList != null){
                        for (SearchVideoAudioBean.VedioListBean vlb: responseBody.vedioList){
                            SearchVideoAudioBean data = new SearchVideoAudioBean();
                            data.vedioBean = vlb;
                            datas.add(data);
                        }
                    }
                    adapter.addItems(datas);
                }

                // A full page means more may follow: with page size 10, 10 items call
                // showNextMore(page), while 7 items or a null vedioList call showNoMore.
                if(responseBody.vedioList != null && responseBody.vedioList.size() >= mPageSize){
                    mRefreshRecyclerView.showNextMore(page);
                }else{
                    mRefreshRecyclerView.showNoMore();
                }
            }
        }

    }

    /**
     * True until the first response that is not an error with a message.
     */
    private boolean isFirstLoad = true;

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored on the first child of the activity's content view; its action
        // opens UserActivity only while the fragment is still added.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        // White background with black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns milliseconds
     * since the epoch, or 0 when parsing fails; a new formatter is built on each call.
     */
    public long dateToStamp(String  time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        long ts = date.getTime();
        return ts;
    }

    /**
     * Shows the loading state, then after 500 ms hides it and loads DataTest data for mPage into
     * the list.
     */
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

    /**
     * Loads DataTest data for mPage after a 1000 ms delay, without changing the loading state.
     */
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
