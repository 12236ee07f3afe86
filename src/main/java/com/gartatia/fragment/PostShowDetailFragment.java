/*
 * Shows one post's detail with its comments in an expandable list and lets the reader like, share,
 * report, delete, mark as essence or recommend it. On first show the presenter is asked for the
 * detail and for share info; showDetail and setShareInfoVO store the results, and the post held in
 * mPostDetail drives both the options dialog and the toggles it sends back to the presenter. The
 * presenter's result callbacks update that post and redraw the adapter, and they post an
 * EventCirclePostList on the default EventBus after a successful delete, essence or recommend
 * change.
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
import com.gartatia.activity.MovementDetailActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.PostShowCommentAdapter;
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

public class PostShowDetailFragment extends
        CommentAvailableFragment<PostDetailContract.IPresenter>
        implements PostDetailContract.IView {

    private static final String TAG = PostShowDetailFragment.class.getSimpleName();

    private Bundle mArgs;
    private ExpandableRecyclerView mCommentList;
    private PostShowCommentAdapter mAdapter;
    /**
     * Null until showDetail runs; showDialog does nothing while it is null, and the dialog's
     * listeners read it again when they fire.
     */
    private PostDetail mPostDetail;
    /**
     * Filled only through setShareInfoVO; share clicks pass whatever value it holds at that
     * moment, so before the share info arrives it is still null.
     */
    private ShareInfoVO shareInfoVO;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are kept for the whole lifetime because both onFirstShow and onRetry send the
        // same bundle to loadDetail.
        mArgs = ensureArgs();
    }

    @Override
    public Constants.Module getModule() {
        return Constants.Module.POST;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        // The list comes from inside the refresh wrapper; the adapter must be attached before
        // super.onInitView runs, since the base class may rely on the list already being set up.
        ExpandableRefreshRecyclerView srl = Views.find(root, R.id.srl);
        mCommentList = srl.getRecyclerView();
        mAdapter = new PostShowCommentAdapter(getContext());
        mCommentList.setAdapter(mAdapter);
        // Clicks on views with id actiPart in parent rows are sent to onParentClick below.
        mAdapter.parentClickTargets(R.id.actiPart)
                .listenParentClick(this);
        super.onInitView(root);
    }

    @Override
    protected void onFirstShow() {
        presenter.loadDetail(mArgs);
        // The string under the "id" argument key identifies the post for the share info request;
        // the reply reaches setShareInfoVO.
        presenter.app_shareInfo(6, mArgs.getString("id"));
    }

    @Override
    protected void onRetry() {
        // A retry reloads only the detail, so share info from the first load is not requested
        // again.
        presenter.loadDetail(mArgs);
    }

    @Override
    public void onLikeSuccess() {
        super.onLikeSuccess();
        // The like box's new checked state is pushed into the header row so the count and icon
        // shown there match.
        mAdapter.invalidateHeaderForLike(getLikeBox().isChecked());
    }

    @Override
    public void showDetail(PostDetail detail) {
        mAdapter.insertHeader(detail);
        mPostDetail = detail;
        // An is_like value of 2 means liked here; any other value, such as 0 or 1, binds as not
        // liked.
        bindLike(detail.like_number, detail.is_like == 2);
    }

    @Override
    public void deletePostResult(boolean isOk, String message) {
        Msgs.shortToast(getContext(), message);
        if (isOk) {
            // The event goes out before finish(), so subscribers hear about the deletion while
            // this screen is closing.
            EventBus.getDefault().post(new EventCirclePostList());
            getActivity().finish();
        }
    }

    @Override
    public void essencePostResult(boolean isOk, String message, int type) {
        Msgs.shortToast(getContext(), message);
        if (isOk) {
            EventBus.getDefault().post(new EventCirclePostList());
            // type is the value sent in essencePost, so after success the stored flag matches the
            // server and the next dialog shows the opposite action.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other menu items fall through to the base handling untouched; the base result is
        // returned even for action_more.
        if (id == R.id.action_more) {
            showDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialog() {
        if (mPostDetail != null) {
            // A new dialog is built on each tap, and its listeners are attached right after
            // show(), all reading the current mPostDetail.
            ShareSelectPostDialog mDialog = new ShareSelectPostDialog();
            mDialog.show(getChildFragmentManager(), null);
            mDialog.setOnShowListener(new BaseDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    View delView = Views.find((Dialog) dialog, R.id.delete);//删除
                    View report = Views.find((Dialog) dialog, R.id.report);//举报
                    TextView essence = Views.find((Dialog) dialog, R.id.essence);//精华帖
                    TextView recommend = Views.find((Dialog) dialog, R.id.recommend);//推荐帖

                    // user types 2 and 3 may manage posts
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

                    // Only a flag equal to 1 selects the cancel label; 0, 2 or any other value
                    // shows the set label.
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
                public void onClick(DialogInterface dialog, View v, int which) {
                    // The six share targets share one call; the utility receives the tapped view,
                    // from which it can tell which target was chosen.
                    switch (v.getId()) {
                        case R.id.qq:
                        case R.id.qzone:
                        case R.id.weibo:
                        case R.id.weixinq:
                        case R.id.weixin:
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
                            // The toggle sends the opposite state: is_essence 1 sends 2, anything
                            // else sends 1; the reply arrives in essencePostResult with this type.
                            presenter.essencePost(mPostDetail.id, (mPostDetail.is_essence == 1 ? 2 : 1));
                            break;
                        case R.id.recommend:
                            // Same toggle rule as essence: is_commend 1 sends 2, otherwise 1,
                            // answered in commendPostResult.
                            presenter.commendPost(mPostDetail.id, (mPostDetail.is_commend == 1 ? 2 : 1));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Delete needs confirmation in a second dialog; only its positive button calls the presenter.
     */
    private void preDelete() {
        DelHintDialog delHintDialog = new DelHintDialog();
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The circle id is turned into a string by concatenation, so an int 12 becomes
                    // "12".
                    presenter.deletePost(mPostDetail.id, mPostDetail.circle_id + "");
                }
            }
        });
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the activity's content view; the action
        // opens UserActivity only while the fragment is still attached.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        // White background with black text is applied by hand, so the text view is found by the
        // support library's snackbar_text id.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void setShareInfoVO(ShareInfoVO shareInfoVO) {
        this.shareInfoVO = shareInfoVO;
    }

    @Override
    public void onParentClick(RecyclerView parent, View view) {
        super.onParentClick(parent, view);
        int vId = view.getId();
        // The header is read from the adapter, so this works from what insertHeader last stored
        // rather than from mPostDetail.
        PostDetail detail = mAdapter.getHeader();
        if (vId == R.id.actiPart) {
            MovementDetailActivity.beginActivity(getContext(), detail.activity_id);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // Only image items respond; other item clicks are ignored and the base handler is not
        // called.
        if (view.getId() == R.id.imgItem) {
            Apps.viewImgs(getActivity(), parent, view);
        }
    }

    @Override
    public void onReceiveCommentEvent(Bundle args) {
        super.onReceiveCommentEvent(args);
        // A bundle without "count" yields 0, which is then written into the adapter as the comment
        // count.
        int count = args.getInt("count", 0);
        mAdapter.updateCommentCount(count);
    }
}
