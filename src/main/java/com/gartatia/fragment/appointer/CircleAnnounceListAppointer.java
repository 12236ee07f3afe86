/*
 * Manages the announcements of one circle: paging through them, pinning or unpinning one, and
 * deleting one. The paging call reports each result to the fragment's responseListData with the
 * page it requested. Both write calls show progress while running; on success they post an
 * EventCircleAnnounceStick on the default EventBus and then call the fragment's loadData. On error
 * code 1024 or 1023 the write calls show the login snackbar and clear the stored token, and other
 * write failures produce no message.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.eventbus.EventCircleAnnounceStick;
import com.gartatia.fragment.CircleAnnounceListFragment;
import com.gartatia.model.UserfindCircleAnnounceBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CircleAnnounceListAppointer extends BaseAppointer<CircleAnnounceListFragment> {
    public CircleAnnounceListAppointer(CircleAnnounceListFragment view) {
        super(view);
    }

    /**
     * page is final so the callbacks can hand the same page back with the data or the error.
     * circleId goes out as circle_id.
     */
    public void user_findCircleAnnounce(final int page, int pageSize, int circleId) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize,"token",token, "circle_id", "" + circleId, "methodName",
                "user_findCircleAnnounce");
        pushTask(Rxs.applyBase( service.user_findCircleAnnounce(params))
                .subscribeWith(new NetObserver<UserfindCircleAnnounceBean>(new NetCallback.SimpleNetCallback<UserfindCircleAnnounceBean>() {

                    @Override
                    public void onEcho(AppEcho<UserfindCircleAnnounceBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }
    /**
     * The sent type is swapped: type 1 is sent as "2", and any other value, such as 0 or 2, is
     * sent as "1". A null or empty token becomes an empty string.
     */
    public void user_stickCircleAnnounce(int id, final int type) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", ""+id,"type",type==1?"2":"1","token",token, "methodName",
                "user_stickCircleAnnounce");
        pushTask(Rxs.applyBase(service.user_stickCircleAnnounce(params))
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

                        // Posting the event lets other subscribers refresh, and loadData then
                        // reloads this list.
                        EventBus.getDefault().post(new EventCircleAnnounceStick());
                        view.loadData();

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

    /**
     * Deletion posts the same EventCircleAnnounceStick as pinning, so subscribers to that event
     * also refresh after a delete, and this list reloads through loadData.
     */
    public void user_deleteAnnounce(int id) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("id", ""+id,"token",token, "methodName",
                "user_deleteAnnounce");
        pushTask(Rxs.applyBase(service.user_deleteAnnounce(params))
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
                        EventBus.getDefault().post(new EventCircleAnnounceStick());
                        view.loadData();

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
