/*
 * Lists published video and timeline posts for the uid carried in the hosting activity's intent,
 * in a paged pull-to-refresh list. The refresh and load-more actions both store the page and send
 * a request with that page and a fixed page size through the appointer. responseListData then
 * fills or extends the adapter and sets the paging and empty states. Tapping a row opens a detail
 * screen for a result and remembers the row in mPosition, so onActivityResult can sync its like
 * state through updateLikeData. Tapping the like box goes to the appointer only after a login
 * check.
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
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.MinePublishVideoAppointer;
import com.gartatia.model.Img;
import com.gartatia.model.MinePublishVideoBean;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommon8dpDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布界面，浏览自己当前的发布，
 */
public class MinePublishVideoFragment extends BaseFragment {
    /**
     * Request code for both detail screens. onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_AV_DETAIL = 8;
    /**
     * Takes the list and like requests. It is built with this fragment so it can reach the
     * fragment's public methods.
     */
    private MinePublishVideoAppointer appointer = new MinePublishVideoAppointer(this);
    /**
     * Last page number requested by either the refresh action or the load-more action.
     */
    private int mPage;
    private RefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView mRecyclerView;
    /**
     * Items asked for per request. It is also the threshold in responseListData that decides
     * whether load-more stays enabled.
     */
    private int mPageSize = 10;
    /**
     * Stays true until a response gets past the error and empty-first-page checks, so an error
     * shows the no-data view only before any list has loaded.
     */
    private boolean isFirstLoad = true;
    /**
     * Adapter position of the row whose detail screen was opened for a result, or -1 when there is
     * none.
     */
    private int mPosition = -1;


    /**
     * No arguments are set; the uid is read later from the host activity's intent, not from
     * fragment arguments.
     */
    public static MinePublishVideoFragment newInstance() {
        MinePublishVideoFragment fragment = new MinePublishVideoFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the layout is passed to the base class in place of the
        // container, and the view the base class returns is used.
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
                // Pull-to-refresh hands over its page number; the value is kept and the same
                // request path as load-more is used.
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
        // The adapter holds VedioListBean items; bind reads each row straight from its bean, so
        // later changes to a bean show up after notifyItemChanged.
        BaseAdapter<MinePublishVideoBean.VedioListBean> adapter = new BaseAdapter<MinePublishVideoBean.VedioListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses a holder from
                // one position for another; every row inflates its own layout.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(MinePublishVideoFragment.this.getActivity()).inflate(R.layout.item_mine_publish_av, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object dato) {
                        final MinePublishVideoBean.VedioListBean item = (MinePublishVideoBean.VedioListBean) dato;

                        ImageView avatar = (ImageView) holder.getView(R.id.img_user_pic);
                        Glides.loadAvatarFormUrl(item.user_pic, avatar);

                        TextView name = (TextView) holder.getView(R.id.tv_username);
                        // An empty username falls back to a fixed label.
                        name.setText(TextUtils.isEmpty(item.username) ? "系统管理员" : item.username);
                        TextView tv_create_time = (TextView) holder.getView(R.id.tv_create_time);
                        tv_create_time.setText(Apps.getDate(item.create_time));

                        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                        // Posts without a title show their content text instead.
                        tv_title.setText(TextUtils.isEmpty(item.title) ? item.content : item.title);

                        Glides.loadFormUrl(item.banner_pic, (ImageView) holder.getView(R.id.img_banner_pic));
                        //播放时间
                        TextView tv_vedio_time = (TextView) holder.getView(R.id.tv_vedio_time);
                        tv_vedio_time.setText(Apps.getDate(item.vedio_time));

                        // Each liker becomes an Img with a string id and head image URL, and a new
                        // AvatarAdapter shows them in the nested list.
                        if (item.like_list != null && item.like_list.size() > 0) {
                            List<Img> likeItems = new ArrayList<>();
                            for (MinePublishVideoBean.VedioListBean.LikeListBean llbean : item.like_list) {
                                Img img = new Img();
                                img.id = "" + llbean.id;
                                img.url = llbean.headImg;
                                likeItems.add(img);
                            }
                            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.likeList);
                            AvatarAdapter adapter = new AvatarAdapter(MinePublishVideoFragment.this.getContext());
                            recyclerView.setAdapter(adapter);
                            adapter.invalidate(likeItems);
                        } else {
                            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.likeList);
                            // Without likers the nested list's adapter is cleared, so avatars from
                            // an earlier bind of this holder do not linger.
                            recyclerView.setAdapter(null);
                        }

                        CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                        // Only is_like == 1 counts as liked; any other value, such as the 2
                        // written by updateLikeData on unlike, leaves the box unchecked.
                        if (item.is_like == 1) {
                            ckb_like.setChecked(true);
                        } else {
                            ckb_like.setChecked(false);
                        }
                        ckb_like.setText("" + item.like_number);
                        holder.setText(R.id.tv_comment_number, "" + item.comment_number);


                        /**type： 1为视频，2为时间轴,3为广告*/
                        View media_pause_start = holder.getView(R.id.media_pause_start);
                        View tv_vedio_time2 = holder.getView(R.id.tv_vedio_time);
                        // Timeline posts hide the play icon and duration. INVISIBLE keeps their
                        // space, so the row layout is the same for every type.
                        if (item.type == 2) {
                            media_pause_start.setVisibility(View.INVISIBLE);
                            tv_vedio_time2.setVisibility(View.INVISIBLE);
                        } else {
                            media_pause_start.setVisibility(View.VISIBLE);
                            tv_vedio_time2.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The bean is fetched by adapter position at click time, not from the bind
                        // closure.
                        final MinePublishVideoBean.VedioListBean bean = getData(position);

                        if (view.getId() == R.id.ckb_like) {
                            CheckBox ckb_like = (CheckBox) view;
                            // A guest gets the login snackbar and the like request is never sent.
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                                return;
                            }

                            // The checkbox is passed along with the position and bean so the
                            // appointer can update that view.
                            appointer.user_likePost(position, bean, ckb_like);
                            return;
                        } else {
                            // Any other registered view picks the detail screen by type: 2 opens
                            // the timeline detail, 1 and 3 open the video detail, and other types
                            // do nothing.
                            if (bean.type == 2) {
                                jumpToAvItDetail(position, "" + bean.id, "" + bean.series_id);
                            } else if (bean.type == 1 || bean.type == 3) {
                                jumpToAvDetail(position, "" + bean.id, "" + bean.series_id,false);
                            }
                        }
                    }
                });
                // Click routing to onItemClick is registered for the like box, share button and
                // location text.
                holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommon8dpDecoration dividerDecoration = new DividerCommon8dpDecoration(getContext());
        // The same decoration object supplies the paint, the visibility and the margins for the
        // horizontal dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration).build());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Starts the swipe-refresh indicator; the fragment itself sends no request here.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Builds the paging bundle (page, pageSize) and hands it to the appointer with the uid from
     * the host activity's intent.
     */
    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.user_findMyPublishList(args, getActivity().getIntent().getStringExtra("uid"));
    }

    /**
     * Handles one page result. The refresh animation always ends first, then the checks run in
     * order: error, empty first page, successful first page, then merge. For example, a failed
     * first load with an exception shows a toast plus the no-data view; a failed page 3 shows only
     * the toast.
     */
    public void responseListData(boolean isOk, int page, MinePublishVideoBean bean, AppExp exp) {
        /** 请求结束后结束刷新动画 */
        mRefreshRecyclerView.endPage();

        // A failure without an exception object is not caught here and falls through to the checks
        // below.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);//显示错误信息
            if (isFirstLoad) visibleNoData();
            return;
        }

        // A null body on page 1 means nothing to show; isFirstLoad stays true.
        if (page == 1 && bean == null) {
            visibleNoData();
            return;
        }

        // Loading and no-data overlays are hidden only for a successful first page; later pages
        // leave them as they are.
        if (isOk && page == 1) {
            inVisibleLoading();
            inVisibleNoData();
        }

        isFirstLoad = false;
        if (bean != null && bean.vedioList != null && bean.vedioList.size() > 0) {
            BaseAdapter<MinePublishVideoBean.VedioListBean> adapter = (BaseAdapter) mRecyclerView.getAdapter();
            // Page 1 replaces the adapter's list so a refresh drops old rows; later pages append
            // to it.
            if (page == 1) adapter.setData(bean.vedioList);
            else adapter.addItems(bean.vedioList);


            // A full page means more may follow. With a page size of 10, getting 10 items enables
            // load-more, and getting 7 ends paging. An empty list on a later page ends paging too.
            if (bean.vedioList.size() >= mPageSize) {
                /**这里是请求加载更多*/
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();

            }
        } else if (page == 1) {
            // A first page with an empty or missing list clears the old rows, ends paging and
            // shows the no-data view.
            BaseAdapter<MinePublishVideoBean.VedioListBean> adapter = (BaseAdapter) mRecyclerView.getAdapter();
            adapter.setData(new ArrayList<MinePublishVideoBean.VedioListBean>());
            mRefreshRecyclerView.showNoMore();
            visibleNoData();
        } else if (isOk) {
            // An empty later page ends paging without touching the rows already shown.
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * 弹出提示去登录
     */
    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the window's content frame.
        View contentView = ((ViewGroup) getActivity().getWindow().getDecorView().getRootView()).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(((ViewGroup) contentView).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action can fire after the fragment is detached, so the login screen
                        // opens only while it is still added.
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

    private void jumpToAvDetail(int avPos, String vId, String sId, boolean seriesOnly) {
        // series_id arrives as a string and is parsed back to an int to choose the screen.
        int seriesId = Integer.valueOf(sId);
        Intent detail;
        // A positive series id opens the series video screen; 0 or below opens the user video
        // screen. For example, series_id 0 goes to AvVideoUserDetailActivity.
        if (seriesId > 0) {//跳系列视频
            detail = new Intent(getContext(), AvVideoDetailActivity.class);
        } else {
            detail = new Intent(getContext(), AvVideoUserDetailActivity.class);
        }

        detail.putExtra("id", vId)
                .putExtra("seriesId", sId)
                .putExtra("isSeriesOnly", seriesOnly);
        // Series-only views are started without a result and leave mPosition unchanged; otherwise
        // the row is remembered so its like state can be synced on return.
        if (seriesOnly) {
            startActivity(detail);
        } else {
            mPosition = avPos;
            startActivityForResult(detail, REQUEST_AV_DETAIL);
        }
    }

    private void jumpToAvItDetail(int avPos, String vId, String sId) {
        // Same rule as the video path: a positive series id selects AvItDetailActivity, otherwise
        // AvItUserDetailActivity. This path always asks for a result.
        int seriesId = Integer.valueOf(sId);
        Intent detail;
        if (seriesId > 0) {
            detail = new Intent(getContext(), AvItDetailActivity.class);
        } else {
            detail = new Intent(getContext(), AvItUserDetailActivity.class);
        }
        detail.putExtra("id", vId).putExtra("seriesId", sId);
        mPosition = avPos;
        startActivityForResult(detail, REQUEST_AV_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the detail request code and non-null data is handled. The "choice"
        // extra is the liked state, false when absent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_AV_DETAIL && data != null) {
                int likePos = mPosition;
                boolean hasLiked = data.getBooleanExtra("choice", false);
                if (likePos >= 0) {
                    // If the row is on screen its checkbox gives the current state, and it is
                    // updated only when it differs from the result.
                    BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(likePos);
                    if (holder != null) {
                        CheckBox likeBox = (CheckBox) holder.getView(R.id.ckb_like);
                        if (likeBox.isChecked() != hasLiked) updateLikeData(likeBox, likePos, hasLiked);
                    } else {
                        // When the row is off screen, the stored bean is updated if its state
                        // differs, and a rebind is requested.
                        BaseAdapter<MinePublishVideoBean.VedioListBean> adapter = (BaseAdapter<MinePublishVideoBean.VedioListBean>) mRecyclerView.getAdapter();
                        if ((adapter.getData().get(likePos).is_like == 1) != hasLiked) updateLikeData(null, likePos, hasLiked);
                    }
                }
            }
        }
    }

    /**
     * Flips one bean's like state and count and its list of liker avatars, then asks the adapter
     * to rebind that row. For example, like_number 5 with liked true becomes 6 with is_like 1, and
     * unliking gives 4 with is_like 2. likeBox is not read here; the rebind redraws the checkbox.
     */
    public void updateLikeData(CheckBox likeBox, int likePos, boolean liked) {
        BaseAdapter<MinePublishVideoBean.VedioListBean> baseAdapter = (BaseAdapter<MinePublishVideoBean.VedioListBean>) mRecyclerView.getAdapter();
        MinePublishVideoBean.VedioListBean bean = baseAdapter.getData().get(likePos);
        if (liked) {
            bean.is_like = 1;
            bean.like_number += 1;
        } else {
            bean.is_like = 2;
            bean.like_number -= 1;
        }

        // Without a logged-in user only the flag and count change; the avatar list is left as it
        // is.
        UserInfo userInfo = AppManager.get().getUserInfo();
        if (userInfo != null) {
            // A missing like list is created so the user's avatar can be appended.
            if (bean.like_list == null) bean.like_list = new ArrayList<>();
            if (!liked) {
                // Removes the first liker whose id matches the user's id, ignoring case. The loop
                // breaks right after the remove, so iteration does not continue over the changed
                // list.
                for (MinePublishVideoBean.VedioListBean.LikeListBean likeHeadBean : bean.like_list) {
                    if (likeHeadBean.id.equalsIgnoreCase(userInfo.id)) {
                        bean.like_list.remove(likeHeadBean);
                        break;
                    }
                }
            } else {
                // On like, the user's id and picture are appended as a new liker entry at the end
                // of the list.
                MinePublishVideoBean.VedioListBean.LikeListBean likeHeadBean = new MinePublishVideoBean.VedioListBean.LikeListBean();
                likeHeadBean.id = userInfo.id;
                likeHeadBean.headImg = userInfo.user_pic;
                bean.like_list.add(likeHeadBean);
            }
        }
        // The rebind runs bind again on the changed bean, which refreshes the checkbox, the count
        // and the avatar list.
        baseAdapter.notifyItemChanged(likePos);
    }
}
