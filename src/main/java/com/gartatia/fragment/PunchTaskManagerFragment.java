/*
 * Shows the management screen for one punch-in task and sends its owner to the edit, statistics,
 * member and share actions. The task id comes from the host activity's intent in onCreate.
 * onResume asks the appointer for task details each time the screen comes back, and loadData asks
 * for the task's clock records and share info. respUserTaskDetail, respUserTaskClockList and
 * respUpdateTaskSuccess store the results in mPunchUserTaskDetailBean and isPunched. The click
 * handlers share those two fields: isPunched blocks edits to task info, task rule and join rule
 * once any record exists, and the bean is handed to the edit screens.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PunchDataStatisticsActivity;
import com.gartatia.activity.PunchEditDakaRuleActivity;
import com.gartatia.activity.PunchEditDakaTargetActivity;
import com.gartatia.activity.PunchMemberManagerActivity;
import com.gartatia.activity.PunchTaskAddEditActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.dialog.PunchJoinSuccessDialog;
import com.gartatia.dialog.PunchTaskRuleDialog;
import com.gartatia.dialog.ShareSelectDialog;
import com.gartatia.eventbus.EventBaseJidiDetailFragment;
import com.gartatia.fragment.appointer.PunchTaskManagerAppointer;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchUserTaskClockBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchTaskManagerFragment extends BaseFragment {
    private ImageView civ_user_pic;
    private TextView  tv_title;
    private TextView  tv_user_name;
    private TextView  tv_time;
    private TextView  tv_theme_name;
    private TextView  tv_area_name;
    private TextView  tv_type_name;
    private TextView  tv_join_name;
    /**
     * Every request this screen makes goes through this appointer, and each one is keyed by
     * mTaskId.
     */
    private PunchTaskManagerAppointer appointer = new PunchTaskManagerAppointer(this);
    /**
     * Read from the host intent's "taskId" extra and stays null if that extra is absent; it is
     * sent as-is to every request.
     */
    private String mTaskId;
    /**
     * Read only when a share target is clicked, so whatever it holds at that moment is what gets
     * shared.
     */
    public ShareInfoVO shareInfoVO;
    /**
     * Stored by respUserTaskDetail and read by the header, the join-rule dialog,
     * respUpdateTaskSuccess and the edit screens; it holds the last details received.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;
    /**
     * Starts false and becomes true only when respUserTaskClockList receives a non-empty list.
     */
    private boolean isPunched;

    public static PunchTaskManagerFragment newInstance() {
        PunchTaskManagerFragment fragment = new PunchTaskManagerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops this fragment when the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the close menu
        // item never appears.
        setHasOptionsMenu(true);
        mTaskId = getActivity().getIntent().getStringExtra("taskId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on every return from the edit activities, so the header
        // shows changes made there.
        appointer.app_getTaskInfo(mTaskId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode =  ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiDetailFragment event) {
        if(event.getType().equals("add")) {
        } else if(event.getType().equals("delete")) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_task_manager, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        civ_user_pic = Views.find(rootView, R.id.civ_user_pic);
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_user_name = Views.find(rootView, R.id.tv_user_name);
        tv_time = Views.find(rootView, R.id.tv_time);
        tv_theme_name = Views.find(rootView, R.id.tv_theme_name);
        tv_area_name = Views.find(rootView, R.id.tv_area_name);
        tv_type_name = Views.find(rootView, R.id.tv_type_name);
        tv_join_name = Views.find(rootView, R.id.tv_join_name);

        View tv_invite = Views.find(rootView, R.id.tv_invite);
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        View tv_task_info = Views.find(rootView, R.id.tv_task_info);
        tv_task_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task info cannot be edited once any clock record exists; in that case only a
                // toast is shown.
                if(isPunched) {
                    showTost("已有打卡记录，不可编辑任务信息");
                }else {
                    PunchTaskAddEditActivity.beginActivity(getContext(), mPunchUserTaskDetailBean);
                }
            }
        });

        //任务规则
        View tv_task_rule = Views.find(rootView, R.id.tv_task_rule);
        tv_task_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPunched) {
                    showTost("已有打卡记录，不可编辑任务规则");
                }else {
                    PunchEditDakaRuleActivity.beginActivity(getContext(), mPunchUserTaskDetailBean);
                }
            }
        });
        //打卡目标
        View tv_daka_target = Views.find(rootView, R.id.tv_daka_target);
        tv_daka_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The punch target is not gated by isPunched and opens even after records exist.
                PunchEditDakaTargetActivity.beginActivity(getContext(), mPunchUserTaskDetailBean);
            }
        });
        //参与规则
        View tv_take_rule = Views.find(rootView, R.id.tv_take_rule);
        tv_take_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPunched) {
                    showTost("已有打卡记录，不可编辑参与规则");
                }else {
                    showPunchTaskRuleDialog();
                }
            }
        });
        //数据统计
        View tv_data_statistics = Views.find(rootView, R.id.tv_data_statistics);
        tv_data_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics and member management need only the task id, so they work before any
                // details have arrived.
                PunchDataStatisticsActivity.beginActivity(getContext(), mTaskId);
            }
        });
        //任务成员管理
        View tv_member_mgr = Views.find(rootView, R.id.tv_member_mgr);
        tv_member_mgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchMemberManagerActivity.beginActivity(getContext(), mTaskId);
            }
        });
        visibleLoading();
    }

    @Override
    public void loadData() {
        // The clock-record list decides isPunched, and the share info feeds the invite dialog.
        appointer.getUserTaskClockList(mTaskId);
        appointer.app_shareInfo(12, ""+ mTaskId);
    }

    public void respUserTaskDetail(PunchUserTaskDetailBean data) {
        mPunchUserTaskDetailBean = data;
        tv_title.setText(mPunchUserTaskDetailBean.title); // 任务名称
        Glides.loadAvatarForLocalUrl(mPunchUserTaskDetailBean.userPic, civ_user_pic);
        tv_user_name.setText(mPunchUserTaskDetailBean.userName); // 名字
        // 时间
        if(!TextUtils.isEmpty(data.startTime) && TextUtils.isEmpty(data.endTime)) {
            tv_time.setText(mPunchUserTaskDetailBean.startTime.substring(0, 10) + "~" + "长期打卡");
        }else if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime)) {
            // This branch runs only when both times are set and cuts 10 characters from each, so
            // each must be at least 10 characters long, or substring throws.
            tv_time.setText(mPunchUserTaskDetailBean.startTime.substring(0, 10) + "~" + mPunchUserTaskDetailBean.endTime.substring(0, 10));
        }

        tv_theme_name.setText(mPunchUserTaskDetailBean.themeName); // 主题
        tv_area_name.setText(mPunchUserTaskDetailBean.areaName);  // 地区
        tv_type_name.setText(mPunchUserTaskDetailBean.typeName); // 类型
        // The count is concatenated with a suffix, so a joinNumber of 5 shows "5" followed by that
        // text.
        tv_join_name.setText(mPunchUserTaskDetailBean.joinNumber+"人参加");
    }

    //===================参与规则
    public void showPunchTaskRuleDialog() {
        PunchTaskRuleDialog dialog = new PunchTaskRuleDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The radio views are looked up in onShow because they can be found through the
                // dialog only once it is shown.
                RadioGroup rg_all = Views.find((Dialog) dialog, R.id.rg_all);
                RadioButton rb_one = Views.find((Dialog) dialog, R.id.rb_one);
                RadioButton rb_two = Views.find((Dialog) dialog, R.id.rb_two);
                // A joinType of 0 preselects rb_one, and any other value preselects rb_two.
                if(mPunchUserTaskDetailBean.joinType == 0) {
                    rb_one.setChecked(true);
                }else {
                    rb_two.setChecked(true);
                }

                // The listener is attached after the preselection, so that setChecked call does
                // not send an update.
                rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // rb_one sends join type 0 and any other button sends 1. The dialog closes
                        // right after the request is sent, whatever its outcome.
                        if(checkedId == R.id.rb_one) {
                            appointer.user_updateTask(mTaskId, 0);
                        }else {
                            appointer.user_updateTask(mTaskId, 1);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    public void respUpdateTaskSuccess(PunchCreateTaskResultBean data) {
        // 切换本地保存的参与方式
        if(mPunchUserTaskDetailBean.joinType == 0) {
            mPunchUserTaskDetailBean.joinType = 1;
        }else {
            mPunchUserTaskDetailBean.joinType = 0;
        }
        showTost("修改成功", Toast.LENGTH_SHORT);
    }
    //========================End参与规则

    //===================分享邀请
    public void showShareDialog() {
        ShareSelectDialog mDialog = new ShareSelectDialog();
        mDialog.show(getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // All eight listed ids go to the same share helper with the clicked view, which
                // tells the helper which target was chosen; any other id does nothing.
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
    //========================End分享邀请

    //===================参与打卡成功
    public void showDialogJoinSuccess() {
        PunchJoinSuccessDialog dialog = new PunchJoinSuccessDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
            }
        });
    }
    //========================End参与打卡成功

    //========================关闭打卡任务
    public void showCloseTaskDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        // Both listeners are set before show, so they are in place when the dialog first appears.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(Html.fromHtml("确认关闭任务"));
                Button bt_ok = Views.find((Dialog) dialog, R.id.ok_btn);
                bt_ok.setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // Only the OK button closes the task; any other button does nothing here.
                        appointer.user_closeTask(mTaskId);
                        break;
                }

            }
        });
        dialog.show(getChildFragmentManager(), null);
    }
    //========================End关闭打卡任务


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_punch_close, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item opens the confirmation dialog, and the super result is returned for every
        // item.
        if(item.getItemId() == R.id.action_close) {
            showCloseTaskDialog();//close
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the window's content view. Its action
        // opens UserActivity so the user can log in.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        startActivity(new Intent(getContext(), UserActivity.class));
                    }
                });
        // White background with black text, so the message stays readable on the changed
        // background.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This replaces the short duration given to make, so the snackbar shows for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void respUserTaskClockList(List<PunchUserTaskClockBean> data) {
        // A null list and an empty list both give false, which unlocks the gated edits.
        if(data != null && data.size() > 0) {
            isPunched = true;
        }else {
            isPunched = false;
        }
    }
}
