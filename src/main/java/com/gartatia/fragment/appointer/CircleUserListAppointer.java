/*
 * Presenter for a circle's member list and for the actions an owner or manager can take on a
 * member. user_findCircleUserList loads the members and stores the circle id in mCircleID, which
 * user_circleUserManager sends later, so the list must be loaded before any action. Tapping a
 * member goes through circleOperate, which opens an action sheet chosen by role. Each button opens
 * a confirm dialog: showDialogAlert, or showDialogTransferAlert with a password field. Only that
 * dialog's OK button fires user_circleUserManager with an action code. On success, a transfer
 * closes the activity and every other action reloads the list.
 */
package com.gartatia.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.CircleMemberOperateCreaterDialog;
import com.gartatia.dialog.CircleMemberOperateManagerDialog;
import com.gartatia.dialog.CircleMemberOperaterAlertDialog;
import com.gartatia.dialog.CircleMemberOperaterTransferDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.CircleUserListFragment;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;

import java.util.Map;

public class CircleUserListAppointer extends BaseAppointer<CircleUserListFragment> {

    /**
     * Circle whose members were last requested. It is 0 until user_findCircleUserList runs, and it
     * is reused as the circle id of every member action.
     */
    private int mCircleID;

    public CircleUserListAppointer(CircleUserListFragment view) {
        super(view);
    }


    /**
     * Loads the member list of circle_id. The fragment gets both outcomes through
     * responseListData: the whole bean with a null error on success, or null data with the AppExp
     * on failure.
     */
    public void user_findCircleUserList(int circle_id) {
        this.mCircleID = circle_id;
        Map<String, String> params = Datas.paramsOf("token", AppManager.get().getToken() + ""
                , "id", circle_id + "", "search_type", "1", "methodName", "user_findCircleUserList");

        pushTask(Rxs.applyBase(service.user_findCircleUserList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindCircleUserListBean>() {
                    @Override
                    public void onEcho(AppEcho<AppFindCircleUserListBean> echo) {

                        view.responseListData(true, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, null, e);
                    }
                })));
    }


    /**
     * Sends one member action for user data.id in circle mCircleID. The dialogs pass typeDo 1 to
     * set a manager, 5 to revoke one, 2 to transfer the circle, 3 to remove the member, and 4 to
     * remove the member and bar them from joining.
     */
    public void user_circleUserManager(final boolean isCreater, final int typeDo, final AppFindCircleUserListBean.CircleUserBean data,
                                       final String password) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // Only the transfer dialog supplies a password. It is sent Base64-encoded, and an empty or
        // null password is sent as an empty string.
        String passWordBase64 = TextUtils.isEmpty(password) ? "" : Base64.encodeToString(password.getBytes(), Base64.DEFAULT);

        Map<String, String> params = Datas.paramsOf("id", mCircleID + ""
                , "userId", data.id + "", "type", typeDo + "", "password", passWordBase64
                , "token", token, "methodName", "user_circleUserManager");
        pushTask(Rxs.applyBase(service.user_circleUserManager(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("tag");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // After a transfer the list is not reloaded: the transfer event is
                        // broadcast, a long toast is shown and the hosting activity is finished.
                        // Every other action reloads the list through view.loadData.
                        if (typeDo == 2) {//转让圈主
                            DispatchEventBusUtils.sendMsg_transferCircle();
                            view.showTost("已成功转让圈子", Toast.LENGTH_LONG);
                            view.getActivity().finish();
                        } else {
                            view.loadData();
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The server message is shown for every failure. Codes 1024 and 1023 also
                        // show the login snackbar and clear the stored token.
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }

    /**
     * 弹出成员操作框
     */
    public void circleOperate(int typeOpera, AppFindCircleUserListBean.CircleUserBean data) {
        // Only role codes 3 and 2 open a sheet; any other value does nothing.
        if (typeOpera == 3)//圈主
            circleOperateCreater(data);
        else if (typeOpera == 2)//管理员
            circleOperateManager(data);
    }

    /**
     * Owner sheet: it offers all five actions, and each one passes isCreater true and a null
     * password to its confirm dialog.
     */
    public void circleOperateCreater(final AppFindCircleUserListBean.CircleUserBean data) {
        CircleMemberOperateCreaterDialog outDialog = new CircleMemberOperateCreaterDialog();
        outDialog.show(view.getChildFragmentManager(), null);
        //根据成员类型判断 是设为普通成员还是管理员
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Exactly one of the two manager buttons is visible. A member whose type is 2 gets
                // the revoke button, and any other member gets the set button.
                View set_manage = Views.find(((Dialog) dialog), R.id.set_manage);
                View cancle_manage = Views.find(((Dialog) dialog), R.id.cancle_manage);
                if (data.type == 2) {
                    set_manage.setVisibility(View.GONE);
                    cancle_manage.setVisibility(View.VISIBLE);
                } else {
                    set_manage.setVisibility(View.VISIBLE);
                    cancle_manage.setVisibility(View.GONE);
                }
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.set_manage://设为管理员
                        showDialogAlert("设为管理员", "Ta将拥有管理圈子的资格", true, 1, data, null);
                        break;
                    case R.id.cancle_manage://撤销为管理员
                        showDialogAlert("撤销管理员", "Ta将失去管理圈子的资格", true, 5, data, null);
                        break;

                    case R.id.transfer_circle://转让圈主
                        showDialogTransferAlert(true, 2, data, null);
                        break;

                    case R.id.delete_memeber://移除成员
                        showDialogAlert("确定将该成员移出圈子吗？", "", true, 3, data, null);
                        break;
                    // Removal and removal with a join ban share a title. The ban differs only by
                    // its second line and by sending code 4 instead of 3.
                    case R.id.not_allow_join://禁止加入
                        showDialogAlert("确定将该成员移出圈子吗？", "禁止Ta加入圈子", true, 4, data, null);
                        break;
                }
            }
        });
    }

    /**
     * Manager sheet: it offers only removal and removal with a join ban, and both pass isCreater
     * false to the confirm dialog.
     */
    public void circleOperateManager(final AppFindCircleUserListBean.CircleUserBean data) {
        CircleMemberOperateManagerDialog outDialog = new CircleMemberOperateManagerDialog();
        outDialog.show(view.getChildFragmentManager(), null);

        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.delete_memeber://移除成员
                        showDialogAlert("确定将该成员移出圈子吗？", "", false, 3, data, null);
                        break;
                    case R.id.not_allow_join://禁止加入
                        showDialogAlert("确定将该成员移出圈子吗？", "禁止Ta加入圈子", false, 4, data, null);
                        break;
                }
            }
        });
    }

    /**
     * Generic confirm dialog. title and breaf fill the two text views, and an empty one hides its
     * view. Pressing ok_btn sends the action with the given arguments unchanged.
     */
    public void showDialogAlert(String title, String breaf, final boolean isCreater,
                                final int typeDo, final AppFindCircleUserListBean.CircleUserBean data, final String password) {
        CircleMemberOperaterAlertDialog outDialog = new CircleMemberOperaterAlertDialog();
        outDialog.show(view.getChildFragmentManager(), null);
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find(((Dialog) dialog), R.id.tv_title);
                TextView tv_bref = Views.find(((Dialog) dialog), R.id.tv_bref);
                if (TextUtils.isEmpty(title))
                    tv_title.setVisibility(View.GONE);
                else tv_title.setText(title);
                if (TextUtils.isEmpty(breaf))
                    tv_bref.setVisibility(View.GONE);
                else tv_bref.setText(breaf);
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        user_circleUserManager(isCreater, typeDo, data, password);
                        break;

                }
            }
        });
    }

    /**
     * Confirm dialog for a transfer. The password is read from et_pwd only when ok_btn is pressed,
     * not taken from the password argument, which the owner sheet passes as null.
     */
    public void showDialogTransferAlert(final boolean isCreater,
                                        final int typeDo, final AppFindCircleUserListBean.CircleUserBean data, final String password) {
        CircleMemberOperaterTransferDialog outDialog = new CircleMemberOperaterTransferDialog();
        outDialog.show(view.getChildFragmentManager(), null);
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EditText text = Views.find(((Dialog) dialog), R.id.et_pwd);
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        EditText et_pwd = Views.find(((Dialog) dialog), R.id.et_pwd);

                        // With an empty field, pressing OK sends no request.
                        if (!TextUtils.isEmpty(et_pwd.getText().toString()))
                            user_circleUserManager(isCreater, typeDo, data, et_pwd.getText().toString());
                        break;

                }
            }
        });

    }

}
