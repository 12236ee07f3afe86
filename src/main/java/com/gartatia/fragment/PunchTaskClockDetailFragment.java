/*
 * Shows one punch-clock entry with its header, like box, comment count and a comment list, and
 * sends remarks, likes and re-punches through the appointer. loadData asks the appointer for the
 * clock info and share info. respClockInfo builds the header and wires the click handlers, and
 * setLikeCheckBox and respUserRemark apply later changes. A one-page ViewPager hosts a
 * CommentOnlyFragment bound to its own CommentOnlyPresenter. EventBus "add"/"delete" events and
 * like changes are reported to the launching activity through setResult with the list position, so
 * the caller can update its row.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchClockTaskActivity;
import com.gartatia.activity.PunchVideoMediaActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.PunchRemarkDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventPunchTaskClockDetailFragment;
import com.gartatia.fragment.appointer.PunchTaskClockDetailAppointer;
import com.gartatia.fragment.presenter.CommentOnlyPresenter;
import com.gartatia.model.PunchClockAgainBean;
import com.gartatia.model.PunchClockInfoBean;
import com.gartatia.model.PunchMediaBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.HeadViewTaskClockDetail;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchTaskClockDetailFragment extends BaseFragment implements
        SoftKeyboardHelper.OnSoftKeyboardStateChangeListener {

    /**
     * Request code for PunchClockTaskActivity; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CODE_CLOCK_TASK = 0x200;
    /**
     * Paired with CIRCLE_PAGE_COUNT: getPageTitle indexes this array by page, so raising the count
     * needs one more title here.
     */
    private static final String[] TABNAMES = {"评论"};
    private static final int CIRCLE_PAGE_COUNT = 1;
    private int currPosition = 0;
    private View commentView;
    private EditText input;
    private CheckBox like;
    private CommentOnlyFragment mCommentFragment;
    /**
     * Holds the bean from the latest respClockInfo and stays null until then, which is why the
     * event handler and the report action check it first.
     */
    private PunchClockInfoBean mPunchClockInfoBean;
    private HeadViewTaskClockDetail mHeadView;
    private String mId;
    private String mTaskId;
    /**
     * Built with this fragment at field initialisation, so it exists before onCreate and loadData
     * run.
     */
    private PunchTaskClockDetailAppointer appointer = new PunchTaskClockDetailAppointer(this);
    private TextView tv_comment_num;
    private SoftKeyboardHelper mKeyboardHelper;
    //是本人
    private boolean isManager;
    //用户id
    private String mTaskUserid;
    /**
     * No line in this class assigns it; the share dialog passes whatever it holds at click time.
     */
    public ShareInfoVO shareInfoVO;
    private ViewPager viewpager_content;
    private LinearLayout ll_head_content;
    /**
     * Gates clock-info requests in loadData: it is cleared after a request and set back to true by
     * a runnable posted 3 seconds later.
     */
    private boolean flag = true;

    /**
     * Callers put "id", "taskId", "position" and "userid" into args; onCreate reads them, with
     * position defaulting to -1.
     */
    public static PunchTaskClockDetailFragment newInstance(Bundle args) {
        PunchTaskClockDetailFragment fragment = new PunchTaskClockDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events keep arriving for
        // the fragment's whole life, not only while resumed.
        EventBus.getDefault().register(this);
        // Needed for onCreateOptionsMenu to be called and the more menu to appear.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("id");
            mTaskId = args.getString("taskId");
            position = args.getInt("position", -1);
            mTaskUserid = args.getString("userid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppManager.get().hasLogin()) {
            String id = AppManager.get().getUserInfo().id;
            if (mTaskUserid.equals(id)) {
                isManager = true;
            }
        }
        if (mHeadView != null) {
            mHeadView.setUItype(AppManager.get().hasLogin(), isManager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers the event on the thread that posted it, so the label updates assume a
     * main-thread poster.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchTaskClockDetailFragment event) {
        // "add" raises the count and shows it in brackets, e.g. 2 becomes 3 and the label reads
        // 评论(3); "delete" lowers it and shows the bare label once it reaches 0.
        if (event.getType().equals("add")) {
            if (mPunchClockInfoBean != null) {
                mPunchClockInfoBean.commentNumber += 1;
                tv_comment_num.setText("评论(" + mPunchClockInfoBean.commentNumber + ")");
            }
        } else if (event.getType().equals("delete")) {
            if (mPunchClockInfoBean != null) {
                mPunchClockInfoBean.commentNumber -= 1;
                tv_comment_num.setText(mPunchClockInfoBean.commentNumber == 0 ? "评论" : "评论(" + mPunchClockInfoBean.commentNumber + ")");
            }
        }
        if (mPunchClockInfoBean == null) {
            return;
        }
        // Same result extras as setLikeCheckBox, so the caller receives the current like state,
        // list position, comment count and favour count together.
        Intent data = new Intent();
        data.putExtra("choice", like.isChecked());
        data.putExtra("likePos", position);
        data.putExtra("number", mPunchClockInfoBean.commentNumber);
        data.putExtra("count", mPunchClockInfoBean.favourNum);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_taskclock_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // Watches the activity's content view for keyboard changes; both listener callbacks at the
        // end of the class are empty.
        mKeyboardHelper = new SoftKeyboardHelper(getActivity()
                .findViewById(android.R.id.content));
        mKeyboardHelper.setListener(this);
        tv_comment_num = Views.find(rootView, R.id.tv_comment_num);
        commentView = Views.find(rootView, R.id.commentView);
        ll_head_content = (LinearLayout) rootView.findViewById(R.id.ll_head_content);
        // Clears the header container so respClockInfo's header goes into an empty container.
        ll_head_content.removeAllViews();
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);
        like = Views.find(rootView, R.id.likeBox);
        input = Views.find(rootView, R.id.input);
        // The child fragment manager makes the comment page belong to this fragment rather than
        // the activity.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        visibleLoading();

    }

    @Override
    public void loadData() {
        //防止一下子点太多次
        ll_head_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, 3000);
        if (flag) {
            appointer.app_getClockInfo(mId);
            flag = false;
        }
        appointer.app_shareInfo(13, mId);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            currPosition = position;
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                intent.getStringExtra("circleId");
            }
            Bundle mArgs = new Bundle();
            mArgs.putSerializable("module", Constants.Module.PUNCH);
            mArgs.putSerializable("reportType", Constants.Report.PUNCH_COMMENT);
            mArgs.putString("id", mId);
            mCommentFragment = new CommentOnlyFragment();
            CommentOnlyFragment commentFragment = mCommentFragment;
            mCommentFragment.setArguments(mArgs);
            CommentOnlyPresenter presenter = new CommentOnlyPresenter();
            commentFragment.bindPresenter(presenter);
            presenter.bindView(commentFragment);
            return mCommentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != mCommentFragment) {
                mCommentFragment = (CommentOnlyFragment) item;
                CommentOnlyPresenter presenter = new CommentOnlyPresenter();
                mCommentFragment.bindPresenter(presenter);
                presenter.bindView(mCommentFragment);
            }
            return item;
        }

        @Override
        public int getCount() {
            return CIRCLE_PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }

    //评论备注
    public void showRemarkDialog(final boolean remarkAgain, final String id) {
        // Shows a new remark dialog each time. Its views are looked up in onShow, and the submit
        // handler reads the text and the shared score field.
        final PunchRemarkDialog dialog = new PunchRemarkDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                final TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                //打星数量
                final RatingBar mRatingBar = Views
                        .find((Dialog) dialog, R.id.ratingBar);
                Apps.changeRatingBarColor(mRatingBar);
                mRatingBar
                        .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                            @Override
                            @SuppressLint("SetTextI18n")
                            public void onRatingChanged(RatingBar ratingBar,
                                                        float rating, boolean fromUser) {
                                // Only whole-number ratings 0 to 5 change the title; any other
                                // value leaves the title as it was but is still stored in score.
                                if (rating == 0) {
                                    tv_title.setText("");
                                } else if (rating == 1) {
                                    tv_title.setText("很差");
                                } else if (rating == 2) {
                                    tv_title.setText("较差");
                                } else if (rating == 3) {
                                    tv_title.setText("一般");
                                } else if (rating == 4) {
                                    tv_title.setText("良好");
                                } else if (rating == 5) {
                                    tv_title.setText("优秀");
                                }
                                // score is a fragment field, so it survives between dialogs; it
                                // starts at 5.0 and is cast to int on submit, e.g. 4.0 sends 4.
                                score = rating;
                            }
                        });
                final EditText et_remark = Views.find((Dialog) dialog, R.id.et_remark);
                // A non-zero remark_id means a remark already exists, so the old score and text
                // are prefilled. Setting the rating also fires the listener above, which updates
                // the title and score.
                if (mPunchClockInfoBean.remark_id != 0) {
                    mRatingBar.setRating(mPunchClockInfoBean.score);
                    et_remark.setText(mPunchClockInfoBean.remark);
                }
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                View v, int which) {
                final EditText et_remark = Views.find((Dialog) dialog, R.id.et_remark);
                // A repeat remark is sent with the existing remark id, and a first remark with the
                // clock id; both carry the integer score and the typed text.
                if (remarkAgain) {
                    appointer.user_remarkAgain(id, (int) score, et_remark.getText()
                            .toString());
                } else {
                    appointer.user_remark(id, (int) score, et_remark.getText()
                            .toString());
                }
            }
        });
    }

    float score = 5.0f;
    /**
     * List position from the arguments, echoed back as "likePos" so the caller knows which row
     * changed.
     */
    private int position = -1;

    //获取打卡详情
    public void respClockInfo(final PunchClockInfoBean bean) {
        // A null bean is ignored and the screen keeps whatever it showed. Otherwise a new header
        // is built and bound to ll_head_content with a single click listener that dispatches by
        // view id.
        if (bean != null) {
            mHeadView = new HeadViewTaskClockDetail(getContext());
            mHeadView.setGroupView(ll_head_content, bean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_daka) {
                        //补打卡
                        if (!AppManager.get().hasLogin()) {
                            showUnLoginSnackbar();
                        } else {
                            // The re-punch request copies the clock id, text, image, audio and
                            // video from the loaded bean and starts the task activity for a result
                            // under REQUEST_CODE_CLOCK_TASK.
                            PunchClockAgainBean pcab = new PunchClockAgainBean();
                            pcab.clockId = "" + bean.id;
                            pcab.clockContent = bean.content;
                            pcab.clockImg = bean.clockImg;
                            pcab.clockMedia = bean.clockMedia;
                            pcab.clockVedio = bean.clockVedio;
                            PunchClockTaskActivity.beginActivity(PunchTaskClockDetailFragment.this,
                                    mTaskId, pcab,REQUEST_CODE_CLOCK_TASK);
                        }
                    } else if (v.getId() == R.id.btn_remark) {
                        //评论
                        showRemarkDialog(false, mId);
                    } else if (v.getId() == R.id.tv_remark) {
                        //再次评论
                        if (mPunchClockInfoBean != null) {
                            showRemarkDialog(true, "" + mPunchClockInfoBean.remark_id);
                        }
                    } else if (v.getId() == R.id.ll_media) {
                        //音频
                        PunchMediaBean bean = new PunchMediaBean();
                        bean.type = 1;
                        // Reads mPunchClockInfoBean, which is assigned to this same bean further
                        // down before any click can be handled.
                        bean.time = mPunchClockInfoBean.media_time;
                        bean.url = mPunchClockInfoBean.clockMedia;
                        PunchVideoMediaActivity.beginActivity(getContext(), bean);
                    } else if (v.getId() == R.id.ll_video) {
                        //视频
                        PunchMediaBean bean = new PunchMediaBean();
                        bean.type = 2;
                        bean.time = mPunchClockInfoBean.vedio_time;
                        bean.url = mPunchClockInfoBean.clockVedio;
                        bean.picCover = mPunchClockInfoBean.vedio_pic;
                        PunchVideoMediaActivity.beginActivity(getContext(), bean);
                    }
                }
            });
            mHeadView.setUItype(AppManager.get().hasLogin(), isManager);
            // mFavourNum keeps the favour count as loaded, so setLikeCheckBox can tell whether the
            // net like change differs from the server value.
            mPunchClockInfoBean = bean;
            mFavourNum = mPunchClockInfoBean.favourNum;
            // From here on, likes, remarks, shares and reloads use the id returned by the server,
            // not the one from the arguments.
            mId = "" + bean.id;
            // With zero comments the label keeps its layout default.
            if (mPunchClockInfoBean.commentNumber != 0) {
                tv_comment_num.setText("评论(" + mPunchClockInfoBean.commentNumber + ")");
            }
            input.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AppManager.get().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        Uis.showSoftInput(Views.find(getView(), R.id.input));
                    }
                }
            });
            like.setText("" + bean.favourNum);
            if (bean.is_favour == 1) {
                like.setChecked(true);
            } else {
                like.setChecked(false);
            }
            // Reads is_favour on the captured bean, the same object setLikeCheckBox updates, so
            // successive taps alternate between unlike (0) and like (1).
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.is_favour == 1) {
                        appointer.user_likeClock(mId, 0);
                    } else {
                        appointer.user_likeClock(mId, 1);
                    }
                }
            });
        }
    }

    //点赞
    private int mFavourNum;

    public void setLikeCheckBox(int type) {
        // Type 0 unlikes and lowers the count; any other value likes and raises it. The label and
        // check state follow.
        if (type == 0) {
            mPunchClockInfoBean.is_favour = 0;
            mPunchClockInfoBean.favourNum--;
            like.setText("" + mPunchClockInfoBean.favourNum);
            like.setChecked(false);
        } else {
            mPunchClockInfoBean.is_favour = 1;
            mPunchClockInfoBean.favourNum++;
            like.setText("" + mPunchClockInfoBean.favourNum);
            like.setChecked(true);
        }
        // The result is reported only when the count differs from the loaded value. For example,
        // loaded with 10, a like gives 11 and RESULT_OK with count 11; a later unlike returns to
        // 10 and sets RESULT_CANCELED, so the caller sees no change.
        if (mFavourNum != mPunchClockInfoBean.favourNum) {
            Intent data = new Intent();
            data.putExtra("choice", like.isChecked());
            data.putExtra("likePos", position);
            data.putExtra("number", mPunchClockInfoBean.commentNumber);
            data.putExtra("count", mPunchClockInfoBean.favourNum);
            getActivity().setResult(Activity.RESULT_OK, data);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void respUserRemark() {
        // After a remark is sent, the entry is reloaded (subject to the 3-second gate in loadData)
        // and the punch result list is told to reload.
        loadData();
        //打卡结果列表
        DispatchEventBusUtils.sendMsg_reloadPunchDetailListDaka();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful re-punch triggers the reload and list refresh; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CLOCK_TASK:
                    loadData();
                    DispatchEventBusUtils.sendMsg_reloadPunchDetailListDaka();
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The only menu action handled here; the call still falls through to the superclass.
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Every share target goes to one helper with the clicked view and shareInfoVO.
                // Report opens ReportActivity with the clock id, but only once the info has
                // loaded.
                switch (v.getId()) {
                    case R.id.qq:
                    case R.id.weibo:
                    case R.id.weixin:
                    case R.id.weixinq:
                    case R.id.qzone:
                    case R.id.copy:
                    case R.id.sina:
                    case R.id.weixin_q:
                        CompatSycnVote2Data.shareUmengSocialUtil(getActivity(), v, shareInfoVO);
                        break;
                    case R.id.report:
                        if (mPunchClockInfoBean != null) {
                            ReportActivity.beginActivity(getContext(), mPunchClockInfoBean.id + "",
                                    Constants.Report.JD_DETAIL);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored on the first child of the window's content view. The action opens UserActivity
        // so the user can log in.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow()
                .getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0),
                "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        // Styled with a white background and black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the LENGTH_SHORT passed to make, so the bar is shown for the long duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onKeyboardHide() {

    }
}
