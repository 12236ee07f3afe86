/*
 * Searches the members of one circle and drives the member-management dialogs.
 * user_findCircleUserList stores the circle id in mCircleID, and user_circleUserManager later
 * sends it as "id". A list load must therefore come before any management action. circleOperate
 * picks a menu dialog by the current user's role. Each menu entry opens a confirm or password
 * dialog, and its OK button calls user_circleUserManager with a numeric type code. A successful
 * action asks the fragment to reload through view.loadData.
 */
package com.gartatia.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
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
import com.gartatia.fragment.SearchCircleUserListFragment;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;

import java.util.Map;

/**
 *
 * @see AppFindCircleUserListBean
 */
public class SearchCircleUserListAppointer extends BaseAppointer<SearchCircleUserListFragment> {

    /**
     * Set only by user_findCircleUserList. Until then it is null, and "" + null would send the
     * text "null" as the circle id.
     */
    private String mCircleID;

    public SearchCircleUserListAppointer(SearchCircleUserListFragment view) {
        super(view);
    }

    public void user_findCircleUserList(String circleID, String search) {
        mCircleID = circleID;

        // Here the token is concatenated without the empty check used elsewhere, so a null token
        // is sent as "null". search_type is always "2".
        final Map<String, String> paramsOf = Datas.paramsOf("token", "" + AppManager.get().getToken(), "id", "" + circleID,"search_type","2", "name", search, "methodName", "user_findCircleUserList");
        pushTask(Rxs.applyBase(service.user_findCircleUserList(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindCircleUserListBean>() {
                    @Override
                    public void onEcho(AppEcho<AppFindCircleUserListBean> echo) {
                        // The whole member bean goes to the view with a null error. On failure,
                        // null data goes with the exception.
                        view.responseListData(true, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, null, e);
                    }
                })));
    }

    // 转让和管理合并为一个接口
    public void user_circleUserManager(boolean isCreater, final int typeDo, final AppFindCircleUserListBean.CircleUserBean data, String password) {
        // A logged-out user only sees the login prompt, and no request is sent.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        // The alert paths pass a null password. Only the transfer dialog supplies typed text. Type
        // codes come from the dialogs: 1 set manager, 5 revoke manager, 2 transfer, 3 remove, 4
        // remove and forbid rejoining.
        final Map<String, String> paramsOf = Datas.paramsOf("id", "" + mCircleID, "userId", "" + data.id, "type", "" + typeDo, "password", password, "token", token, "methodName", "user_circleUserManager");
        pushTask(Rxs.applyBase(service.user_circleUserManager(paramsOf))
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
                        // Only a transfer (type 2) broadcasts the transfer event and shows the
                        // long "circle transferred" toast. Every successful type then reloads the
                        // list.
                        if(typeDo == 2) {
                            DispatchEventBusUtils.sendMsg_transferCircle();
                            view.showTost("已成功转让圈子", Toast.LENGTH_LONG);
                        }
                        view.loadData();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The server's message is shown for every failure. The token is cleared
                        // only for codes 1023 and 1024.
                        view.showTost(e.msg(), Toast.LENGTH_LONG);
                        // token过期
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }

    /**
     * Any role value other than 3 or 2 opens no menu.
     */
    public void circleOperate(int mTypeOpera, final AppFindCircleUserListBean.CircleUserBean data) {
        if(mTypeOpera == 3) {//群主
            circleOperateCreater(data);
        }else if(mTypeOpera == 2){//管理员
            circleOperateManager(data);
        }
    }

    /**
     * Owner menu with all five actions, and each is sent with isCreater set to true.
     */
    public void circleOperateCreater(final AppFindCircleUserListBean.CircleUserBean data) {
        CircleMemberOperateCreaterDialog outDialog = new CircleMemberOperateCreaterDialog();
        outDialog.show(view.getChildFragmentManager(), null);
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View set_manage  = Views.find((Dialog)dialog, R.id.set_manage);
                View cancle_manage  = Views.find((Dialog)dialog, R.id.cancle_manage);

                // A member whose type is 2 sees only the revoke entry. Every other type sees only
                // the set-manager entry, so exactly one of the pair is visible.
                if(data.type == 2){
                    set_manage.setVisibility(View.GONE);
                    cancle_manage.setVisibility(View.VISIBLE);
                }else {
                    set_manage.setVisibility(View.VISIBLE);
                    cancle_manage.setVisibility(View.GONE);
                }
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    // Each menu id maps to a fixed type code. Transfer goes through the password
                    // dialog instead of a plain confirmation.
                    case R.id.set_manage:// alert
                        showDialogAlert("设为管理员", "Ta将拥有管理圈子的资格", true, 1, data, null);
                        break;
                    case R.id.cancle_manage:// alert
                        showDialogAlert("撤销管理员", "Ta将失去管理圈子的资格", true, 5, data, null);
                        break;
                    case R.id.transfer_circle:// input password
                        showDialogTransferAlert(true, 2, data, null);
                        break;
                    case R.id.delete_memeber:// alert
                        showDialogAlert("确定将该成员移出圈子吗？", "", true, 3, data, null);
                        break;
                    case R.id.not_allow_join:// alert
                        showDialogAlert("确定将该成员移出圈子吗？", "禁止Ta加入圈子", true, 4, data, null);
                        break;
                }
            }
        });
    }

    /**
     * Manager menu with only the two removal actions (codes 3 and 4), sent with isCreater set to
     * false.
     */
    public void circleOperateManager(final AppFindCircleUserListBean.CircleUserBean data) {
        CircleMemberOperateManagerDialog outDialog = new CircleMemberOperateManagerDialog();
        outDialog.show(this.view.getChildFragmentManager(), null);
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.delete_memeber:// alert
                        showDialogAlert("确定将该成员移出圈子吗？", "", false, 3, data, null);
                        break;
                    case R.id.not_allow_join:// alert
                        showDialogAlert("确定将该成员移出圈子吗？", "禁止Ta加入圈子", false, 4, data, null);
                        break;
                }
            }
        });
    }

    /**
     * Generic confirmation. It carries the action's code and password through to
     * user_circleUserManager unchanged.
     */
    public void showDialogAlert(final String title, final String breaf, final boolean isCreater, final int typeDo, final AppFindCircleUserListBean.CircleUserBean data, final String password) {
        CircleMemberOperaterAlertDialog outDialog = new CircleMemberOperaterAlertDialog();
        outDialog.show(this.view.getChildFragmentManager(), null);
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                TextView tv_bref = Views.find((Dialog) dialog, R.id.tv_bref);
                // An empty title or brief hides its TextView instead of showing a blank line. For
                // example, the plain-removal prompt passes "" as the brief, so tv_bref is hidden.
                if (TextUtils.isEmpty(title)) {
                    tv_title.setVisibility(View.GONE);
                } else {
                    tv_title.setText(title);
                }

                if (TextUtils.isEmpty(breaf)) {
                    tv_bref.setVisibility(View.GONE);
                } else {
                    tv_bref.setText(breaf);
                }
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the OK button triggers the request, and any other click does nothing here.
                switch (v.getId()) {
                    case R.id.ok_btn:
                        user_circleUserManager(isCreater, typeDo, data, password);
                        break;
                }
            }
        });
    }

    /**
     * Password confirmation used for transferring the circle.
     */
    public void showDialogTransferAlert(final boolean isCreater, final int typeDo, final AppFindCircleUserListBean.CircleUserBean data, final String password) {
        CircleMemberOperaterTransferDialog outDialog = new CircleMemberOperaterTransferDialog();
        outDialog.show(this.view.getChildFragmentManager(), null);
        outDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EditText et_pwd = Views.find((Dialog) dialog, R.id.et_pwd);
            }
        });
        outDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // The field is looked up again at click time so the text typed by then is
                        // sent.
                        EditText et_pwd = Views.find((Dialog) dialog, R.id.et_pwd);
                        // An empty password sends nothing. The typed text replaces the password
                        // argument in the request.
                        if(!TextUtils.isEmpty(et_pwd.getText().toString())) {
                            user_circleUserManager(isCreater, typeDo, data, et_pwd.getText().toString());
                        }
                        break;
                }
            }
        });
    }
}
