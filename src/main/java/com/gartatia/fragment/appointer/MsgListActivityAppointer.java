/*
 * Handles the activity-message list screen: paged loading of pushed messages, clearing them all,
 * and opening a punch task. app_MessageList and app_clearSystemMsg both require login and send the
 * token; list results go to responseListData with the requested page, while a successful clear
 * shows a toast and finishes the host activity. user_isJoin asks the server whether the user has
 * joined a task and opens PunchDetailActivity with that flag, or shows a notice while it is under
 * review; without login it opens the page as not joined, with no request.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.activity.PunchDetailActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MsgListActivityFragment;
import com.gartatia.model.MsgModule;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class MsgListActivityAppointer extends BaseAppointer<MsgListActivityFragment> {

    public MsgListActivityAppointer(MsgListActivityFragment view) {
        super(view);
    }


    public void app_MessageList(Bundle args, int type) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
        } else {

            // page is captured by the callbacks so each result is matched to the page asked for;
            // missing Bundle keys read as 0.
            final int page = args.getInt("page");

            int pageSize = args.getInt("pageSize");

            String s = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

            // type selects the message kind and methodName is app_pushMessage.
            Map<String, String> params = Datas.paramsOf("type", type + "",
                    "page", page + "",
                    "pageSize", pageSize + "",
                    "token", s,
                    "methodName", "app_pushMessage");


            pushTask(Rxs.applyBase(service.msgPush(params)).subscribeWith(new NetObserver<>(new NetCallback
                    .SimpleNetCallback<List<MsgModule.Push>>() {
                @Override public void onEcho(AppEcho<List<MsgModule.Push>> echo) {
                    view.responseListData(true, page, echo.data(), null);
                }

                @Override public void onFailure(AppExp e) {
                    // The list is told of every failure first; codes 1024 and 1023 additionally
                    // show the snackbar and reset the token.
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

            // Sends the caller's type with the token under methodName app_clearSystemMsg.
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
                            view.showTost("消息已清空", Toast.LENGTH_SHORT);
                            // Finishing the host activity closes the screen once the messages are
                            // cleared.
                            view.getActivity().finish();
                        }

                        @Override public void onFailure(AppExp e) {
                            // No toast on failure here; only codes 1024 and 1023 act, clearing the
                            // token before showing the snackbar.
                            if (e.code() == 1024 || e.code() == 1023) {
                                AppManager.get().setToken("");
                                view.showUnLoginSnackbar();
                            }
                        }
                    })));
        }
    }


    public void user_isJoin(final String taskId) {
        if(!AppManager.get().hasLogin()){
            // Logged-out users open the detail page as not joined, without asking the server.
            PunchDetailActivity.beginActivity(view.getContext(), taskId,false);
        }else{

            Map<String, String> params = Datas.paramsOf("taskId", taskId,
                    "token", TextUtils.isEmpty(AppManager.get().getToken())?"":AppManager.get().getToken(),
                    "methodName", "user_isJoin");

            pushTask(Rxs.applyBase(service.user_isJoin(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchIsJoinBean>() {
                        @Override public void onPrepare() {
                            // Unlike the other callbacks in these files, super is called before
                            // the progress is shown or dismissed.
                            super.onPrepare();
                            view.showProgress("tag");
                        }

                        @Override public void onPeace() {
                            super.onPeace();
                            view.dismissProgress();

                        }

                        @Override public void onEcho(AppEcho<PunchIsJoinBean> echo) {

                           // isJoin 1 opens the page as joined, 0 as not joined and 2 shows the
                           // notice; any other value does nothing.
                           if(echo.data().isJoin == 1){
                               PunchDetailActivity.beginActivity(view.getContext(), taskId,true);
                           }else if(echo.data().isJoin == 0){
                               PunchDetailActivity.beginActivity(view.getContext(), taskId,false);
                           }else if(echo.data().isJoin == 2){//审核中
                               view.showTost("审核中，请稍后再试...");
                           }
                        }

                        @Override public void onFailure(AppExp e) {
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                        }
                    })));



        }
    }


}
