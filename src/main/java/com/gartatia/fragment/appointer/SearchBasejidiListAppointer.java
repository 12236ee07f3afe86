/*
 * Runs two network calls for the base search screen: a paged, location-aware list search and a
 * favourite toggle for one list item. Each call follows the same path. It builds a string map with
 * Datas.paramsOf, passes the service call through Rxs.applyBase, subscribes a NetObserver wrapping
 * a callback, and registers the subscription with pushTask. Results go back to the fragment held
 * in view. The login token is read fresh from AppManager on every call, and the favourite failure
 * path can clear it.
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
import com.gartatia.fragment.SearchBasejidiListFragment;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * @see com.gartatia.model.AppBaseListBean
 *
 */
public class SearchBasejidiListAppointer extends BaseAppointer<SearchBasejidiListFragment> {

    public SearchBasejidiListAppointer(SearchBasejidiListFragment view) {
        super(view);
    }

    /**
     * page and pageSize come from the bundle, and Bundle.getInt gives 0 for a missing key. page is
     * captured as final so the callback can tell the view which page this response answers.
     */
    public void app_baseList(Bundle bundle, String search, double lat, double lng) {
        final int page = bundle.getInt("page");
        final int pageSize = bundle.getInt("pageSize");
        // TextUtils.isEmpty treats null and "" alike, so a missing token is always sent as "" and
        // never as "null".
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        // Coordinates are turned into text by concatenation, so 31.84 becomes "31.84". search is
        // passed unchanged and is not normalised.
        final Map<String, String> paramsOf = Datas.paramsOf(
                "page", "" + page, "pageSize", "" + pageSize, "token", token, "name", search,
                "lat", "" + lat, "lng", "" + lng, "methodName", "app_baseList");
        pushTask(Rxs.applyBase(service.app_search_base(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppBaseListBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppBaseListBean>> echo) {
                        // On success the view gets the data with a null error. The failure branch
                        // below sends null data with the exception, for the same page.
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    /**
     * The request type comes from the box's state when the call is made: checked sends 1,
     * unchecked sends 0.
     */
    public void user_favour(final AppBaseListBean bean, final CheckBox checkBox) {
        final int base_id = bean.id;
        final int type = checkBox.isChecked() ? 1 : 0;
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        final Map<String, String> paramsOf = Datas.paramsOf("base_id", "" + base_id, "type", "" + type, "token", token, "methodName", "user_favour");
        pushTask(Rxs.applyBase(service.user_favour(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onPrepare() {
                        // The progress tag "user_favour" is shown in onPrepare and cleared in
                        // onPeace.
                        view.showProgress("user_favour");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The checkbox is read again when the response arrives, not taken from
                        // type, and is flipped. Unchecking sets is_like to 1 and lowers the count
                        // by one. Checking sets 2 and raises it. The label is redrawn as "count /
                        // distance".
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            bean.is_like = 1;
                            bean.like_number = Utils.isInteger(bean.like_number) - 1;
                            checkBox.setText(bean.like_number + " / " + bean.distance);
                        } else {
                            checkBox.setChecked(true);
                            bean.is_like = 2;
                            bean.like_number = Utils.isInteger(bean.like_number) + 1;
                            checkBox.setText(bean.like_number + " / " + bean.distance);
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // token过期
                        if (e.code() == 1024 || e.code() == 1023) {
                            // Codes other than 1023 and 1024 get no handling in this callback.
                            // Once the token is set to "", the token lines above send "" on later
                            // calls.
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
