/*
 * Drives the network calls of the punch calendar screen. Each public method builds a string
 * parameter map that always includes a methodName value, sends it through the shared service, and
 * passes the reply to a method on the PunchCalendarFragment held in view. Four of the five
 * requests carry the login token; the activity-days query sends only the month and methodName.
 * Every subscription that is created goes to pushTask. The activity-days reply is first turned by
 * setData into a 35-slot list of per-day counts and then handed to setCalendarData, while the
 * other replies go straight to view methods such as respClockDays and respCancelClock.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchCalendarFragment;
import com.gartatia.model.AppActivityTimeBean;
import com.gartatia.model.PunchClockDaysBean;
import com.gartatia.model.PunchUserClockCountByDateBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打开日历后， 相关的业务逻辑
 */
public class PunchCalendarAppointer extends BaseAppointer<PunchCalendarFragment> {
    /**
     * Simple class name, used as the progress tag when the activity-days query starts.
     */
    private String TAG = getClass().getSimpleName();

    public PunchCalendarAppointer(PunchCalendarFragment view) {
        super(view);
    }

    /**
     * 查询班级成员某天打卡的信息
     *
     * @param date   打卡日期
     * @param taskId 任务ID
     * @param userid 班级成员ID
     */
    @SuppressWarnings("ConstantConditions")
    public void getUserClockCountByDate(String date, String taskId, String userid) {
        // A null or empty stored token is sent as an empty string instead of being passed through;
        // each token-bearing request in this class uses the same expression.
        Map<String, String> params = Datas.paramsOf(
                "date", date,
                "taskId", taskId,
                "appUserId", userid,
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "methodName", "getUserClockCountByDate"
        );
        Disposable disposable = Rxs.applyBase(service
                .getUserClockCountByDate(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchUserClockCountByDateBean>() {
                    // No progress is shown when this query starts; onPrepare only calls the base
                    // version.
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.inVisibleLoading();
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchUserClockCountByDateBean> echo) {
                        view.dismissProgress();
                        // The reply's data object goes to the fragment as it is, with no
                        // conversion in between.
                        PunchUserClockCountByDateBean bean = echo.data();
                        view.respUserClockCountByDate(bean);
                    }


                    @Override
                    public void onFailure(AppExp e) {
                        view.dismissProgress();
                    }
                }));
        pushTask(disposable);
    }

    /**
     * 查询个人打卡日期
     *
     * @param id     对象ID
     * @param userid 用户id
     * @param month  月份
     */
    @SuppressWarnings("ConstantConditions")
    public void user_findClockDays(String id, String userid, final String month) {
        Map<String, String> params = Datas.paramsOf(
                "id", id,
                "month", month,
                "userid", userid,
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "methodName", "user_findClockDays"
        );
        // month is final because the success callback passes it back with the day list, so the
        // fragment receives the month that this particular request asked for.
        Disposable disposable = Rxs.applyBase(service
                .user_findClockDays(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchClockDaysBean>() {
                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.dismissProgress();
                    }

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                    }

                    @Override
                    public void onEcho(AppEcho<PunchClockDaysBean> echo) {
                        view.dismissProgress();
                        PunchClockDaysBean bean = echo.data();
                        ((PunchCalendarFragment) view).respClockDays(month, bean.dateList);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.dismissProgress();
                    }
                }));
        pushTask(disposable);
    }

    /**
     * 移除班级同学
     *
     * @param taskId 移除接口需要的id
     * @param userid 移除接口需要的id
     */
    public void removeJoinUser(String taskId, String userid) {


        // Without a login no request is built, and the fragment only shows its not-logged-in
        // snackbar.
        if (AppManager.get().hasLogin()) {
            Map<String, String> params = Datas.paramsOf(
                    "taskId", taskId,
                    "userid", userid,
                    "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "methodName", "removeJoinUser"
            );
            Disposable disposable = Rxs.applyBase(service
                    .removeJoinUser(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                            // Unlike the two queries above, this call shows a progress indicator
                            // when the request starts.
                            view.showProgress("tag");
                        }

                        @Override
                        public void onPeace() {
                            super.onPeace();
                            view.dismissProgress();
                        }

                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            // On success the fragment is told the member was removed and the
                            // server's message is shown as a short toast; on failure only the
                            // error's message is shown.
                            view.respRemoveJoinUser();
                            view.showTost(echo.msg(), Toast.LENGTH_SHORT);
                        }


                        @Override
                        public void onFailure(AppExp e) {
                            view.showTost(e.msg(), Toast.LENGTH_SHORT);
                        }
                    }));
            pushTask(disposable);
        } else {
            view.showUnLoginSnackbar();
        }
    }

    /**
     * 撤销打卡
     *
     * @param id 打卡id
     */
    @SuppressWarnings("ConstantConditions")
    public void user_cancelClock(String id) {
        // The id is sent under the key clock_id, together with the token and methodName.
        Map<String, String> params = Datas.paramsOf(
                "clock_id", id,
                "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                "methodName", "user_cancelClock"
        );
        Disposable disposable = Rxs.applyBase(service
                .user_cancelClock(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        view.showProgress("tag");
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.dismissProgress();
                        // The fragment is told about the cancellation only on success; on failure
                        // it gets the error message as a toast instead.
                        view.respCancelClock();
                    }


                    @Override
                    public void onFailure(AppExp e) {
                        view.dismissProgress();
                        view.showTost(e.msg());
                    }
                }));
        pushTask(disposable);
    }


    /**
     * 查询活动日期(有哪些天有活动)
     *
     * @param timeStr 月份
     */
    public void app_activity_time(final String timeStr) {
        // Progress is shown right away, before the request is even built.
        view.showProgress(TAG);
        // timeStr is prefixed with an empty string, so a null month is sent as the text null
        // rather than left out.
        Map<String, String> params = Datas.paramsOf(
                "timeStr", "" + timeStr,
                "methodName", "app_activity_time"
        );
        Disposable disposable = Rxs.applyBase(service
                .app_activity_time(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppActivityTimeBean>() {
                    @Override
                    public void onEcho(AppEcho<AppActivityTimeBean> echo) {
                        view.dismissProgress();
                        AppActivityTimeBean bean = echo.data();
                        // An absent or empty list leaves the calendar untouched: setData is not
                        // called, so the fragment keeps whatever it showed before.
                        if (bean.dateList != null && bean.dateList.size() != 0)
                            setData(bean.dateList);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.dismissProgress();
                    }
                }));
        pushTask(disposable);
    }

    /**
     * Builds one count per calendar cell. It starts from 35 zeros, then takes the third
     * dash-separated part of each entry's day string, parses it as the day of month and stores
     * activityNum at index day minus one. For example, a third part of 07 parses to 7 and fills
     * index 6. Entries with a null day are skipped, and a later entry for the same day overwrites
     * an earlier one. A day part that is not an integer from 1 to 35 makes parseInt or set throw.
     */
    public void setData(List<AppActivityTimeBean.DateListBean> dateList) {
        ArrayList<Integer> data = new ArrayList<Integer>();
        // 每个格子对应一天的活动数，默认为0
        for (int i = 0; i < 35; i++) {
            data.add(0);
        }
        for (AppActivityTimeBean.DateListBean dbean : dateList) {
            if (dbean.day != null) {
                // The day string must contain at least two dashes, because index 2 of the split is
                // read.
                String dayOfMonth = dbean.day.split("-")[2];
                int day = Integer.parseInt(dayOfMonth);
                data.set(day - 1, dbean.activityNum);
            }
        }
        ((PunchCalendarFragment) view).setCalendarData(data);
    }
}
