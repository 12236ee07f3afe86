/*
 * Submits a refund request for an activity order on behalf of MovementRefundFragment.
 * user_refundActivity checks login, sends the token, order id, activity id, type and remark, keeps
 * a progress indicator up during the call and reports success through uploadSuccess. Failures show
 * a long toast, and codes 1024 or 1023 also show the login snackbar and clear the token.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MovementRefundFragment;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MovementRefundAppointer extends BaseAppointer<MovementRefundFragment> {



    private String TAG = getClass().getSimpleName();


    public MovementRefundAppointer(MovementRefundFragment view) {
        super(view);
    }



    /***
     * 提交退款信息
     */
    public void user_refundActivity(int actId, String order_id, int type, String remark){
        // Not logged in: show the snackbar and send nothing.
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {
            // A null or empty token is sent as an empty string; order_id + "" turns a null order
            // id into the text "null".
            Map<String, String> params = Datas.paramsOf("token",
                    TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "order_id", order_id + "",
                    "activityId", actId+"",
                    "type",type+"",
                    "remark", remark,
                    "methodName", "user_refundActivity");
            pushTask(Rxs.applyBase(service.user_refundActivity(params)).subscribeWith(new NetObserver<>(new NetCallback
                    .SimpleNetCallback<Void>() {
                @Override public void onPrepare() {
                    // Progress is tagged "refund" and dismissed in onPeace.
                    view.showProgress("refund");
                }

                @Override public void onPeace() {
                    view.dismissProgress();
                }

                @Override public void onEcho(AppEcho<Void> echo) {
                    view.uploadSuccess();
                }

                @Override public void onFailure(AppExp e) {
                    view.showTost(e.msg(), Toast.LENGTH_LONG);
                    if (e.code() == 1024 || e.code() == 1023) {
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }
                }
            })));
        }
    }
}
