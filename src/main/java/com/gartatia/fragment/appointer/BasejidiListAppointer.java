/*
 * Backs a paged, filterable list of bases. app_baseList reads page and pageSize from a Bundle,
 * adds the location and optional filters, and reports success or failure to the fragment through
 * responseListData along with the page it asked for. user_favour toggles the like state of one
 * row, then updates both that row's bean and its CheckBox in place once the server confirms.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.BasejidiListFragment;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.util.Utils;

import java.util.List;
import java.util.Map;

public class BasejidiListAppointer extends BaseAppointer<BasejidiListFragment> {

    public BasejidiListAppointer(BasejidiListFragment view) {
        super(view);
    }


    /**
     * page is final so both callbacks can pass the same page number back to responseListData
     * together with the data or the error.
     */
    public void app_baseList(Bundle args, double longitude, double latitude, int baseType, int areaId, String baseCla, int sortType) {

        // Bundle.getInt returns 0 for a missing key, so a Bundle without page or pageSize sends
        // "0".
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        // A zero baseType, areaId or sortType, or a null baseCla, is sent as an empty string
        // instead of a value. For example, baseType 3 with areaId 0 sends baseType "3" and areaId
        // "".
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize ,
                "time", "0", "lng", "" + longitude, "lat", "" + latitude,"token",token,
                "baseType", (baseType==0?"":""+baseType), "areaId", (areaId==0?"":""+areaId),
                "baseCla", (baseCla==null?"":""+baseCla), "sortType", (sortType==0?"":""+sortType),
                "methodName", "app_baseList");
        pushTask(Rxs.applyBase( service.app_baseList(params))
                .subscribeWith(new NetObserver<List<AppBaseListBean>>(new NetCallback.SimpleNetCallback<List<AppBaseListBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppBaseListBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);

                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    /**
     * The requested type comes from the checkbox state at call time: checked sends 1 and unchecked
     * sends 0. No login check is made here, so an unauthenticated call goes through the 1024/1023
     * error path instead.
     */
    public void user_favour(final AppBaseListBean bean, final CheckBox checkBox) {
        int base_id = bean.id;
        final int type = checkBox.isChecked() ? 1 : 0;


        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? ""
                : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("base_id", "" + base_id, "type", "" + type,"token",token, "methodName",
                "user_favour");
        pushTask(Rxs.applyBase( service.user_favour(params))
                .subscribeWith(new NetObserver<Void>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("user_favour");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }


                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // On success the checkbox is flipped from its current state and the bean
                        // moves with it. When checked, it becomes unchecked with is_like 0 and
                        // like_number reduced by one, so 5 becomes 4 and the text reads "4 / "
                        // followed by distance. When unchecked, it goes the other way, with
                        // is_like 1 and the count increased by one.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            bean.is_like = 0;
                            bean.like_number = Utils.isInteger(Integer.valueOf(bean.like_number)).intValue() - 1;
                            checkBox.setText("" + bean.like_number + " / " + bean.distance);
                        } else {
                            checkBox.setChecked(true);
                            bean.is_like = 1;
                            bean.like_number = Utils.isInteger(Integer.valueOf(bean.like_number)).intValue() + 1;
                            checkBox.setText("" + bean.like_number + " / " + bean.distance);
                        }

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
