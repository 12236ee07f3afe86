/*
 * Submits a new announcement for a circle. It sends the circle id, title, content and stored
 * token, shows progress while the request runs, and calls the fragment's publishSuccess on
 * success. Error codes 1024 and 1023 show the login snackbar and clear the stored token. Other
 * failures are not shown to the user.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleAnnounceOperationFragment;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class CircleAnnounceOperationAppointer extends BaseAppointer<CircleAnnounceOperationFragment> {

    public CircleAnnounceOperationAppointer(CircleAnnounceOperationFragment view) {
        super(view);
    }

    /**
     * circleId goes out as circle_id, while title and content are sent as given. A null or empty
     * token is replaced with an empty string first.
     */
    public void user_addAnnounce(int circleId, String title, String content) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("circle_id", "" + circleId, "title", title,
                "content", content,"token",token, "methodName",
                "user_addAnnounce");
        pushTask(Rxs.applyBase(service.user_addAnnounce(params))
                .subscribeWith(new NetObserver<Void>(new NetCallback.SimpleNetCallback<Void>() {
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
                        view.publishSuccess();

                    }

                    @Override
                    public void onFailure(AppExp e) {

                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
