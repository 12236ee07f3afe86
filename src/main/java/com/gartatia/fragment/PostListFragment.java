/*
 * Shows a paged list of posts chosen by the type, name and circle_id given to newInstance.
 * onCreate reads them from the arguments and every request passes them on unchanged. Rows load
 * through the appointer into responseListData. A like tap goes to appointer.user_likePost; on
 * success the appointer calls updateLikeState, which uses applyLike to change the row's bean in
 * place and then redraws that row. Detail screens send their final like state back through
 * onActivityResult. An EventCirclePostList event reloads from page 1 for as long as the fragment
 * is registered, between onCreate and onDestroy.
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
import com.gartatia.eventbus.EventCirclePostList;
import com.gartatia.fragment.appointer.PostListAppointer;
import com.gartatia.model.AppFindPostListBean;
import com.gartatia.model.Img;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommon8dpDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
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
 * 帖子列表: the posts of a circle (or of every circle), newest first, or the hottest (type 2),
 * optionally only those matching a name; each can be liked and opens its detail.
 */
public class PostListFragment extends BaseFragment {
    /**
     * onActivityResult compares incoming results against this request code.
     */
    private static final int REQUEST_POST_DETAIL = 8;

    private PostListAppointer appointer = new PostListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPageSize = 10;
    /**
     * Stays true until a reply gets past the failure and empty-first-page checks. While it is
     * true, a failure shows the no-data view.
     */
    private boolean isFirstLoad = true;

    private int type;
    private String name;
    private String circle_id;

    public static PostListFragment newInstance(int type, String name, String circleId) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        args.putString("circle_id", circleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, type stays 0 and name and circle_id stay null, and those values are
        // sent as they are.
        if (args != null) {
            type = args.getInt("type");
            name = args.getString("name");
            circle_id = args.getString("circle_id");
        }
        // Registered before the view exists and unregistered only in onDestroy, so events can
        // arrive while mRefreshRecyclerView is still null; onEventBusListener checks for that.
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
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        BaseAdapter<AppFindPostListBean.PostListBean> adapter = new BaseAdapter<AppFindPostListBean.PostListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type. RecyclerView pools holders by type, so a
                // holder is never handed to a row at another position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_post_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        bindPost(holder, (AppFindPostListBean.PostListBean) data);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        AppFindPostListBean.PostListBean bean = getData(position);
                        if (view.getId() == R.id.ckb_like) {
                            CheckBox likeBox = (CheckBox) view;
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                                return;
                            }
                            // Records the row's position on the bean itself so the like result can
                            // be matched back to a row.
                            bean.local_position = position;
                            // Nothing on the bean changes here. The row is updated only after the
                            // request succeeds, through updateLikeState.
                            appointer.user_likePost(bean, likeBox);
                        } else if (bean.is_show == 1) {
                            PostShowDetailActivity.beginActivityForResult(PostListFragment.this, position, "" + bean.id);
                        } else {
                            PostDetailActivity.beginActivityForResult(PostListFragment.this, position, "" + bean.id);
                        }
                    }
                });
                // Makes taps on the like box reach onItemClick with the box as the view, which
                // keeps them apart from taps on the rest of the row.
                holder.setItemChildViewClickListener(R.id.ckb_like);
                return holder;
            }
        };
        mRecyclerView.setAdapter(adapter);

        DividerCommon8dpDecoration dividerDecoration = new DividerCommon8dpDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void bindPost(BaseViewHolder holder, AppFindPostListBean.PostListBean item) {
        // Every optional view is set in both of its branches, so rebinding after notifyItemChanged
        // shows the bean's current state.
        Glides.loadAvatarFormUrl(item.user_pic, (ImageView) holder.getView(R.id.img_user_pic));
        holder.setText(R.id.tv_username, item.username);
        holder.setText(R.id.tv_create_time, Apps.getDate(item.create_time));
        holder.setText(R.id.tv_content, item.content);
        holder.setText(R.id.tv_circle_name, TextUtils.isEmpty(item.circle_name) ? "" : item.circle_name);
        // 精华 / 推荐 marks
        holder.getView(R.id.tv_essence).setVisibility(item.is_essence == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_commend).setVisibility(item.is_commend == 1 ? View.VISIBLE : View.GONE);

        // Only the first picture of the post is shown in the list.
        ImageView pic = (ImageView) holder.getView(R.id.img_pic);
        if (TextUtils.isEmpty(item.pic)) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
            // Apps.getImgs turns the pic field into a list of images, and only its first entry's
            // url is loaded.
            Glides.loadFormUrl(Apps.getImgs(item.pic).get(0).url, pic);
        }

        RecyclerView likeList = (RecyclerView) holder.getView(R.id.likeList);
        // Each like becomes an Img with the liker's id and head image, shown by a new
        // AvatarAdapter. A null or empty list removes the adapter, so no avatars show.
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
            likeList.setAdapter(null);
        }

        CheckBox ckb_like = (CheckBox) holder.getView(R.id.ckb_like);
        // is_like 1 shows the box as checked; any other value, including the 2 that applyLike
        // sets, leaves it unchecked.
        ckb_like.setChecked(item.is_like == 1);
        ckb_like.setText("" + item.like_number);
        holder.setText(R.id.tv_comment_number, "" + item.comment_number);
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // The filters given at creation go with every page.
        appointer.app_findPostList(args, circle_id, type, name);
    }

    public void responseListData(boolean isOk, int page, AppFindPostListBean bean, AppExp exp) {
        mRefreshRecyclerView.endPage();
        // Returns only when the failure carries an exp. With a null exp, the code goes on to the
        // bean checks below.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
        // An empty first page clears the rows and shows the no-data view, and isFirstLoad is left
        // as it was.
        if (page == 1 && (bean == null || bean.postList == null || bean.postList.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        // Hides a no-data view that an earlier empty or failed first page may have shown.
        if (page == 1) inVisibleNoData();
        isFirstLoad = false;
        // For a later page, an empty or null list only ends paging. With mPageSize 10, a page of
        // 10 rows allows another request and a page of 4 rows does not.
        if (bean != null && bean.postList != null && bean.postList.size() > 0) {
            if (page == 1) adapter.setData(bean.postList);
            else adapter.addItems(bean.postList);
            if (bean.postList.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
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
        // The position may be stale if the list was reloaded while the like request was running.
        // The bounds check and the id check make sure the row still holds the same post. For
        // example, a reply for post 42 at position 3 is dropped if position 3 now holds post 57.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        AppFindPostListBean.PostListBean bean = adapter.getData(position);
        if (!id.equals("" + bean.id)) {
            return;
        }
        applyLike(bean, liked);
        // Rebinding the row makes bindPost redraw the check box, the count and the avatar list
        // from the changed bean.
        adapter.notifyItemChanged(position);
    }

    /**
     * A like went through for this post: the new state, its count moved by one and my avatar
     * joined to or taken from its like list.
     */
    static void applyLike(AppFindPostListBean.PostListBean bean, boolean liked) {
        // 1 means liked and 2 means not liked. For example, like_number goes from 5 to 6 on a like
        // and back to 5 on an unlike.
        if (liked) {
            bean.is_like = 1;
            bean.like_number += 1;
        } else {
            bean.is_like = 2;
            bean.like_number -= 1;
        }
        UserInfo userInfo = AppManager.get().getUserInfo();
        // Without user info, only the flag and the count change and the avatar list is left as it
        // is.
        if (userInfo != null) {
            if (bean.like_list == null) bean.like_list = new ArrayList<>();
            if (liked) {
                AppFindPostListBean.PostListBean.LikeListBean like = new AppFindPostListBean.PostListBean.LikeListBean();
                like.id = userInfo.id;
                like.headImg = userInfo.user_pic;
                bean.like_list.add(like);
            } else {
                // Removes only the first entry with the user's id. The break right after remove
                // stops the for-each loop from moving its iterator past the change, which would
                // throw ConcurrentModificationException.
                for (AppFindPostListBean.PostListBean.LikeListBean like : bean.like_list) {
                    if (like.id != null && like.id.equals(userInfo.id)) {
                        bean.like_list.remove(like);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen hands back the final like state of the row it was opened from.
        if (requestCode == REQUEST_POST_DETAIL && resultCode == Activity.RESULT_OK && data != null) {
            // A missing position defaults to -1, which fails the bounds check below.
            int likePos = data.getIntExtra("likePos", -1);
            boolean liked = data.getBooleanExtra("choice", false);
            @SuppressWarnings("unchecked")
            BaseAdapter<AppFindPostListBean.PostListBean> adapter = (BaseAdapter<AppFindPostListBean.PostListBean>) mRecyclerView.getAdapter();
            // Acts only when the returned state differs from the row's. It passes the row's own
            // id, so the id check in updateLikeState passes, and it passes no check box.
            if (likePos >= 0 && likePos < adapter.getItemCount() && (adapter.getData(likePos).is_like == 1) != liked) {
                updateLikeState(null, likePos, "" + adapter.getData(likePos).id, liked);
            }
        }
    }

    /**
     * A post was written, deleted or re-marked somewhere: the list starts again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCirclePostList event) {
        // Before initView has run there is no list to refresh, so the event is ignored.
        if (mRefreshRecyclerView != null) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
