/*
 * Loads the circle index screen and lets the user join or leave a recommended circle from its list
 * row. app_findCircleIndex sends the token, or an empty string, and splits the response: myList
 * with is_more goes to the mine section, and circleList goes to the recommendation section.
 * user_joinCircle updates the tapped bean in place and pushes it back to the adapter at the given
 * position, so the row changes without reloading the index.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.CircleAddResultDialog;
import com.gartatia.fragment.CircleIndexFragment;
import com.gartatia.model.AppFindCircleIndexBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.common.adapter.BaseAdapter;

import java.util.Map;

public class CircleIndexAppointer extends BaseAppointer<CircleIndexFragment> {

    public CircleIndexAppointer(CircleIndexFragment view) {
        super(view);
    }

    public void app_findCircleIndex() {
        Map<String, String> params = Datas.paramsOf(
                "token", TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken(),
                "methodName", "app_findCircleIndex"
        );

        pushTask(Rxs.applyBase(service.app_findCircleIndex(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppFindCircleIndexBean>() {

                    @Override
                    public void onEcho(AppEcho<AppFindCircleIndexBean> echo) {
                        AppFindCircleIndexBean bean = echo.data();
                        ((CircleIndexFragment) view).setDataForMine(bean.myList, bean.is_more);
                        ((CircleIndexFragment) view).setDataForRecommend(bean.circleList);
                    }

                    // On failure the no-data view is shown along with a long toast, and onPeace
                    // hides the loading view.
                    @Override
                    public void onFailure(AppExp e) {
                        view.visibleNoData();
                        view.showTost(e.getMessage(), Toast.LENGTH_LONG);
                    }


                    @Override
                    public void onPeace() {
                        view.inVisibleLoading();
                    }



                })));
    }

    public void user_joinCircle(final int position, final AppFindCircleIndexBean.CircleListBean bean, BaseAdapter adapter) {
        if(!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();
            // type 1 sends "2" and any other value sends "1", matching the flip applied in onEcho.
            Map<String, String> params = Datas.paramsOf(
                    "circle_id", bean.id + "",
                    "type", bean.type == 1 ?  "2" : "1",
                    "token", token,
                    "methodName", "user_joinCircle"
            );

            pushTask(Rxs.applyBase(service.user_joinCircle(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {


                        @Override
                        public void onPrepare() {
                            view.showProgress("user_joinCircle");
                        }

                        @Override
                        public void onPeace() {
                            view.dismissProgress();
                        }



                        @Override
                        public void onEcho(AppEcho<Void> echo) {
                            // Unlike the detail screen, the audit path is taken only when the user
                            // is not yet a member. For example, join_audit 2 with type 1 falls
                            // through to the else branch and becomes type 0 with user_n minus 1,
                            // while join_audit 2 with type 0 only sets auth_status to 1.
                            if(bean.join_audit == 2 && bean.type != 1){
                                bean.auth_status = 1;
                            }else {
                                if (bean.type == 1) {
                                    bean.type = 0;
                                    bean.user_n -= 1;
                                } else {
                                    bean.type = 1;
                                    bean.user_n += 1;
                                    // Only joining shows a result dialog; leaving updates the row
                                    // without one.
                                    showCircleAddDialog();
                                }
                            }
                            // Runs on every success, including the audit case, so the row shows
                            // the changed bean.
                            adapter.changeData(position, bean);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // Codes 1024 and 1023 clear the token and show the login prompt. Other
                            // failures show nothing and leave the row as it was.
                            if(e.code() == 1024 || e.code() == 1023){
                                AppManager.get().setToken("");
                                view.showUnLoginSnackbar();
                            }
                        }
                    })));
        }
    }



    /**
     * Shown through the fragment's child fragment manager, with a null tag.
     */
    public void showCircleAddDialog(){
        CircleAddResultDialog dialog = new CircleAddResultDialog();
        dialog.show(view.getChildFragmentManager(), null);
    }

}
