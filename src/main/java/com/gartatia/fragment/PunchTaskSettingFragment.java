/*
 * Lets a member set a punch-in task's daily reminder time and switch, and leave the task. Task and
 * user ids arrive in the arguments built by newInstance(taskId, userId). loadData fetches the
 * saved time through the appointer, and respPunchTask shows it. The finish menu item sends the
 * shown time and switch state with user_setTime. The leave row asks for confirmation before
 * calling user_outTask and is hidden when the logged-in user's id equals the userId argument.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchTaskSettingAppointer;
import com.gartatia.model.PunchTaskTimeBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
设置每日打卡时间
打卡提醒
退出打卡
 */

public class PunchTaskSettingFragment extends BaseFragment {
    private Switch      notice;
    private TextView    tv_time;
    private String mTaskId;
    private String mUserId;
    private PunchTaskSettingAppointer appointer = new PunchTaskSettingAppointer(this);

    /**
     * No arguments are set here, so mTaskId and mUserId stay null and the leave row is never
     * hidden.
     */
    public static PunchTaskSettingFragment newInstance() {
        PunchTaskSettingFragment fragment = new PunchTaskSettingFragment();
        return fragment;
    }

    public static PunchTaskSettingFragment newInstance(String taskId, String userId) {
        PunchTaskSettingFragment fragment = new PunchTaskSettingFragment();
        Bundle args = new Bundle();
        args.putString("taskId", taskId);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both ids stay null and are sent as null to the appointer.
        if(args != null) {
            mTaskId = args.getString("taskId");
            mUserId = args.getString("userId");
        }

        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The appointer is torn down in the same callback that drops the bus registration.
        appointer.destory();
    }

    @Subscribe(threadMode =  ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_time_settings, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        notice = Views.find(rootView, R.id.notice);
        // The switch starts from the stored push setting; respPunchTask later overwrites it with
        // the task's saved type.
        notice.setChecked(CompatSycnVote2Data.getAllowPush());
        notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        tv_time = Views.find(rootView, R.id.tv_time);

        View fl_out_task = Views.find(rootView, R.id.fl_out_task);
        fl_out_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOutTaskDialog();
            }
        });

        View fl_time_select = Views.find(rootView, R.id.fl_time_select);
        fl_time_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time, not at the time shown. The choice is only
                // written into tv_time and is not sent until the finish item is pressed.
                showTimePickerDialog(getActivity(), tv_time, Calendar.getInstance());
            }
        });

        // The row is hidden only when a userId was given, someone is logged in and their id equals
        // it. Short-circuit order means getUserInfo is called only after hasLogin is true.
        if(!TextUtils.isEmpty(mUserId) && AppManager.get().hasLogin() && AppManager.get().getUserInfo().id.equals(mUserId)) {
            fl_out_task.setVisibility(View.GONE);
        }
    }


    public void showOutTaskDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(Html.fromHtml("确认退出打卡"));
                Button bt_ok = Views.find((Dialog) dialog, R.id.ok_btn);
                bt_ok.setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Only the OK button leaves the task; any other button does nothing here.
                        appointer.user_outTask(mTaskId);
                        break;
                }

            }
        });
        dialog.show(getChildFragmentManager(), null);
    }


    /**
     * The picker opens at the calendar's hour and minute in 24-hour mode. The choice is written as
     * two-digit hour:minute, e.g. 14 and 30 give "14:30" and 9 and 5 give "09:05".
     */
    public static void showTimePickerDialog(Activity activity, final TextView tv, Calendar calendar){
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tv.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),true).show();
    }

    public void respPunchTask(PunchTaskTimeBean data) {
        // A type of 1 turns the switch on and any other value turns it off; the time text is shown
        // exactly as received.
        notice.setChecked(data.type == 1);
        tv_time.setText(data.time);
    }

    @Override
    public void loadData() {
        appointer.user_getTime(mTaskId);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces the host's menu items with the finish item only; super is not called.
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the finish item, and false for every other item so other handlers
        // can still process it.
        boolean flag = true;
        if(item.getItemId() == R.id.action_finish) {
            // The switch state is sent as a type: checked is 1, unchecked is 0. The time sent is
            // whatever text the time view shows.
            int type = notice.isChecked() ? 1: 0;
            appointer.user_setTime(mTaskId, tv_time.getText().toString(), type);
        }else {
            flag = false;
        }
        return flag;
    }

}
