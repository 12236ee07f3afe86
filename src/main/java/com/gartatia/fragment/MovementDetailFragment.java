/*
 * Shows one activity's details. loadData asks the appointer for share info and activity info by
 * the id from the arguments. Once the activity arrives, setData fills the header, builds a two-tab
 * pager for the details text and the comments, and wires the footer buttons for commenting,
 * collecting, dialing and signing up. The comment count in the second tab title starts from the
 * loaded data and then moves with add and delete events from EventBus, which is registered when
 * the view is created and unregistered in onDestroy. Every footer action is wired only inside
 * setData, and commenting and signing up check login first.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.MovementJoinPayActivity;
import com.gartatia.activity.ReportActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.dialog.SignupMessageAlertDialog;
import com.gartatia.eventbus.EventMovementDetailFragment;
import com.gartatia.fragment.appointer.MovementDetailAppointer;
import com.gartatia.fragment.presenter.CommentOnlyPresenter;
import com.gartatia.model.AppActivityInfoBean;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.gartatia.widget.HeadViewMovementDetail;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.SoftKeyboardHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.Set;

/**
 * desc   : 活动详情
 */

public class MovementDetailFragment extends BaseFragment {

    /**
     * Activity id read from the "id" argument; stays 0 when no arguments are given, and is used
     * for every request and as the comment page's id.
     */
    private int mId;
    private TabLayout tab_layout;
    private ViewPager viewpager_content;
    private LinearLayout ll_head_content;
    private CheckBox ckb;
    private TextView tv_call, tv_comment, sign_up;
    private CommentParentSubFragment mCommentFragment;
    /**
     * Comment pages whose presenter has already been bound; HashSet.add returning false is what
     * stops a page from getting a second presenter.
     */
    private final Set<Fragment> mBoundPages = new HashSet<>();
    /**
     * Must match the length of TABNAMES, since getPageTitle indexes that array by position.
     */
    private static final int CIRCLE_PAGE_COUNT = 2;
    /**
     * Assigned by setData only when the bean and its activityInfo are non-null; null until then,
     * which the event handler and the report action check.
     */
    private AppActivityInfoBean mAppActivityInfoBean;
    private MovementDetailAppointer appointer = new MovementDetailAppointer(this);
    private int currPosition = 0;
    /**
     * Share content passed to the share utility from the share dialog; it is public and not
     * assigned anywhere in this class.
     */
    public ShareInfoVO shareInfoVO;
    private static final String[] TABNAMES = {"活动详情", "评论"};
    private SoftKeyboardHelper mKeyboardHelper;
    private View commentView, layout_footer;
    /**
     * Comment total shown in the second tab; seeded from comment_number only when that is nonzero,
     * then changed by one per add or delete event.
     */
    private int commentNumber;

    public static MovementDetailFragment newInstance(Bundle args) {
        MovementDetailFragment fragment = new MovementDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the share menu never appears.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getInt("id", 0);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated so the bus holds no reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    //类似于订阅事件  这个方法就是处理接受到事件之后的逻辑
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventMovementDetailFragment event) {
        //刷新处理
        processEventBus(event);
    }

    /**
     * 数据处理事务
     *
     * @param event
     */
    public void processEventBus(EventMovementDetailFragment event) {
        // 根据对象属性区分不同事件
        if (event.getType().equals("add")) {
            // Counts change only after setData has run, because the tab being renamed exists only
            // once the pager adapter is set; e.g. with 3 comments loaded, an add event makes the
            // tab read 评论(4).
            if (mAppActivityInfoBean != null && mAppActivityInfoBean.activityInfo != null) {
                commentNumber++;
                tab_layout.getTabAt(1).setText("评论(" + commentNumber + ")");
            }
        } else if (event.getType().equals("delete")) {
            if (mAppActivityInfoBean != null && mAppActivityInfoBean.activityInfo != null) {
                commentNumber--;
                // At zero the tab falls back to the bare title instead of 评论(0); e.g. 1 comment
                // and one delete event gives 评论.
                tab_layout.getTabAt(1).setText(commentNumber == 0 ? "评论" : "评论(" + commentNumber + ")");
            }
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_movement_detail,
                container, false);
        // The inflated layout is passed to the base class in place of the container, and the base
        // class's result becomes this fragment's view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View rootView) {
        commentView = Views.find(rootView, R.id.commentView);
        layout_footer = Views.find(rootView, R.id.layout_footer);
        // Starts in the idle state, with the comment input hidden and the action footer shown; the
        // keyboard listener below swaps the two.
        commentView.setVisibility(View.GONE);
        layout_footer.setVisibility(View.VISIBLE);
        // The helper is attached to the activity's content view rather than this fragment's root.
        mKeyboardHelper = new SoftKeyboardHelper(getActivity().findViewById(android
                .R.id.content));
        mKeyboardHelper.setListener(new SoftKeyboardHelper.OnSoftKeyboardStateChangeListener() {

            @Override
            public void onKeyboardShow() {
                commentView.setVisibility(View.VISIBLE);
                layout_footer.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide() {
                commentView.setVisibility(View.GONE);
                layout_footer.setVisibility(View.VISIBLE);
            }
        });
        ll_head_content = (LinearLayout) rootView.findViewById(R.id.ll_head_content);
        // Emptied here; setData fills it through the header widget once the activity is loaded.
        ll_head_content.removeAllViews();
        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);
        tv_call = Views.find(rootView, R.id.tv_call);
        tv_comment = Views.find(rootView, R.id.tv_comment);
        sign_up = Views.find(rootView, R.id.sign_up);
        ckb = Views.find(rootView, R.id.collect);
    }


    @Override
    public void loadData() {
        // Both requests start together with no ordering between them; the share-info call takes
        // the id as a string, the activity-info call as an int.
        appointer.app_shareInfo(3, "" + mId);
        appointer.app_activity_info(mId);
    }

    public void setData(final AppActivityInfoBean bean) {

        // A null bean or missing activityInfo leaves the screen empty and the stored bean
        // unchanged.
        if (bean == null || bean.activityInfo == null) {
            return;
        }
        mAppActivityInfoBean = bean;
        HeadViewMovementDetail headView = new HeadViewMovementDetail(getContext());
        headView.setGroupView(ll_head_content, bean);

        // The adapter is set only here, after the bean is stored, because the details page reads
        // activityInfo.info when it is created.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tab_layout.setupWithViewPager(viewpager_content);
        // With zero comments the tab keeps its plain title from getPageTitle and commentNumber
        // keeps its current value.
        if (mAppActivityInfoBean.activityInfo.comment_number != 0) {
            commentNumber = mAppActivityInfoBean.activityInfo.comment_number;
            tab_layout.getTabAt(1).setText("评论(" + mAppActivityInfoBean.activityInfo
                    .comment_number + ")");
        }

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else {
                    // Switches to the comments tab (index 1) and raises the keyboard on the input
                    // field found in this fragment's view.
                    viewpager_content.setCurrentItem(1);
                    Uis.showSoftInput(Views.find(MovementDetailFragment.this.getView(), R.id.input));
                }
            }
        });

        if (bean.activityInfo.is_collect == 1) {
            ckb.setChecked(true);
        } else {
            ckb.setChecked(false);
        }
        ckb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bean is the same object as mAppActivityInfoBean, so the is_collect
                // written by setCheckBox decides the next toggle: collected (1) sends 2, anything
                // else sends 1.
                if (bean.activityInfo.is_collect == 1) {
                    appointer.user_collectActivity(mId, 2);
                } else {
                    appointer.user_collectActivity(mId, 1);
                }
            }
        });

        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the contact number filled in but does not
                // place the call.
                Intent call = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:" + bean.activityInfo.link_phone));
                startActivity(call);
            }
        });
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginSignUpAlert(bean);
            }
        });
    }

    public void beginSignUpAlert(final AppActivityInfoBean bean) {
        // Logged-out users get the login prompt and no dialog.
        if (!AppManager.get().hasLogin()) {
            showUnLoginSnackbar();
            return;
        }
        SignupMessageAlertDialog delHintDialog = new SignupMessageAlertDialog();
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the positive button continues to sign-up; any other button does nothing
                // here.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    beginSignUp(bean);
                }
            }
        });
    }

    public void beginSignUp(AppActivityInfoBean bean) {
        // Exact comparison with zero: a free activity passes false to the user-info request, any
        // nonzero fee passes true.
        if (bean.activityInfo.money == 0.0F) {
            appointer.app_newGetUserInfo(mId, false);
        } else {
            appointer.app_newGetUserInfo(mId, true);
        }
    }

    /**
     * Requires setData to have run, since it copies id, icon, title, strTime and money from the
     * loaded activity into the request before opening the payment screen.
     */
    public void beginPayPage(JoinActRequestBean rbean) {
        rbean.id = mAppActivityInfoBean.activityInfo.id;
        rbean.icon = mAppActivityInfoBean.activityInfo.icon;
        rbean.title = mAppActivityInfoBean.activityInfo.title;
        rbean.strTime = mAppActivityInfoBean.activityInfo.strTime;
        rbean.money = mAppActivityInfoBean.activityInfo.money;
        MovementJoinPayActivity.beginActivity(getContext(), rbean);
    }

    /**
     * Type 1 marks the activity collected and any other value uncollected. The caller gets
     * RESULT_OK after an uncollect.
     */
    public void setCheckBox(int type) {
        // Updates the stored flag as well as the box, so the collect click listener sends the
        // opposite request next time.
        if (type == 1) {
            mAppActivityInfoBean.activityInfo.is_collect = 1;
            ckb.setChecked(true);
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, data);
        } else {
            mAppActivityInfoBean.activityInfo.is_collect = 0;
            ckb.setChecked(false);
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through; the base class's result is returned even when the share dialog
        // was opened.
        if (item.getItemId() == R.id.action_more) {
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
                // Dispatches on the id of the tapped view inside the dialog, not on which.
                switch (v.getId()) {
                    case R.id.report:
                        // Report is skipped until the activity has loaded, since it needs the
                        // activity id.
                        if (mAppActivityInfoBean != null)
                            ReportActivity.beginActivity(getContext(), mAppActivityInfoBean.activityInfo.id + "",
                                    Constants.Report.ACT_DETAIL);
                        break;
                    case R.id.weixin:
                    case R.id.weixinq:
                    case R.id.copy:
                    case R.id.weibo:
                    case R.id.qq:
                    case R.id.qzone:
                    case R.id.sina:
                    case R.id.weixin_q:
                        // Every share target goes through one helper, which receives the tapped
                        // view and the current share info.
                        CompatSycnVote2Data.shareUmengSocialUtil(getActivity(), v, shareInfoVO);
                        break;
                }
            }
        });

    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored to the first child of the activity's content view, with an action that opens
        // the login screen.
        Snackbar snackbar = Snackbar.make(((ViewGroup) (getActivity()
                .getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content))).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT).setAction("去登录", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new android.content.Intent(MovementDetailFragment.this
                        .getContext(), UserActivity.class));
            }
        });
        // White background with black message text.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the short duration given to make, so the prompt stays up for LENGTH_LONG.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /**
     * Builds the two tabs: position 0 is the details text, position 1 the comment list with its
     * presenter attached.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 reads activityInfo.info from the loaded bean, which setData guarantees exists
            // before this adapter is set.
            Fragment fragment;
            currPosition = position;
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                intent.getStringExtra("circleId");
            }
            // The comments page gets the module, the report type and the activity id as a string
            // in its arguments.
            if (position == 1) {
                fragment = new CommentOnlyFragment();
                Bundle mArgs = new Bundle();
                mArgs.putSerializable("module", Constants.Module.ACT);
                mArgs.putSerializable("reportType", Constants.Report.ACT_COMMENT);
                mArgs.putString("id", mId + "");
                fragment.setArguments(mArgs);

                CommentOnlyPresenter p = new CommentOnlyPresenter();
                ((CommentOnlyFragment) fragment).bindPresenter(p);
                p.bindView((CommentOnlyFragment) fragment);
                // Recording the page here lets instantiateItem see it as already bound and skip a
                // second presenter.
                mBoundPages.add(fragment);


            } else {
                //获取活动详情内容
                fragment = MovementDetailSubFragment.newInstance(mAppActivityInfoBean
                        .activityInfo.info);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for this
            // position, so a page restored by the fragment manager arrives here without a
            // presenter and is bound now; add returning false skips pages already bound in
            // getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CommentOnlyFragment && mBoundPages.add((Fragment) item)) {
                CommentOnlyPresenter p = new CommentOnlyPresenter();
                ((CommentOnlyFragment) item).bindPresenter(p);
                p.bindView((CommentOnlyFragment) item);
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

}
