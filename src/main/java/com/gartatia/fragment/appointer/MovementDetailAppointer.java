/*
 * Drives MovementDetailFragment: it loads one activity's details, toggles its collection, fetches
 * share information and runs the join flow through two dialogs. Joining starts with
 * app_newGetUserInfo, which saves the activity id and whether payment is needed, then opens a form
 * dialog pre-filled from the user's profile. Submitting the form either hands the entered fields
 * to the fragment's pay page or calls user_jion_activity directly. If the server answers with code
 * 5, a second dialog offers to open the profile editor. user_collectActivity and
 * user_jion_activity stop early with a login snackbar when hasLogin is false.
 */
package com.gartatia.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MineShareInfoActivity;
import com.gartatia.activity.UpdateUserInfoActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.ActivityJoinNeedInfoDialog;
import com.gartatia.dialog.MovementJoinActivityDialog;
import com.gartatia.fragment.MovementDetailFragment;
import com.gartatia.model.AppActivityInfoBean;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.model.JoinActivityBean;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.utils.Utils;

import java.util.Map;

public class MovementDetailAppointer extends BaseAppointer<MovementDetailFragment> {

    public MovementDetailAppointer(MovementDetailFragment view) {
        super(view);
    }

    public void app_activity_info(int id) {
        // The full-page loading state set here is the only indicator for this request, since
        // onPrepare and onPeace below have empty bodies.
        view.visibleLoading();
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", "" + id, "token", token, "methodName", "app_activity_info");
        pushTask(Rxs.applyBase(service.app_activity_info(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityInfoBean>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onPeace() {
                    }

                    @Override
                    public void onEcho(AppEcho<AppActivityInfoBean> echo) {
                        // On success the loading state is hidden before the data is bound. On
                        // failure the no-data state replaces it and the server message is shown.
                        view.inVisibleLoading();
                        view.setData(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.visibleNoData();
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                    }
                })));
    }

    public void user_collectActivity(int id, final int type) {
        // Without a login no request is sent; only the unlogged snackbar is shown.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }

        Map<String, String> params = Datas.paramsOf("token",
                TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(), "id", "" + id, "type", "" + type,
                "methodName", "user_collectActivity");
        pushTask(Rxs.applyBase(service.user_collectActivity(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The checkbox is set from the same type that was sent, so the view
                        // reflects the state the server accepted.
                        view.setCheckBox(type);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The server message is toasted for every failure, before the
                        // code-specific handling below.
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        if (e.code() == 1024 || e.code() == 1023) {//提示登录，并，清空token
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }

    public void user_jion_activity(final int id, String name, String phone, String school, String grade, String remake) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        // Sends the entered form fields with the activity id and the app version name. The
        // methodName is user_new_jion_activity, not the name of this method.
        Map<String, String> params = Datas.paramsOf("token",
                TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(), "activity_id", "" + id,
                "ver", Utils.getVersionName(),
                "name", name, "phone", phone, "school", school, "grade", grade, "remake", remake,
                "methodName", "user_new_jion_activity");
        pushTask(Rxs.applyBase(service.user_jion_activity(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<JoinActivityBean>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("refund");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<JoinActivityBean> echo) {
                        // Success opens MineShareInfoActivity with type 3 and the activity id as a
                        // string. The JoinActivityBean in the reply is not read.
                        MineShareInfoActivity.beginActivity(view.getContext(), 3, "" + id);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        if ((e.code() == 1024 || e.code() == 1023)) {//提示登录，并，清空token
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        } else if (e.code() == 5) {//资料不完整
                            showActivityJoinDialog();
                        }
                    }
                })));
    }

    /**
     * Shows the dialog before attaching its listener. Only a click on tv_btn acts, starting
     * UpdateUserInfoActivity from the fragment; other view ids fall through the switch.
     */
    public void showActivityJoinDialog() {
        ActivityJoinNeedInfoDialog mDialog = new ActivityJoinNeedInfoDialog();
        mDialog.show(view.getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_btn: {//去完善资料
                        Intent edit = new Intent(view.getContext(), UpdateUserInfoActivity.class);
                        view.startActivity(edit);
                        break;
                    }
                }
            }
        });
    }

    /**
     * needPay and activityId are written by app_newGetUserInfo and read later by the submit
     * handler in showMovementJoinActivityDialog. A second call before submit replaces the values
     * the open form will use.
     */
    private boolean needPay;//活动是否需要花钱
    private int activityId;
    private boolean isFirstLoading = true;

    /**
     * Stores the activity id and payment flag first, then fetches the user's profile to pre-fill
     * the join form. Unlike the join request itself, it does not check hasLogin.
     */
    public void app_newGetUserInfo(int activity_id, boolean needMoney) {
        activityId = activity_id;
        needPay = needMoney;

        view.visibleLoading();
        Map<String, String> params = Datas.paramsOf("token",
                TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(), "methodName", "app_newGetUserInfo");
        pushTask(Rxs.applyBase(service.app_newGetUserInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserInfo>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onPeace() {
                    }

                    @Override
                    public void onEcho(AppEcho<UserInfo> echo) {
                        // The profile is handed to the join dialog as is; null data just leaves
                        // the form fields unfilled.
                        view.inVisibleLoading();
                        showMovementJoinActivityDialog(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // A failure shows the no-data state and the message, and no dialog opens.
                        view.visibleNoData();
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                    }
                })));
    }

    public void showMovementJoinActivityDialog(final UserInfo bean) {
        final MovementJoinActivityDialog outDialog = new MovementJoinActivityDialog();
        outDialog.show(view.getChildFragmentManager(), null);
        // In the show callback, each of the five fields is filled from the profile when one was
        // given. An empty or null value becomes an empty string.
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (bean != null) {
                    EditText et_name = Views.find((Dialog) dialog, R.id.et_name);
                    EditText et_grade = Views.find((Dialog) dialog, R.id.et_grade);
                    EditText et_school = Views.find((Dialog) dialog, R.id.et_school);
                    EditText et_phone = Views.find((Dialog) dialog, R.id.et_phone);
                    EditText et_remark = Views.find((Dialog) dialog, R.id.et_remark);

                    et_name.setText(TextUtils.isEmpty(bean.name) ? "" : bean.name);
                    et_grade.setText(TextUtils.isEmpty(bean.grade) ? "" : bean.grade);
                    et_school.setText(TextUtils.isEmpty(bean.school) ? "" : bean.school);
                    et_phone.setText(TextUtils.isEmpty(bean.phone) ? "" : bean.phone);
                    et_remark.setText(TextUtils.isEmpty(bean.remark) ? "" : bean.remark);
                }
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                EditText et_name = Views.find((Dialog) dialog, R.id.et_name);
                EditText et_grade = Views.find((Dialog) dialog, R.id.et_grade);
                EditText et_school = Views.find((Dialog) dialog, R.id.et_school);
                EditText et_phone = Views.find((Dialog) dialog, R.id.et_phone);
                EditText et_remark = Views.find((Dialog) dialog, R.id.et_remark);
                switch (v.getId()) {
                    case R.id.btn_submit_save: {
                        // Checks run in the order name, grade, school, phone. The first empty one
                        // shows its message, and break leaves the dialog open with the entered
                        // text. Remark may be empty.
                        if (TextUtils.isEmpty(et_name.getText().toString())) {
                            view.showTost("昵称不能为空", Toast.LENGTH_LONG);
                            break;
                        }
                        if (TextUtils.isEmpty(et_grade.getText().toString())) {
                            view.showTost("年级不能为空", Toast.LENGTH_LONG);
                            break;
                        }
                        if (TextUtils.isEmpty(et_school.getText().toString())) {
                            view.showTost("学校不能为空", Toast.LENGTH_LONG);
                            break;
                        }
                        if (TextUtils.isEmpty(et_phone.getText().toString())) {
                            view.showTost("手机不能为空", Toast.LENGTH_LONG);
                            break;
                        }
                        // A paid activity does not send the join request here: the entered fields
                        // go to the fragment's pay page in a JoinActRequestBean.
                        if (needPay) {//需要花钱
                            JoinActRequestBean rbean = new JoinActRequestBean();
                            rbean.name = et_name.getText().toString();
                            rbean.phone = et_phone.getText().toString();
                            rbean.grade = et_grade.getText().toString();
                            rbean.school = et_school.getText().toString();
                            rbean.remark = et_remark.getText().toString();
                            view.beginPayPage(rbean);//付钱页面
                        } else {//报名
                            // The arguments follow user_jion_activity's order of name, phone,
                            // school, grade, remark, not the order the fields were checked in.
                            user_jion_activity(activityId, et_name.getText().toString(), et_phone.getText().toString()
                                    , et_school.getText().toString(), et_grade.getText().toString(), et_remark.getText().toString());
                        }
                        // The dialog is dismissed only after all required fields passed, on either
                        // path. dismissAllowingStateLoss lets it close even after the fragment's
                        // state was saved.
                        outDialog.dismissAllowingStateLoss();
                        break;
                    }
                }
            }
        });
    }

    public void app_shareInfo(int type, String id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // Same request as MineShareInfoAppointer.app_shareInfo but with the token added. The reply
        // is stored in the fragment's shareInfoVO, and a failure is ignored, keeping the previous
        // value.
        Map<String, String> params = Datas.paramsOf("device_type", "2", "id", id, "type", "" + type, "token", token, "methodName", "app_shareInfo");

        pushTask(Rxs.applyBase(service.app_shareInfo(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {
                    @Override
                    public void onEcho(AppEcho<ShareInfoVO> echo) {
                        view.shareInfoVO = echo.data();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                    }
                })));
    }
}
