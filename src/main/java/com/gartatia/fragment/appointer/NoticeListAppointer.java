/*
 * Requests one page of a circle's announcements and hands the outcome to
 * NoticeListFragment.responseListData, together with the page number it was for.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.fragment.NoticeListFragment;

import java.util.Map;

/**
 * Pages through a circle's announcements for the read-only notice list.
 */
public class NoticeListAppointer extends BaseAppointer<NoticeListFragment> {

    public NoticeListAppointer(NoticeListFragment view) {
        super(view);
    }

    /**
     * page is final so that both callbacks can report which page the answer belongs to. page and
     * pageSize are sent as decimal strings, so page 2 becomes "2".
     */
    public void user_findCircleAnnounce(final int page, int pageSize, String circleId) {
        // A null or empty stored token is sent as "".
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token,
                "circle_id", circleId, "methodName", "user_findCircleAnnounce");
        pushTask(Rxs.applyBase(service.user_findCircleAnnounce(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserfindCircleAnnounceBean>() {

                    @Override
                    public void onEcho(AppEcho<UserfindCircleAnnounceBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // The list hears of the failure first. For codes 1024 and 1023, the
                        // unlogin snackbar follows and the stored token is set to "".
                        view.responseListData(false, page, null, e);
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
