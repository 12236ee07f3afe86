/*
 * Drives MineMovementFragment's list of the user's activities: it loads pages, switches the
 * fragment between loading, no-data and list states, and sets up the two action labels of each row
 * from its status code. user_findMyActivityList shows a loading view only for the first page-1
 * load and clears the isFirstLoading flag once page 1 returns rows. actStatus hides both labels,
 * then shows one or both and attaches a listener that opens payment, refund, evaluation or posting
 * screens, or a confirm dialog. Confirming in that dialog calls user_deleteReservationActivity,
 * which on success reloads the list and shows a result dialog.
 */
package com.gartatia.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.GroupPostActivity;
import com.gartatia.activity.MovementEvaluateSubmitActivity;
import com.gartatia.activity.MovementJoinPayActivity;
import com.gartatia.activity.MovementRefundActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.CircleExitAlertDialog;
import com.gartatia.dialog.CircleExitResultDialog;
import com.gartatia.fragment.MineMovementFragment;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.model.UserFindMyActivityListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;

import java.util.Map;

public class MineMovementAppointer extends BaseAppointer<MineMovementFragment> {

    /**
     * Stays true until page 1 comes back with at least one activity; an empty or failed page 1
     * leaves it true, so the next page-1 load shows the loading view again.
     */
    private boolean isFirstLoading = true;

    public MineMovementAppointer(MineMovementFragment view) {
        super(view);
    }

    /**
     * Every reply calls responseListData with the requested page, after the state view has been
     * switched.
     */
    public void user_findMyActivityList(Bundle args) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token, "methodName", "user_findMyActivityList");
        pushTask(Rxs.applyBase(service.user_findMyActivityList(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserFindMyActivityListBean>() {
            @Override
            public void onPrepare() {
                // Later pages never show the loading view; they rely on the progress dismissed in
                // onPeace and onEcho.
                if (isFirstLoading) {
                    if (page == 1) {
                        view.visibleLoading();
                    }
                }
            }

            @Override
            public void onPeace() {
                view.dismissProgress();
            }

            @Override
            public void onEcho(AppEcho<UserFindMyActivityListBean> echo) {
                // Both a null data object and an empty activity list count as no data.
                if (echo.data() != null && echo.data().activityList.size() != 0) {
                    if (page == 1) {
                        isFirstLoading = false;
                        view.inVisibleLoading();
                    } else {
                        view.dismissProgress();
                    }
                } else {
                    // An empty page 1 shows the no-data view, while an empty later page only
                    // dismisses progress, so rows already loaded stay visible.
                    if (page == 1) {
                        view.visibleNoData();
                    } else {
                        view.dismissProgress();
                    }
                }
                // The data is passed on even when null or empty, so the view can end paging.
                view.responseListData(true, page, echo.data(), null);
            }

            @Override
            public void onFailure(AppExp e) {
                // Failure mirrors the empty case: page 1 switches to the no-data view, later pages
                // only dismiss progress.
                view.responseListData(false, page, null, e);
                if (page == 1) {
                    view.visibleNoData();
                } else {
                    view.dismissProgress();
                }
            }
        })));
    }

    /**
     * A login is required; otherwise only the snackbar is shown and nothing is sent.
     */
    public void user_deleteReservationActivity(String act_id, String orderId) {
        if (!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            // The request is sent through service.user_refundActivity with methodName
            // user_deleteReservationActivity, carrying the order id and the activity id.
            Map<String, String> params = Datas.paramsOf("token", token, "order_id", orderId, "activityId", "" + act_id, "methodName", "user_deleteReservationActivity");
            pushTask(Rxs.applyBase(service.user_refundActivity(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                @Override
                public void onPrepare() {
                    view.showProgress("refund");
                }

                @Override
                public void onPeace() {
                    view.dismissProgress();
                }

                @Override
                public void onEcho(AppEcho<Void> echo) {

                    // On success the list is reloaded through the view, then the result dialog is
                    // shown.
                    view.loadData();
                    showCancleDialog();
                }

                @Override
                public void onFailure(AppExp e) {
                    view.showTost(e.msg(), Toast.LENGTH_LONG);
                    if (e.code()==1024||e.code()==1023){
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }
                }

            })));
        }
    }

    /**
     * The dialog is attached to the fragment's child fragment manager with a null tag.
     */
    public void showCancleDialog(){
        CircleExitResultDialog dialog = new CircleExitResultDialog();
        dialog.show(view.getChildFragmentManager(),null);
    }

    /*0:已取消1:已退款2：需支付3:进行中4：取消5：退款6：需待评价7：已评价8：发动活动秀*/
    public void actStatus(final UserFindMyActivityListBean.ActivityListBean bean, TextView tv_opera_gray, TextView tv_opera_green) {
        // Both labels are hidden and made clickable first, so a row view reused from another bean
        // does not keep its earlier labels.
        tv_opera_gray.setVisibility(View.GONE);
        tv_opera_gray.setClickable(true);
        tv_opera_green.setVisibility(View.GONE);
        tv_opera_green.setClickable(true);
        // A status outside 0 to 8 matches no case and leaves both labels hidden.
        switch (bean.actStatus){
            // Statuses 0, 1, 3 and 7 show only the gray label, as plain non-clickable text.
            case 0:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setClickable(false);
                tv_opera_gray.setText("已取消");
                break;
            case 1:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setText("已退款");
                tv_opera_gray.setClickable(false);
                break;
            case 2:
                tv_opera_green.setVisibility(View.VISIBLE);
                tv_opera_green.setText("付款");
                tv_opera_green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pay screen gets a request bean built from this row, marked hasJoin
                        // true.
                        JoinActRequestBean rbean = new JoinActRequestBean();
                        rbean.id = bean.id;
                        rbean.icon = bean.banner_pic;
                        rbean.title = bean.name;
                        rbean.strTime = bean.open_time;
                        rbean.money = bean.money;
                        rbean.hasJoin = true;
                        MovementJoinPayActivity.beginActivity(view.getContext(),rbean);
                    }
                });
                break;
            case 3:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setClickable(false);
                tv_opera_gray.setText("活动进行中");
                break;
            // setOnClickListener below makes the view clickable again, so despite
            // setClickable(false) a tap still opens the confirm dialog.
            case 4:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setClickable(false);
                tv_opera_gray.setText("取消活动");
                // The tap opens a confirm dialog; only its ok_btn starts the cancel request, and
                // other buttons do nothing here.
                tv_opera_gray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleExitAlertDialog dialog = new CircleExitAlertDialog();
                        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface d) {
                                // The title is set in onShow because the dialog's views can be
                                // found only once it is showing.
                                final Dialog dialog = (Dialog) d;
                                final TextView tv_title = Views.find(dialog, R.id.tv_title);
                                tv_title.setText("你確定要取消吗?");
                            }
                        });
                        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, View self, int which) {
                                switch (self.getId()) {
                                    case R.id.ok_btn: {
                                        // The activity id is passed as text together with the
                                        // row's order id.
                                        user_deleteReservationActivity(bean.id + "", bean.order_id);
                                        break;
                                    }
                                }
                            }
                        });
                        dialog.show(view.getChildFragmentManager(), null);
                    }
                });
                break;
            // The refund screen gets the order id and a request bean like the pay one but without
            // hasJoin, plus 0 and an empty string.
            case 5:
                tv_opera_green.setVisibility(View.VISIBLE);
                tv_opera_green.setClickable(true);
                tv_opera_green.setText("退款");
                tv_opera_green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JoinActRequestBean rbean = new JoinActRequestBean();
                        rbean.id = bean.id;
                        rbean.icon = bean.banner_pic;
                        rbean.title = bean.name;
                        rbean.strTime = bean.open_time;
                        rbean.money = bean.money;
                        MovementRefundActivity.beginActivity(view.getContext(), bean.order_id, rbean, 0, "");
                    }
                });
                break;
            // The evaluation screen is opened with the activity id only.
            case 6:
                tv_opera_green.setVisibility(View.VISIBLE);
                tv_opera_green.setText("评价");
                tv_opera_green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovementEvaluateSubmitActivity.beginActivity(view.getContext(), bean.id);
                    }
                });
                break;
            case 7:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setClickable(false);
                tv_opera_gray.setText("已评价");
                break;
            // Status 8 is the only case showing both labels: gray text as for 7 plus a green label
            // that opens the post screen with the activity id and name.
            case 8:
                tv_opera_gray.setVisibility(View.VISIBLE);
                tv_opera_gray.setClickable(false);
                tv_opera_gray.setText("已评价");
                tv_opera_green.setVisibility(View.VISIBLE);
                tv_opera_green.setText("发动活动秀");
                tv_opera_green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupPostActivity.beginActivityForActi(view.getContext(), bean.id+"",bean.name);
                    }
                });
                break;
        }
    }

}
