/*
 * Loads the logged-in user's collection list one page at a time with the device location, and
 * toggles a like on one entry, reporting results to MineCollectionBasejidiListFragment.
 * app_baseList takes page and pageSize from a Bundle, builds a parameter map with the token and
 * coordinates, and hands the subscription to pushTask; replies go to view.responseListData tagged
 * with the same page. user_favour sends a state read from the CheckBox and, on success, flips the
 * box and updates the bean's count and label itself. On failure codes 1024 or 1023 both methods
 * show the unlogged snackbar and clear the stored token.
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
import com.gartatia.fragment.MineCollectionBasejidiListFragment;
import com.gartatia.model.UserMyCollectBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.util.Utils;

import java.util.Map;

public class MineCollectionBasejidiListAppointer extends BaseAppointer<MineCollectionBasejidiListFragment> {

    public MineCollectionBasejidiListAppointer(MineCollectionBasejidiListFragment view) {
        super(view);
    }

    /**
     * Without a login no request is sent and responseListData is never called; the view only gets
     * the snackbar.
     */
    public void app_baseList(Bundle args, double longitude, double latitude) {
        if (!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            // A null or empty token is sent as an empty string, so the map never holds null for
            // the token key.
            final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            // Bundle.getInt returns 0 for a missing key, so args must carry page and pageSize or
            // page 0 is requested.
            final int page = args.getInt("page");
            final int pageSize = args.getInt("pageSize");
            // The doubles go out as Java's decimal text, e.g. 116.4 becomes "116.4"; type is
            // always sent as 2.
            Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token, "type", "2",
                    "lng", "" + longitude, "lat", "" + latitude,
                    "methodName", "user_myCollect");
            // The final page captured above is passed back with success and failure alike, so the
            // view can tell which page a reply belongs to.
            pushTask(Rxs.applyBase(service.user_myCollect(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserMyCollectBean>() {

                @Override
                public void onEcho(AppEcho<UserMyCollectBean> echo) {
                    //数据获取成功
                    view.responseListData(true, page, echo.data(), null);
                }

                @Override
                public void onFailure(AppExp e) {
                    //数据获取失败
                    view.responseListData(false, page, null, e);
                    // Clearing the token here means later requests from this class send an empty
                    // token until it is set again.
                    if (e.code()==1024||e.code()==1023){
                        view.showUnLoginSnackbar();
                        AppManager.get().setToken("");
                    }
                }

            })));
        }
    }

    //用户点赞基地
    public void user_favour(final UserMyCollectBean.ListBean bean, final CheckBox checkBox) {
        int base_id = Utils.isInteger(bean.id);
        // The request type is 1 for a checked box and 0 otherwise, read once when the call is
        // made.
        int type = checkBox.isChecked() ? 1 : 0;
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("base_id", base_id + "", "type", type + "", "token", token,  "methodName", "user_favour");
        pushTask(Rxs.applyBase(service.user_favour(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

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
                // The toggle happens only after the server accepts the request: a checked box is
                // unchecked with is_like 1 and one like fewer, e.g. a count of 5 becomes 4 and the
                // label reads "4 / " plus the distance; an unchecked box is checked with is_like 2
                // and the count raised by one.
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                    bean.is_like = 1;
                    bean.like_number = Utils.isInteger(bean.like_number)-1;
                    checkBox.setText(bean.like_number+" / "+bean.distance);
                }else{
                    checkBox.setChecked(true);
                    bean.is_like = 2;
                    bean.like_number = Utils.isInteger(bean.like_number)+1;
                    checkBox.setText(bean.like_number+" / "+bean.distance);
                }
            }

            @Override
            public void onFailure(AppExp e) {
                // Any other failure code leaves the box, bean and label as they were, with no
                // message shown.
                if (e.code()==1024||e.code()==1023){
                    view.showUnLoginSnackbar();
                    AppManager.get().setToken("");
                }
            }

        })));
    }
}
