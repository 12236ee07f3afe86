/*
 * Asks the server, month by month, which days have activities, and turns the reply into a fixed
 * grid of per-day counts for MovementCalendlerFragment. app_activity_time records the requested
 * month in mTimeStr, and its reply is used only if that month is still the latest one asked for.
 * setData then fills 35 slots, one per day of the month, and pushes them to the fragment.
 */
package com.gartatia.fragment.appointer;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MovementCalendlerFragment;
import com.gartatia.model.AppActivityTimeBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MovementCalendlerAppointer extends BaseAppointer<MovementCalendlerFragment> {
    /**
     * The class's simple name, used as the tag for the progress indicator shown while a month
     * loads.
     */
    private String TAG = getClass().getSimpleName();
    /** The month asked for last; a reply for any other month comes too late and is dropped. */
    private String mTimeStr;

    public MovementCalendlerAppointer(MovementCalendlerFragment view) {
        super(view);
    }

    /**
     * 按月查询每日是否有活动
     *
     * @param timeStr 年月
     */
    public void app_activity_time(String timeStr) {
        view.showProgress(TAG);
        mTimeStr = timeStr;
        Map<String, String> params = Datas.paramsOf("timeStr", "" + timeStr, "methodName", "app_activity_time");
        pushTask(Rxs.applyBase(service.app_activity_time(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityTimeBean>() {
                    @Override
                    public void onEcho(AppEcho<AppActivityTimeBean> echo) {
                        // Progress is dismissed before the stale-month check, so a reply for an
                        // older request still clears the indicator.
                        view.dismissProgress();
                        if (!timeStr.equals(mTimeStr)) return;
                        AppActivityTimeBean bean = echo.data();
                        // An empty or null list still calls setCalendarData with all-zero slots, so
                        // the calendar is cleared.
                        if (bean.dateList == null || bean.dateList.size() == 0) {
                            setData(new ArrayList<AppActivityTimeBean.DateListBean>());
                            return;
                        }
                        setData(bean.dateList);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.dismissProgress();

                    }
                })));
    }


    public void setData(List<AppActivityTimeBean.DateListBean> dateList) {
        ArrayList<Integer> data = new ArrayList<>();

        // 5 * 7 = 35 slots, all zero, so days with no entry show a count of 0.
        for (int i = 0; i < 5 * 7; i++) {
            data.add(0);
        }

        for (AppActivityTimeBean.DateListBean dbean : dateList) {
            if (dbean.day == null) continue;
            // Takes the third dash-separated part as the day of month. A day string ending in -15
            // stores its activityNum in slot 14.
            String dayOfMonth = dbean.day.split("-")[2]; //yyyy-MM-dd -> dd
            int day = Integer.parseInt(dayOfMonth);
            data.set(day - 1, dbean.activityNum);
        }
        view.setCalendarData(data);
    }
}
