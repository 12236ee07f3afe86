/*
 * Detail screen for a punch task the user has joined. onCreate reads the task id, a user id and an
 * optional date from the arguments. loadData requests the task detail for that date, or for today
 * if none was given, and also requests share info. respUserTaskDetail receives the detail; it
 * fills the header, sets the clock-in widgets for the current status and builds the three-tab
 * pager, whose pages are created from mId, mUserId and the stored bean. A successful clock-in
 * result or a "reload" event runs loadData again, and a "close" event finishes the host activity.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchCalendarActivity;
import com.gartatia.activity.PunchClockTaskActivity;
import com.gartatia.activity.PunchRankingActivity;
import com.gartatia.activity.PunchTaskManagerActivity;
import com.gartatia.activity.PunchTaskSettingActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.PunchDakaTargetDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.eventbus.EventPunchDetailJoinFragment;
import com.gartatia.fragment.appointer.PunchDetailJoinAppointer;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchDetailJoinFragment extends BaseFragment {

    private ImageView civ_user_pic;
    private TextView tv_title;
    private TextView tv_user_name;
    private TextView tv_time;
    private TextView tv_theme_name;
    private TextView tv_area_name;
    private TextView tv_type_name;
    private TextView tv_join_name;
    private ImageView cimg_join_user_pic;
    private TextView tv_join_user_name;
    private TextView tv_clock_days;
    private TextView tv_join_user_rank;
    private TextView tv_target;
    private RatingBar rb_areastar;
    private RelativeLayout rl_ranking_per;

    private TabLayout tab_layout;
    private ViewPager viewpager_content;
    /**
     * getCount and getPageTitle both read this array, so the pager has exactly three pages, at
     * positions 0 to 2, titled in this order.
     */
    private static final String[] TABNAMES = {"打卡", "详情", "成员"};
    /**
     * Passed to the share call in showShareDialog; this class never assigns it.
     */
    public ShareInfoVO shareInfoVO;

    private TextView tv_task_manager;
    private int currPosition = 0;

    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;
    private PunchDetailContentFragment mPunchDetailContentFragment;
    private View ll_daka_target;

    private LinearLayout ll_head_content;
    /**
     * The appointer is built at field initialisation with a reference to this fragment, before any
     * arguments are read.
     */
    private PunchDetailJoinAppointer appointer = new PunchDetailJoinAppointer(this);
    private boolean isFirstLoad = true;

    private String mId;
    private String mUserId;

    public static PunchDetailJoinFragment newInstance(Bundle bundle) {
        PunchDetailJoinFragment fragment = new PunchDetailJoinFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView tv_daka_date;
    private TextView tv_clock_status;
    private Button btn_clock_status;
    /**
     * Taken from the arguments; when it is empty or absent, loadData uses Utils.getCurrentDate
     * instead.
     */
    private String mDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys "id", "userId" and "date" are read; a missing key leaves the matching field
            // null.
            mId = bundle.getString("id");
            mUserId = bundle.getString("userId");
            mDate = bundle.getString("date");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅EventBus来自任何线程
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment o) {
        if (o.getType().equals("add")) {

        } else if (o.getType().equals("delete")) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_punch_join_detail, container, false);
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        visibleLoading();
        civ_user_pic = Views.find(rootView, R.id.civ_user_pic);
        cimg_join_user_pic = Views.find(rootView, R.id.cimg_join_user_pic);
        tv_daka_date = Views.find(rootView, R.id.tv_daka_date);
        tv_clock_status = Views.find(rootView, R.id.tv_clock_status);
        btn_clock_status = Views.find(rootView, R.id.btn_clock_status);
        // Both clock widgets start hidden; respUserTaskDetail decides which one to show from
        // clockStatus.
        btn_clock_status.setVisibility(View.GONE);
        tv_clock_status.setVisibility(View.GONE);
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_user_name = Views.find(rootView, R.id.tv_user_name);
        tv_time = Views.find(rootView, R.id.tv_time);
        tv_theme_name = Views.find(rootView, R.id.tv_theme_name);
        tv_area_name = Views.find(rootView, R.id.tv_area_name);
        tv_type_name = Views.find(rootView, R.id.tv_type_name);
        tv_join_name = Views.find(rootView, R.id.tv_join_name);
        tv_join_user_name = Views.find(rootView, R.id.tv_join_user_name);
        tv_clock_days = Views.find(rootView, R.id.tv_clock_days);
        tv_join_user_rank = Views.find(rootView, R.id.tv_join_user_rank);
        tv_target = Views.find(rootView, R.id.tv_target);
        rb_areastar = Views.find(rootView, R.id.rb_areastar);
        rl_ranking_per = Views.find(rootView, R.id.rl_ranking_per);

        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);

        tv_task_manager = Views.find(rootView, R.id.tv_task_manager);
        tv_task_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchTaskManagerActivity.beginActivity(getContext(), mId);
            }
        });
        // Starts hidden; respUserTaskDetail shows it only when the logged-in user's id matches the
        // task owner's id.
        tv_task_manager.setVisibility(View.GONE);

        Views.find(rootView, R.id.tv_open_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the calendar requires a login and a loaded detail; the owner's userId is
                // passed as a string.
                if (!AppManager.get().hasLogin()) {
                    showUnLoginSnackbar();
                } else if (mPunchUserTaskDetailBean != null) {
                    PunchCalendarActivity.beginActivity(getContext(), mId, mPunchUserTaskDetailBean.userId + "", null);
                }
            }
        });
        ll_daka_target = Views.find(rootView, R.id.ll_daka_target);
        ll_daka_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens once the detail has loaded, because the dialog's show listener reads
                // the target from the bean.
                if (mPunchUserTaskDetailBean != null) {
                    showDakaTargetDialog();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The listener is set in loadData, so each reload replaces it. The click does nothing
        // until the detail has arrived.
        rl_ranking_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPunchUserTaskDetailBean != null)
                    PunchRankingActivity.beginActivity(getContext(), mId, mPunchUserTaskDetailBean);
            }
        });
        // The same date choice is used for the request and for the label. For example, with mDate
        // empty, both use today's date from Utils.getCurrentDate.
        appointer.getUserTaskDetail(mId, TextUtils.isEmpty(mDate) ? Utils.getCurrentDate() : mDate);
        tv_daka_date.setText(TextUtils.isEmpty(mDate) ? Utils.getCurrentDate() : mDate);
        // Requests the share info for this task, with the task id sent as a string.
        appointer.app_shareInfo(12, mId + "");//打卡分享信息
    }

    public void showDakaTargetDialog() {
        PunchDakaTargetDialog dialog = new PunchDakaTargetDialog();
        // The dialog is shown first and the listener is attached afterwards; when it runs, the
        // listener writes the task target into the dialog's tv_info view.
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find(((Dialog) dialog), R.id.tv_info);
                tv_title.setText(mPunchUserTaskDetailBean.target);
            }
        });
    }

    public void respUserTaskDetail(PunchUserTaskDetailBean data) {
        // The bean is stored before anything else, so the click handlers that check it for null
        // can act from now on.
        mPunchUserTaskDetailBean = data;
        if (AppManager.get().hasLogin()) {
            // The ids are compared as strings; the numeric userId is turned into a string by
            // appending it to "".
            if (AppManager.get().getUserInfo().id.equals(data.userId + ""))
                tv_task_manager.setVisibility(View.VISIBLE);
            else
                tv_task_manager.setVisibility(View.GONE);
        } else
            tv_task_manager.setVisibility(View.GONE);
        tv_title.setText(data.title);
        rb_areastar.setRating(data.areaStar);
        Glides.loadAvatarForLocalUrl(data.userPic, civ_user_pic);
        tv_user_name.setText(data.userName);
        // There are three cases. No start time gives an empty label. A start time without an end
        // time gives the first ten characters of the start followed by "~长期打卡". Otherwise the
        // label is the first ten characters of each time joined by "~".
        if (TextUtils.isEmpty(data.startTime))
            tv_time.setText("");
        else if (TextUtils.isEmpty(data.endTime) && !TextUtils.isEmpty(data.startTime))
            tv_time.setText(data.startTime.substring(0, 10) + "~长期打卡");
        else
            tv_time.setText(data.startTime.substring(0, 10) + "~" + data.endTime.substring(0, 10));
        tv_theme_name.setText(data.themeName);
        tv_area_name.setText(data.areaName);
        tv_type_name.setText(data.typeName);
        tv_join_name.setText(data.joinNumber + "人参加");
        Glides.loadAvatarForLocalUrl(data.joinUserPic, cimg_join_user_pic);
        tv_join_user_name.setText(data.joinUserName);
        tv_clock_days.setText("已坚持打卡" + data.clockDays + "天");
        tv_join_user_rank.setText("第" + data.rank + "名");
        // Ranks 1 to 3 get a medal icon. Any other rank clears the drawable, so a reload does not
        // keep an earlier medal.
        if (data.rank == 1)
            tv_join_user_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_one, 0, 0, 0);
        else if (data.rank == 2)
            tv_join_user_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_two, 0, 0, 0);
        else if (data.rank == 3)
            tv_join_user_rank.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_number_three, 0, 0, 0);
        else
            tv_join_user_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ll_daka_target.setVisibility(TextUtils.isEmpty(data.target) ? View.GONE : View.VISIBLE);
        tv_target.setText(data.target);

        // The icon and colour are reset before the status branches because status 3 changes both.
        // Without this reset, a later reload with status 1 or 4 would keep the accent colour and
        // no arrow.
        tv_clock_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_task_daka_arraw, 0, 0, 0);
        tv_clock_status.setTextColor(getResources().getColor(R.color.txt_punch_black_gray));
        // Status 0 shows the clock-in button. A click without a login shows the login prompt;
        // otherwise it starts the clock-in screen with REQUEST_CODE_CLOCK_TASK, so
        // onActivityResult can reload.
        if (data.clockStatus == 0) {
            btn_clock_status.setVisibility(View.VISIBLE);
            tv_clock_status.setVisibility(View.GONE);
            btn_clock_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppManager.get().hasLogin()) {
                        showUnLoginSnackbar();
                    } else {
                        PunchClockTaskActivity.beginActivity(PunchDetailJoinFragment.this, mId, REQUEST_CODE_CLOCK_TASK);
                    }
                }
            });
        } else if (data.clockStatus == 1) {
            btn_clock_status.setVisibility(View.GONE);
            tv_clock_status.setVisibility(View.VISIBLE);
            tv_clock_status.setText("今日已打卡！");
            tv_clock_status.setSelected(true);
        } else if (data.clockStatus == 2) {
            //状态2不改动界面
        } else if (data.clockStatus == 3) {
            btn_clock_status.setVisibility(View.GONE);
            tv_clock_status.setVisibility(View.VISIBLE);
            // The text shows the first ten characters of nextClockDate when one exists, or a
            // not-a-rule-date message otherwise.
            tv_clock_status.setText(TextUtils.isEmpty(data.nextClockDate) ? "不在打卡规则日期！" : "下次打卡时间：" + data.nextClockDate.substring(0, 10));
            tv_clock_status.setSelected(true);
            tv_clock_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_clock_status.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (data.clockStatus == 4) {
            btn_clock_status.setVisibility(View.GONE);
            tv_clock_status.setVisibility(View.VISIBLE);
            tv_clock_status.setText("打卡已结束！");
            tv_clock_status.setSelected(false);
        }

        // mUserId is overwritten with the task owner's id before the adapter is built, because
        // getItem passes mUserId to the first and third pages.
        mUserId = data.userId + "";
        // A new adapter is set on every response. Position 1 is the 详情 tab, so that page opens
        // first, and an offscreen limit of 2 keeps all three pages alive.
        viewpager_content.setAdapter(new PunchDetailJoinFragment.ViewPagerAdapter(getChildFragmentManager()));
        viewpager_content.setOffscreenPageLimit(2);
        viewpager_content.setCurrentItem(1);
        tab_layout.setupWithViewPager(viewpager_content);
        isFirstLoad = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_punch_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            showShareDialog();
        } else if (id == R.id.action_set) {
            // Settings need both a login and a loaded detail; if either is missing, the login
            // snackbar is shown.
            if (!(AppManager.get().hasLogin() && mPunchUserTaskDetailBean != null))
                showUnLoginSnackbar();
            else
                PunchTaskSettingActivity.beginActivity(getContext(), mId, mPunchUserTaskDetailBean.userId + "");
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Every listed share target goes to the same share call, with the clicked view and
                // shareInfoVO; clicks on any other view are ignored.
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
                }
            }
        });
    }

    /**
     * The pages read the outer fields mId, mUserId and mPunchUserTaskDetailBean when getItem runs,
     * not when the adapter is built.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return PunchDetailListDakaFragment.newInstance(mId, mUserId);
            } else if (position == 1) {
                // The detail page gets the bean as it is at creation time, and a reference to that
                // page is kept here.
                mPunchDetailContentFragment = PunchDetailContentFragment.newInstance(mPunchUserTaskDetailBean);
                return mPunchDetailContentFragment;
            } else {
                return PunchDetailListMemberFragment.newInstance(mId, mUserId);
            }
        }

        @Override
        public int getCount() {
            return TABNAMES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }

    @Override
    public void showUnLoginSnackbar() {
        final Snackbar snackbar = Snackbar.make(((ViewGroup) (getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content))).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT);
        snackbar.setAction("去登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        View mView = snackbar.getView();
        mView.setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) mView.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the LENGTH_SHORT passed to make, so the prompt shows for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * The request code passed to PunchClockTaskActivity; onActivityResult matches results against
     * it.
     */
    private final static int REQUEST_CODE_CLOCK_TASK = 0x200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with the clock-in request code triggers a reload; every other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CLOCK_TASK:
                    loadData();
                    break;
            }
        }
    }

    /**
     * 订阅EventBus来自任何线程
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchDetailJoinFragment o) {
        // With POSTING mode, this handler runs on the thread that posted the event. "close"
        // finishes the host activity, "reload" requests the detail again, and any other type is
        // ignored.
        if (o.getType().equals("close")) {
            getActivity().finish();
        } else if (o.getType().equals("reload")) {
            loadData();
        }
    }
}
