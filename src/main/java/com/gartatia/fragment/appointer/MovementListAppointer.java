/*
 * Loads paged activity lists for MovementListFragment, either all activities for a given time or
 * those of one base. Page and page size come from the Bundle, and each reply or failure goes to
 * view.responseListData with the requested page number, so the fragment can match the result to
 * the page it asked for. Neither request sends a token or shows progress.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MovementListFragment;
import com.gartatia.model.AppActivityListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MovementListAppointer extends BaseAppointer<MovementListFragment> {

    public MovementListAppointer(MovementListFragment view) {
        super(view);
    }

    /***
     * 获取活动列表
     */
    public void app_activityList(Bundle args, String date) {
        // Bundle.getInt returns 0 for a missing key, so absent paging arguments send page 0 and
        // pageSize 0; page is final so the callbacks can report it back.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        // A null or empty date is sent as an empty curTime.
        Map<String, String> params = Datas.paramsOf("page", page + "", "pageSize", pageSize + "",
                "curTime", TextUtils.isEmpty(date) ? "" : date, "methodName", "app_activityList");
        pushTask(Rxs.applyBase(service.app_activityList(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityListBean>() {
            @Override public void onEcho(AppEcho<AppActivityListBean> echo) {
                // Success passes the data and a null error; failure passes null data and the
                // AppExp.
                view.responseListData(true, page, echo.data(), null);
            }

            @Override public void onFailure(AppExp e) {
                view.responseListData(false, page, null, e);
            }
        })));
    }

    /***
     * 查询活动
     */
    public void app_findActivityListForBase(Bundle args, int base_id) {
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        Map<String, String> params = Datas.paramsOf("page", page + "", "pageSize", pageSize + "",
                "id", base_id + "", "methodName", "app_findActivityListForBase");
        // Uses the same service method as app_activityList; only the methodName and the id field
        // differ.
        pushTask(Rxs.applyBase(service.app_activityList(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityListBean>() {
            @Override public void onEcho(AppEcho<AppActivityListBean> echo) {
                view.responseListData(true, page, echo.data(), null);
            }

            @Override public void onFailure(AppExp e) {
                view.responseListData(false, page, null, e);
            }
        })));
    }

}
