/*
 * Shows a paged list of published posts with their like state. The refresh widget hands page
 * numbers to requestListDataFromNet, which sends them with the page size and the host's uid to the
 * appointer. responseListData then replaces the list on page 1 or appends later pages, and tells
 * the widget whether more pages exist. A tap on a row's like box goes to the appointer after a
 * login check, and updateLikeState applies the outcome to the row. A tap elsewhere opens one of
 * two detail screens for result, and onActivityResult brings back the like state chosen there.
 * isFirstLoad decides whether an empty or failed answer shows the no-data view or just empties the
 * list.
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
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PostDetailActivity;
import com.gartatia.activity.PostShowDetailActivity;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.MinePublishDynamicAppointer;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.model.Img;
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
 * 发布 -- 动态: the posts I (or the user in the host's "uid" extra) published, with likes.
 */
public class MinePublishDynamicFragment extends BaseFragment {
    /**
     * Results are acted on in onActivityResult only when they come back under this request code.
     */
    private static final int REQUEST_POST_DETAIL = 8;
    private MinePublishDynamicAppointer appointer = new MinePublishDynamicAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page number handed out by either action; set before each request.
     */
    private int mPage;
    private int mPageSize = 10;
    /**
     * Stays true until an answer gets past the failure and empty-first-page checks in
     * responseListData. While it is true, a failure or an empty first page shows the no-data view
     * instead of clearing the list.
     */
    private boolean isFirstLoad = true;

    public static MinePublishDynamicFragment newInstance() {
        return new MinePublishDynamicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
                // Refresh and load-more run the same request; only the page number they pass
                // differs.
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
        BaseAdapter<AppFindPostListBean.PostListBean> adapter = new BaseAdapter<AppFindPostListBean.PostListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so getViewHolder is asked for a new holder
                // per position rather than sharing one between rows.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_publish_dynamic, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppFindPostListBean.PostListBean item = (AppFindPostListBean.PostListBean) data;
                        Glides.loadAvatarFormUrl(item.user_pic, (ImageView) holder.getView(R.id.img_user_pic));
                        holder.setText(R.id.tv_username, item.username);
                        holder.setText(R.id.tv_create_time, Apps.getDate(item.create_time));
                        holder.setText(R.id.tv_content, item.content);
                        // A null or empty circle name is shown as an empty string.
                        holder.setText(R.id.tv_circle_name, TextUtils.isEmpty(item.circle_name) ? "" : item.circle_name);

                        // Only the first picture of the post is shown in the list.
                        ImageView pic = (ImageView) holder.getView(R.id.img_pic);
                        if (TextUtils.isEmpty(item.pic)) {
                            pic.setVisibility(View.GONE);
                        } else {
                            pic.setVisibility(View.VISIBLE);
                            Glides.loadFormUrl(Apps.getImgs(item.pic).get(0).url, pic);
                        }

                        RecyclerView likeList = (RecyclerView) holder.getView(R.id.likeList);
                        // Each liker becomes an Img carrying the liker's id and head image, which
                        // is the form the avatar row takes. A fresh adapter is made on every bind.
                        if (item.like_list != null && item.like_list.size() > 0) {
                            List<Img> likeItems = new ArrayList<>();
                            for (AppFindPostListBean.PostListBean.LikeListBean like : item.like_list) {
                                Img img = new Img();
                                img.id = like.id;
                                img.url = like.headImg;
                                likeItems.add(img);
                            }
                            AvatarAdapter avatarAdapter = new AvatarAdapter(getContext());
                            likeList.setAdapter(avatarAdapter);
                            avatarAdapter.invalidate(likeItems);
                        } else {
                            // Clearing the adapter keeps avatars from an earlier bind of this
                            // holder off a post with no likes.
                            likeList.setAdapter(null);
                        }

                        CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
                        // is_like uses 1 for liked; any other value shows the box unchecked. The
                        // count is shown as plain text.
                        ckb_like.setChecked(item.is_like == 1);
                        ckb_like.setText("" + item.like_number);
                        holder.setText(R.id.tv_comment_number, "" + item.comment_number);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        AppFindPostListBean.PostListBean bean = getData(position);
                        if (view.getId() == R.id.ckb_like) {
                            CheckBox likeBox = (CheckBox) view;
                            // Likes need a logged-in user; without one the snackbar shows and no
                            // request is sent.
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                                return;
                            }
                            appointer.user_likePost(position, bean, likeBox);
                        } else if (bean.is_show == 1) {
                            PostShowDetailActivity.beginActivityForResult(MinePublishDynamicFragment.this, position, "" + bean.id);
                        } else {
                            PostDetailActivity.beginActivityForResult(MinePublishDynamicFragment.this, position, "" + bean.id);
                        }
                    }
                });
                // Registers the like box as a child click target, which is why onItemClick can
                // receive it as view and compare its id.
                holder.setItemChildViewClickListener(R.id.ckb_like);
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommon8dpDecoration dividerDecoration = new DividerCommon8dpDecoration(getContext());
        // One decoration object supplies the paint, visibility and margin of the dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Shows the refresh state; the request itself leaves through the actions set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // The uid comes from the host activity's intent; when the extra is absent, getStringExtra
        // gives null.
        appointer.app_findPostList(args, getActivity().getIntent().getStringExtra("uid"));
    }

    public void responseListData(boolean isOk, int page, AppFindPostListBean bean, AppExp exp) {
        mRefreshRecyclerView.endPage();
        // A failure with an exception shows its message. The no-data view appears only if nothing
        // has loaded yet, so a failed later page keeps the rows already shown.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) visibleNoData();
            return;
        }
        // An empty first page shows the no-data view on first load or clears the rows on a later
        // refresh. isFirstLoad stays unchanged on this path.
        if (page == 1 && (bean == null || bean.postList == null || bean.postList.isEmpty())) {
            if (isFirstLoad) {
                visibleNoData();
            } else {
                @SuppressWarnings("unchecked")
                BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
                adapter.setData(new ArrayList<AppFindPostListBean.PostListBean>());
            }
            return;
        }
        if (isOk && page == 1) inVisibleLoading();
        isFirstLoad = false;
        if (bean != null && bean.postList != null && bean.postList.size() > 0) {
            @SuppressWarnings("unchecked")
            BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
            if (page == 1) adapter.setData(bean.postList);
            else adapter.addItems(bean.postList);
            // A full page means more may follow. With a page size of 10, an answer of 10 posts
            // offers the next page, while 7 posts mark the end.
            if (bean.postList.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else if (isOk) {
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * The like request succeeded: the row takes the new state, its count moves by one and my
     * avatar joins or leaves its like list.
     */
    public void updateLikeState(CheckBox likeBox, int position, String id, boolean liked) {
        @SuppressWarnings("unchecked")
        BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
        // Positions outside the current list are ignored, for example when a refresh has shortened
        // the list since the request went out.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        AppFindPostListBean.PostListBean bean = adapter.getData(position);
        PostListFragment.applyLike(bean, liked);
        // Rebinding the row makes the like box and count match the updated bean.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen hands back the final like state of the row it was opened from.
        if (requestCode == REQUEST_POST_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            int likePos = data.getIntExtra("likePos", -1);
            boolean liked = data.getBooleanExtra("choice", false);
            @SuppressWarnings("unchecked")
            BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
            // likePos defaults to -1, which fails the range check. The row is updated only when
            // its state differs: row 3 with is_like 1 and choice false is set to not liked, while
            // choice true leaves it alone.
            if (likePos >= 0 && likePos < adapter.getItemCount() && (adapter.getData(likePos).is_like == 1) != liked) {
                updateLikeState(null, likePos, data.getStringExtra("id"), liked);
            }
        }
    }
}
