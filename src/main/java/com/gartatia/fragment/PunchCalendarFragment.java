/*
 * Shows a punch-clock calendar for one task: a 35-cell month grid that marks which days have clock
 * records, and a panel for the selected day with its clock status, review stars, clock time and
 * running day counts. The task id, task-user id and viewed user id are read from the arguments in
 * onCreate. An empty user id means the viewer sees their own record, with punch, view and cancel
 * actions for today; otherwise another user's record is shown with a removal action. Month and
 * date changes on the calendar send queries through the appointer, and the public resp methods
 * render the results passed to them. initView must run before loadData, because loadData writes to
 * views that initView looks up.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchClockTaskActivity;
import com.gartatia.activity.PunchTaskClockDetailActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.fragment.appointer.PunchCalendarAppointer;
import com.gartatia.model.PunchClockDaysBean;
import com.gartatia.model.PunchUserClockCountByDateBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.calendar.OnDateChangedListener;
import com.gartatia.widget.calendar.OnMonthChangedListener;
import com.gartatia.widget.calendar.punch.CalendarView;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchCalendarFragment extends BaseFragment {
    /**
     * Request codes that onActivityResult uses to tell a return from the clock detail screen apart
     * from a return from the punch screen.
     */
    private static final int REQUEST_CODE_TASK_DETAIL = 0x100;
    private static final int REQUEST_CODE_CLOCK_TASK = 0x200;

    private TextView tv_add_task_time;
    private TextView tv_clock_day;
    private TextView tv_no_clock_day;
    private TextView tv_fail_day;
    private TextView tv_history_suc_day;
    private LinearLayout ll_clock_time;
    private LinearLayout ll_other_user;
    private LinearLayout ll_clock_view;
    private ImageView img_headimg;
    private TextView tv_name;
    private TextView tv_remove_clock;
    private View rl_clock_time;
    private TextView tv_clock_time;
    private View rl_review;
    private RatingBar rb_review_star;
    private TextView tv_clock_status;
    private Button btn_submit_view;
    private Button btn_submit_cancle;
    private Button btn_submit_punch;
    private CalendarView mCalendarView;
    private TextView tv_select_day;
    /**
     * Built at field initialisation with this fragment, so every query below goes through this
     * single instance.
     */
    private PunchCalendarAppointer appointer = new PunchCalendarAppointer(this);
    private String mTaskId;
    /**
     * Passed to the detail screen alongside the clock id; it is never used to choose a branch
     * here.
     */
    private String mTaskUserId;
    /**
     * Empty or null selects the own-record branch in respUserClockCountByDate; otherwise it names
     * the user whose record is viewed and who would be removed.
     */
    private String mUserId;

    /**
     * Selected day as "yyyy-MM-dd". It is set by loadData and by the date listener, and reused by
     * every refresh after a cancel or a completed punch, so it must always hold the day currently
     * shown.
     */
    private String mClockDate;
    /**
     * Set only in loadData. It is compared as a string with mClockDate to decide whether today's
     * action buttons appear.
     */
    private String mTodayDate;

    public PunchCalendarFragment() {
    }

    public static PunchCalendarFragment newInstance(Bundle args) {
        PunchCalendarFragment fragment = new PunchCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy, so the subscriber method
        // only receives events during the fragment's lifetime.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            mTaskId = args.getString("taskId");
            mTaskUserId = args.getString("taskUserid");
            mUserId = args.getString("userId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_calendar, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mCalendarView = (CalendarView) rootView.findViewById(R.id.candler);
        final TextView tv_month_add = (TextView) rootView.findViewById(R.id.month_add);
        final TextView tv_month_sub = (TextView) rootView.findViewById(R.id.month_sub);
        final TextView tv_month = (TextView) rootView.findViewById(R.id.month);
        // Each arrow moves the calendar one page; the month label and the month query are updated
        // from the month listener, not from here.
        tv_month_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.setCurrentItem(mCalendarView.getCurrentItem() + 1);
            }
        });

        tv_month_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.setCurrentItem(mCalendarView.getCurrentItem() - 1);
            }
        });
        Date date = new Date();
        // The first label is formatted with spaces around the dash, while labels set by the month
        // listener use the compact "yyyy-MM" form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy - MM");
        String month = dateFormat.format(date);
        tv_month.setText(month);

        mCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date date) {
                // The same "yyyy-MM" string is the label and the query key; respClockDays later
                // splits it on "-" to get year and month.
                String month = new SimpleDateFormat("yyyy-MM").format(date);
                tv_month.setText(month);

                appointer.user_findClockDays(mTaskId, mUserId, month);
            }
        });
        mCalendarView.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(Date date) {
                // tv_select_day is assigned further down in initView. This callback only touches
                // it when a date is picked, by which time initView has finished.
                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
                String day = d.format(date);
                // Stored before the query so later refreshes ask for the same day the user picked.
                mClockDate = day;

                appointer.getUserClockCountByDate(mClockDate, mTaskId, mUserId);
                tv_select_day.setText(mClockDate);
            }
        });

        tv_select_day = Views.find(rootView, R.id.tv_select_day);

        ll_other_user = Views.find(rootView, R.id.ll_other_user);
        ll_clock_time = Views.find(rootView, R.id.ll_clock_time);
        rl_clock_time = Views.find(rootView, R.id.rl_clock_time);
        rl_review = Views.find(rootView, R.id.rl_review);
        tv_clock_time = Views.find(rootView, R.id.tv_clock_time);
        rb_review_star = Views.find(rootView, R.id.rb_review_star);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_remove_clock = Views.find(rootView, R.id.tv_remove_clock);
        img_headimg = Views.find(rootView, R.id.img_headimg);

        tv_add_task_time = Views.find(rootView, R.id.tv_add_task_time);
        tv_clock_day = Views.find(rootView, R.id.tv_clock_day);
        tv_no_clock_day = Views.find(rootView, R.id.tv_no_clock_day);
        tv_fail_day = Views.find(rootView, R.id.tv_fail_day);
        tv_history_suc_day = Views.find(rootView, R.id.tv_history_suc_day);

        tv_clock_status = Views.find(rootView, R.id.tv_clock_status);
        ll_clock_view = Views.find(rootView, R.id.ll_clock_view);
        btn_submit_view = Views.find(rootView, R.id.btn_submit_view);
        btn_submit_cancle = Views.find(rootView, R.id.btn_submit_cancle);
        btn_submit_punch = Views.find(rootView, R.id.btn_submit_punch);
    }

    @Override
    public void loadData() {
        visibleLoading();
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        mTodayDate = d.format(new Date());

        // Starts on today, so isToday is true for the first day-detail response and today's
        // buttons can appear.
        mClockDate = mTodayDate;//加载本日打卡数据
        tv_select_day.setText(mClockDate);
        // Two independent requests: the month grid for the current month, and the detail for the
        // selected day.
        appointer.user_findClockDays(mTaskId, mUserId, new SimpleDateFormat("yyyy-MM").format(new Date()));
        appointer.getUserClockCountByDate(mClockDate, mTaskId, mUserId);
    }

    public void setCalendarData(ArrayList<Integer> data) {
        mCalendarView.setNumbers(data);
    }

    /**
     * Every status view and button is hidden first, so nothing from the previously shown day stays
     * visible; each branch below then makes visible only what its status needs. A clockStatus with
     * no branch, such as 2, leaves all of them hidden.
     */
    public void respUserClockCountByDate(final PunchUserClockCountByDateBean bean) {
        tv_clock_status.setVisibility(View.GONE);
        ll_clock_view.setVisibility(View.GONE);

        btn_submit_view.setVisibility(View.GONE);
        btn_submit_cancle.setVisibility(View.GONE);
        btn_submit_punch.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mUserId)) {//查看自己的打卡数据
            ll_other_user.setVisibility(View.GONE);
            //当前日期的点击
            boolean isToday = mClockDate.equals(mTodayDate);
            if (bean.clockStatus == 0) {
                if (isToday) {//打卡
                    btn_submit_punch.setVisibility(View.VISIBLE);
                    btn_submit_punch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Not logged in shows the login snackbar instead of opening the punch
                            // screen; a successful punch comes back under REQUEST_CODE_CLOCK_TASK.
                            if (!AppManager.get().hasLogin()) {
                                showUnLoginSnackbar();
                                return;
                            }
                            PunchClockTaskActivity.beginActivity(PunchCalendarFragment.this, mTaskId, REQUEST_CODE_CLOCK_TASK);
                        }
                    });
                } else {
                    tv_clock_status.setVisibility(View.VISIBLE);
                    tv_clock_status.setText("未打卡");
                }
            } else if (bean.clockStatus == 1) {
                if (isToday) {
                    ll_clock_view.setVisibility(View.VISIBLE);
                    btn_submit_view.setVisibility(View.VISIBLE);
                    btn_submit_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The numeric clock id becomes a string by concatenation with "".
                            PunchTaskClockDetailActivity.beginActivityForResult(PunchCalendarFragment.this, REQUEST_CODE_TASK_DETAIL, 0, "" + bean.clockId, mTaskId, mTaskUserId);
                        }
                    });
                    btn_submit_cancle.setVisibility(View.VISIBLE);
                    btn_submit_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Past days only show a status text; view and cancel are offered only
                            // when the selected day is today.
                            showCancelClockDialog(bean);
                        }
                    });
                } else {
                    tv_clock_status.setVisibility(View.VISIBLE);
                    tv_clock_status.setText("已打卡");
                }
            } else if (bean.clockStatus == 3) {
                tv_clock_status.setVisibility(View.VISIBLE);
                tv_clock_status.setText("不在打卡规则日期");
            } else if (bean.clockStatus == 4) {
                tv_clock_status.setVisibility(View.VISIBLE);
                tv_clock_status.setText("打卡已结束");
            }
        } else {
            // For another user, the avatar, name and removal link are filled in whatever the clock
            // status is.
            ll_other_user.setVisibility(View.VISIBLE);
            Glides.loadAvatarFormUrl(bean.userPic, img_headimg);
            tv_name.setText(bean.userName);
            tv_remove_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveClockDialog(bean);
                }
            });

            if (bean.clockStatus == 0) {
                tv_clock_status.setVisibility(View.VISIBLE);
                tv_clock_status.setText("无打卡记录");
            } else if (bean.clockStatus == 1) {//已打卡
                ll_clock_view.setVisibility(View.VISIBLE);
                btn_submit_view.setVisibility(View.VISIBLE);
                btn_submit_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PunchTaskClockDetailActivity.beginActivityForResult(PunchCalendarFragment.this, REQUEST_CODE_TASK_DETAIL, 0, "" + bean.clockId, mTaskId, mTaskUserId);
                    }
                });
                // Other users' clocks can be viewed but not cancelled from here.
                btn_submit_cancle.setVisibility(View.GONE);
            } else if (bean.clockStatus == 3) {
                tv_clock_status.setVisibility(View.VISIBLE);
                tv_clock_status.setText("不在打卡期间");
            } else if (bean.clockStatus == 4) {
                tv_clock_status.setVisibility(View.VISIBLE);
                tv_clock_status.setText("不在打卡期间");
            }
        }

        // A reviewId of 0 means no review, so the star row is hidden; otherwise the stars show
        // bean.reviewStar.
        if (bean.reviewId == 0) {//点评
            rl_review.setVisibility(View.GONE);
        } else {
            rl_review.setVisibility(View.VISIBLE);
            rb_review_star.setRating(bean.reviewStar);
        }

        // Hidden when clockTime is null or empty; the text is set either way.
        rl_clock_time.setVisibility(TextUtils.isEmpty(bean.clockTime) ? View.GONE : View.VISIBLE);
        tv_clock_time.setText(bean.clockTime);

        tv_add_task_time.setText(bean.addTaskTime);
        // The day counts are shown with the "天" unit appended, for example 5 becomes "5天".
        tv_clock_day.setText(bean.clockDays + "天");
        tv_no_clock_day.setText(bean.noClockDays + "天");
        tv_fail_day.setText(bean.failDays + "天");
        tv_history_suc_day.setText(bean.historySuccessiveDays + "天");

    }

    /**
     * Builds the 35 cells passed to the calendar: -1 for days up to and including today, 0 for
     * later days, and 1 for days with a record. todayPosi is the last index marked -1. It stays 36
     * for any past month, so all 35 cells start at -1. It is -1 for any future month, so none do.
     * In the current month it is today's day minus 1: if today is the 10th, todayPosi is 9,
     * indices 0 to 9 get -1 and 10 to 34 get 0. selectMonth must hold at least two dash-separated
     * integers, or the parsing throws.
     */
    public void respClockDays(final String selectMonth, List<PunchClockDaysBean.DateListBean> dateList) {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Despite its name, this holds the full "yyyy-MM-dd" date, so the day is at index 2 after
        // splitting.
        String todayMonth = dateFormat.format(now);
        String[] selectMonthArr = selectMonth.split("-");
        int selectY = Integer.parseInt(selectMonthArr[0]);
        int selectM = Integer.parseInt(selectMonthArr[1]);

        String[] todayMonthArr = todayMonth.split("-");
        int todayY = Integer.parseInt(todayMonthArr[0]);
        int todayM = Integer.parseInt(todayMonthArr[1]);
        int todayD = Integer.parseInt(todayMonthArr[2]);

        int todayPosi = 36;

        if (selectY == todayY) {
            if (selectM == todayM) {
                todayPosi = todayD - 1;
            } else if (selectM > todayM) {
                todayPosi = -1;
            }
        } else if (selectY > todayY) {
            todayPosi = -1;
        }

        ArrayList<Integer> data = new ArrayList<>();
        for (int i = 0; i < 35; i++) {
            if (i <= todayPosi) {
                data.add(-1);
            } else {
                data.add(0);
            }
        }
        // Records are applied after the base fill, so a recorded day shows 1 whether or not it is
        // past. Each time is read as dash-separated with the day of month third: day 3 sets index
        // 2. Entries with a null time are skipped.
        for (PunchClockDaysBean.DateListBean dbean : dateList) {
            if (dbean.time != null) {
                String dayOfMonth = dbean.time.split("-")[2];
                int day = Integer.parseInt(dayOfMonth);
                data.set(day - 1, 1);
            }
        }

        setCalendarData(data);
    }

    /**
     * After a removal, other screens are notified through the event helper and the host activity
     * is closed, since the viewed user's record no longer applies.
     */
    public void respRemoveJoinUser() {
        DispatchEventBusUtils.sendMsg_removeJoinUser_calendar();
        getActivity().finish();
    }

    /**
     * Reloads the same selected day so the panel reflects the cancellation, then notifies other
     * screens to reload the join list.
     */
    public void respCancelClock() {
        appointer.getUserClockCountByDate(mClockDate, mTaskId, mUserId);
        DispatchEventBusUtils.sendMsg_reloadPunchDetailJoin();

    }

    /**
     * Only the OK button starts the cancel request; any other button press falls through the
     * switch and does nothing here. The result arrives through respCancelClock.
     */
    public void showCancelClockDialog(final PunchUserClockCountByDateBean bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String userName = bean.userName;
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(Html.fromHtml("确认取消打卡"));
                ((Button) Views.find((Dialog) dialog, R.id.ok_btn)).setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        appointer.user_cancelClock("" + bean.clockId);
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    public void showRemoveClockDialog(final PunchUserClockCountByDateBean bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String teacher = bean.userName;
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                // The user's name is inserted into HTML and shown in green inside the confirmation
                // title.
                tv_title.setText(Html.fromHtml("确认淘汰<font color='#32B62F'>" + teacher + "</font>的打卡任务"));
                ((Button) Views.find((Dialog) dialog, R.id.ok_btn)).setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Removes the viewed user, mUserId, from the task; the bean supplies only
                        // the name shown in the title.
                        appointer.removeJoinUser(mTaskId, mUserId);
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns trigger any work; cancelled returns leave the panel as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CLOCK_TASK) {
                // After a completed punch, the selected day is reloaded and other screens are told
                // to reload the join list.
                appointer.getUserClockCountByDate(mClockDate, mTaskId, mUserId);
                DispatchEventBusUtils.sendMsg_reloadPunchDetailJoin();
            } else if (requestCode == REQUEST_CODE_TASK_DETAIL) {
                if (data != null) {
                    int count = data.getIntExtra("number", -1);//审核的总人数
                    int checkCount = data.getIntExtra("count", -1);//已审核的数量
                }
            }
        }
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored on the first child of the activity's content view; its action opens
        // UserActivity for login.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        // Sets a white background and black message text so the message stays readable against
        // that background.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Overrides the short duration given to make, so the snackbar stays up for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * POSTING delivers the event on the same thread that posted it, with no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment event) {
        if (event.getType().equals("add")) {
        } else if (event.getType().equals("delete")) {
        }
    }
}
