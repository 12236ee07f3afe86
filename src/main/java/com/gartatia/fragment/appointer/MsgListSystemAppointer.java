/*
 * Loads the system-message list and clears system messages for MsgListSystemFragment. Both methods
 * require login and send the token; the list request reads page and pageSize from the Bundle and
 * reports each result or failure to responseListData with that page. The clear request shows
 * progress, then on success toasts and finishes the host activity. Codes 1024 and 1023 clear the
 * token and show the login snackbar in both.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MsgListSystemFragment;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class MsgListSystemAppointer extends BaseAppointer<MsgListSystemFragment> {

    public MsgListSystemAppointer(MsgListSystemFragment view) {
        super(view);
    }



    public void app_MessageList(Bundle args, int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {

            // Captured by the callbacks so the reply is matched to the requested page; a missing
            // key reads as 0.
            final int page = args.getInt("page");

            int pageSize = args.getInt("pageSize");

            // A null or empty token becomes an empty string.
            String s = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

            Map<String, String> params = Datas.paramsOf("page", page + "",
                    "pageSize", pageSize + "",
                    "token", s,
                    "methodName", "app_systemMessage");

            pushTask(Rxs.applyBase(service.msgSys(params)).subscribeWith(new NetObserver<>(new NetCallback
                    .SimpleNetCallback<List<MsgModule.Sys>>() {
                @Override public void onEcho(AppEcho<List<MsgModule.Sys>> echo) {
                    view.responseListData(true, page, echo.data(), null);
                }

                @Override public void onFailure(AppExp e) {
                    // Report the failure to the list before the login handling.
                    view.responseListData(false, page, null, e);
                    if (e.code() == 1024 || e.code() == 1023) {
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }
                }
            })));
        }
    }



    /***
     * 一键删除消息
     */
    public void app_clearSystemMsg(int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {

            String s = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

            // Same request as the activity-message clear, with the caller's type.
            Map<String, String> params = Datas.paramsOf("type", type + "", "token", s, "methodName", "app_clearSystemMsg");

            pushTask(Rxs.applyBase(service.commonResultVoid(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                        @Override public void onPrepare() {
                            view.showProgress("user_joinCircle");
                        }

                        @Override public void onPeace() {
                            view.dismissProgress();
                        }

                        @Override public void onEcho(AppEcho<Void> echo) {
                            // Success toasts and finishes the host activity.
                            view.showTost("消息已清空", Toast.LENGTH_SHORT);
                            view.getActivity().finish();
                        }

                        // Other failure codes produce no message or action.
                        @Override public void onFailure(AppExp e) {
                            if (e.code() == 1024 || e.code() == 1023) {
                                AppManager.get().setToken("");
                                view.showUnLoginSnackbar();
                            }
                        }
                    })));
        }
    }


}
