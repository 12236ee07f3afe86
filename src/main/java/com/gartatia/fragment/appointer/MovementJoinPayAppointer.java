/*
 * Drives the activity join and payment step for MovementJoinPayFragment. getOrderInfoByOrderActId
 * fetches order information for an activity, and user_jion_activity submits the sign-up with name,
 * phone, school, grade and app version. Both check login first, send a token-bearing parameter map
 * through service.user_jion_activity and pass the returned JoinActivityBean to view.uploadSuccess.
 * On failure both show a long toast; codes 1024 and 1023 reset the token, while code 5 opens
 * showActivityJoinDialog, whose button leads to UpdateUserInfoActivity.
 */
package com.gartatia.fragment.appointer;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.UpdateUserInfoActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.ActivityJoinNeedInfoDialog;
import com.gartatia.fragment.MovementJoinPayFragment;
import com.gartatia.model.JoinActivityBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.common.utils.Utils;

import java.util.Map;

public class MovementJoinPayAppointer extends BaseAppointer<MovementJoinPayFragment> {



    private String TAG = getClass().getSimpleName();


    public MovementJoinPayAppointer(MovementJoinPayFragment view) {
        super(view);
    }



    /***
     * 获取活动商品信息
     * @param id
     * @param paytype
     * @param remake
     */
    public void getOrderInfoByOrderActId(int id, int paytype, String remake){
        // Not logged in: only the snackbar is shown and no request is made.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            // A null or empty token is sent as an empty string; paytype goes out under the key
            // type here.
            Map<String, String> params = Datas.paramsOf("token",
                    TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "id", id + "",
                    "remake", remake,
                    "type", paytype + "",
                    "methodName", "getOrderInfoByOrderActId");
            // Both methods call the same service method; the methodName field tells the server
            // which action to run.
            pushTask(Rxs.applyBase(service.user_jion_activity(params)).subscribeWith(new NetObserver<>(new NetCallback
                    .SimpleNetCallback<JoinActivityBean>() {
                @Override public void onPrepare() {
                    view.showProgress("refund");
                }

                @Override public void onPeace() {
                    view.dismissProgress();
                }

                @Override public void onEcho(AppEcho<JoinActivityBean> echo) {
                    // echo.data() is the JoinActivityBean, handed to the view as is.
                    view.uploadSuccess(echo.data());
                }

                @Override public void onFailure(AppExp e) {
                    view.showTost(e.msg(), Toast.LENGTH_LONG);
                    if (e.code() == 1024 || e.code() == 1023) {
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }else if(e.code() == 5){
                        showActivityJoinDialog();
                    }
                }
            })));
        }
    }




    /***
     * 提交报名（支付）信息
     */
    public void user_jion_activity(int id, int paytype, String name, String phone, String school, String grade, String remake) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            // Same shape as the order request, plus ver from Utils.getVersionName() and the four
            // entrant fields; the id goes under activity_id and the pay type under paytype.
            Map<String, String> params = Datas.paramsOf("token",
                    TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "activity_id", id + "",
                    "remake", remake,
                    "paytype", paytype + "",
                    "ver", Utils.getVersionName(),
                    "name",name,
                    "phone",phone,
                    "school",school,
                    "grade",grade,
                    "methodName", "user_new_jion_activity");
            pushTask(Rxs.applyBase(service.user_jion_activity(params)).subscribeWith(new NetObserver<>(new NetCallback
                    .SimpleNetCallback<JoinActivityBean>() {
                @Override public void onPrepare() {
                    view.showProgress("refund");
                }

                @Override public void onPeace() {
                    view.dismissProgress();
                }

                @Override public void onEcho(AppEcho<JoinActivityBean> echo) {
                    view.uploadSuccess(echo.data());
                }

                @Override public void onFailure(AppExp e) {
                    view.showTost(e.msg(), Toast.LENGTH_LONG);
                    if (e.code() == 1024 || e.code() == 1023) {
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }else if(e.code() == 5){
                        showActivityJoinDialog();
                    }
                }
            })));
        }
    }




    /**
     * Shows the dialog in the fragment's child fragment manager with no tag, then registers the
     * click listener; only a click on tv_btn reacts, starting UpdateUserInfoActivity from the
     * fragment.
     */
    public void showActivityJoinDialog() {

        final ActivityJoinNeedInfoDialog mDialog = new ActivityJoinNeedInfoDialog();
        mDialog.show(view.getChildFragmentManager(), null);
        mDialog.setOnClickListener(new BaseDialog
                .OnClickListener() {
            @Override public void onClick(DialogInterface dialog, View v, int which) {
                // Other view ids fall through the switch and do nothing.
                switch (v.getId()) {
                    case R.id.tv_btn:
                        Intent edit = new Intent(view.getContext(), UpdateUserInfoActivity.class);
                        view.startActivity(edit);
                        break;
                }
            }
        });

    }


}
