/*
 * Shows one post with its comments, its like state and a more-actions dialog for sharing,
 * reporting, deleting and moderation. onFirstShow asks the presenter for the post detail and the
 * share info. showDetail inserts the post into the comment adapter as its header and keeps it as
 * mPostDetail, which the dialog, delete, report and moderation paths all read. The delete, essence
 * and recommend results show their message as a toast and, on success, post EventCirclePostList on
 * the default EventBus. Every share target receives shareInfoVO as set by setShareInfoVO.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.PostCommentAdapter;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.DelHintDialog;
import com.gartatia.dialog.ShareSelectPostDialog;
import com.gartatia.eventbus.EventCirclePostList;
import com.gartatia.fragment.contract.PostDetailContract;
import com.gartatia.model.PostDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.gartatia.widget.ExpandableRefreshRecyclerView;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.expandablerecyclerview.widget.ExpandableRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class PostDetailFragment extends CommentAvailableFragment<PostDetailContract.IPresenter>
        implements PostDetailContract.IView {
    private static final String TAG = PostDetailFragment.class.getSimpleName();

    private Bundle mArgs;
    private PostCommentAdapter mAdapter;
    private ExpandableRecyclerView mCommentList;
    private PostDetail mPostDetail;
    private ShareInfoVO shareInfoVO;

    /**
     * Enables the options menu so the more item inflated in onCreateOptionsMenu appears.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.POST;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_detail, container, false);
    }

    /**
     * mAdapter must exist before showDetail, onLikeSuccess or a comment event arrive, because they
     * call it without a null check.
     */
    @Override
    public void onInitView(View root) {
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new PostCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        super.onInitView(root);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        if (view.getId() == R.id.imgItem)
            Apps.viewImgs(getActivity(), parent, view);
    }

    /**
     * Share info is requested with type 6 and the post id from the arguments; onRetry reloads only
     * the detail, not the share info.
     */
    @Override
    protected void onFirstShow() {
        presenter.loadDetail(mArgs);
        presenter.app_shareInfo(6, mArgs.getString("id"));
    }

    @Override
    protected void onRetry() {
        presenter.loadDetail(mArgs);
    }

    /**
     * An is_like value of 2 is passed as liked and any other value as not liked; like_number
     * supplies the count.
     */
    @Override
    public void showDetail(PostDetail detail) {
        mAdapter.insertHeader(detail);
        mPostDetail = detail;
        bindLike(detail.like_number, detail.is_like == 2);
    }

    /**
     * After the base class handles a successful like, the header is redrawn with the like box's
     * current checked state.
     */
    @Override
    public void onLikeSuccess() {
        super.onLikeSuccess();
        mAdapter.invalidateHeaderForLike(getLikeBox().isChecked());
    }

    /**
     * On success the list event is posted first and then the hosting activity is closed.
     */
    @Override
    public void deletePostResult(boolean isOk, String message) {
        Msgs.shortToast(getContext(), message);
        if (isOk) {
            EventBus.getDefault().post(new EventCirclePostList());
            getActivity().finish();
        }
    }

    /**
     * Here, and in commendPostResult, type is the value that was sent to the presenter, so storing
     * it keeps mPostDetail in step and the next dialog offers the opposite action. For example,
     * is_essence 1 sends 2, 2 is stored, and the dialog then offers to set essence.
     */
    @Override
    public void essencePostResult(boolean isOk, String message, int type) {
        Msgs.shortToast(getContext(), message);
        if (isOk) {
            EventBus.getDefault().post(new EventCirclePostList());
            mPostDetail.is_essence = type;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void commendPostResult(boolean isOk, String message, int type) {
        Msgs.shortToast(getContext(), message);
        if (isOk) {
            EventBus.getDefault().post(new EventCirclePostList());
            mPostDetail.is_commend = type;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The more item opens the action dialog, and the method still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            showDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until showDetail has stored a post, so the dialog is never built without
     * mPostDetail.
     */
    public void showDialog() {
        if (mPostDetail != null) {
            ShareSelectPostDialog mDialog = new ShareSelectPostDialog();
            mDialog.show(getChildFragmentManager(), null);
            mDialog.setOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    View delView = Views.find((Dialog) dialog, R.id.delete);
                    View report = Views.find((Dialog) dialog, R.id.report);
                    TextView essence = Views.find((Dialog) dialog, R.id.essence);
                    TextView recommend = Views.find((Dialog) dialog, R.id.recommend);
                    // Types 2 and 3 get the essence and recommend actions. The delete visibility
                    // set here is always overridden by the is_me block, so delete is shown only
                    // when is_me is 1. For example, user_type 3 with is_me 0 shows essence and
                    // recommend, hides delete and shows report.
                    if (mPostDetail.user_type == 2 || mPostDetail.user_type == 3) {
                        essence.setVisibility(View.VISIBLE);
                        recommend.setVisibility(View.VISIBLE);
                        delView.setVisibility(View.VISIBLE);
                    } else {
                        essence.setVisibility(View.GONE);
                        recommend.setVisibility(View.GONE);
                        delView.setVisibility(View.GONE);
                    }
                    if (mPostDetail.is_me == 1) {
                        report.setVisibility(View.GONE);
                        delView.setVisibility(View.VISIBLE);
                    } else {
                        report.setVisibility(View.VISIBLE);
                        delView.setVisibility(View.GONE);
                    }
                    // The labels follow the current flags: a value of 1 offers the cancel action,
                    // and any other value offers the set action.
                    if (mPostDetail.is_essence == 1) {
                        essence.setText("取消精华帖");
                    } else {
                        essence.setText("设置精华帖");
                    }
                    if (mPostDetail.is_commend == 1) {
                        recommend.setText("取消推荐帖");
                    } else {
                        recommend.setText("设置推荐帖");
                    }

                }
            });
            mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int id) {
                    // All six share targets go through one call, which receives the tapped view
                    // together with shareInfoVO.
                    switch (v.getId()) {
                        case R.id.weibo:
                        case R.id.weixin:
                        case R.id.weixinq:
                        case R.id.qq:
                        case R.id.qzone:
                        case R.id.copy:
                            CompatSycnVote2Data.shareUmengSocialUtil(getActivity(), v, shareInfoVO);
                            break;
                        case R.id.delete:
                            preDelete();
                            break;
                        case R.id.report:
                            ReportActivity.beginActivity(getContext(), mPostDetail.id, Constants.Report.POST_DETAIL);
                            break;
                        case R.id.essence:
                            // Toggles between 1 and 2: a current flag of 1 sends 2, and anything
                            // else sends 1.
                            presenter.essencePost(mPostDetail.id, mPostDetail.is_essence == 1 ? 2 : 1);
                            break;
                        case R.id.recommend:
                            presenter.commendPost(mPostDetail.id, mPostDetail.is_commend == 1 ? 2 : 1);
                            break;
                    }

                }
            });
        }
    }

    /**
     * Deletion runs only after the positive button of DelHintDialog; the circle id is sent as a
     * string alongside the post id.
     */
    private void preDelete() {
        DelHintDialog delHintDialog = new DelHintDialog();
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int id) {
                if (id == Dialog.BUTTON_POSITIVE) {
                    presenter.deletePost(mPostDetail.id, "" + mPostDetail.circle_id);
                }
            }
        });
    }

    /**
     * Anchors the snackbar on the first child of the activity's content view, restyles it with a
     * white background and black text, and raises its duration to long before showing it. Its
     * action starts UserActivity only while the fragment is still added.
     */
    @Override
    public void showUnLoginSnackbar() {
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView()
                .getRootView()
                .findViewById(android.R.id.content))
                        .getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PostDetailFragment.this.isAdded())
                            startActivity(new Intent(getActivity(), UserActivity.class));
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void setShareInfoVO(ShareInfoVO shareInfoVO) {
        this.shareInfoVO = shareInfoVO;
    }

    /**
     * After the base class handles the event, the header's comment count is updated from the
     * event's "count", which is 0 when missing.
     */
    @Override
    public void onReceiveCommentEvent(Bundle args) {
        super.onReceiveCommentEvent(args);
        int count = args.getInt("count", 0);
        mAdapter.updateCommentCount(count);
    }
}
