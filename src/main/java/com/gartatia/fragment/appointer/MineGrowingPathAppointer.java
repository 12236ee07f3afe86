/*
 * Fetches the user's footprint data for MineGrowingPathFragment and the share information for an
 * item. user_footPrint runs only when logged in, wraps the request in a progress indicator, and
 * passes the result to view.setData or shows the server message on failure. app_shareInfo needs no
 * login check and stores its result straight into the view's shareInfoVO field, so a share action
 * must run after that reply has arrived.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MineGrowingPathFragment;
import com.gartatia.model.UserFootPrintBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

import java.util.Map;

public class MineGrowingPathAppointer extends BaseAppointer<MineGrowingPathFragment> {

    public MineGrowingPathAppointer(MineGrowingPathFragment view) {
        super(view);
    }

    /**
     * When not logged in only the snackbar is shown and no progress indicator appears.
     */
    public void user_footPrint() {
        if (!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf("token", token, "methodName", "user_footPrint");
            pushTask(Rxs.applyBase(service.user_footPrint(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserFootPrintBean>() {

                @Override
                public void onPrepare() {
                    view.showProgress("TAG");
                }

                // The base onPeace runs before the progress indicator is dismissed.
                @Override
                public void onPeace() {
                    super.onPeace();
                    view.dismissProgress();
                }

                @Override
                public void onEcho(AppEcho<UserFootPrintBean> echo) {
                    view.setData(echo.data());
                }

                @Override
                public void onFailure(AppExp e) {
                    //数据获取失败
                    view.showTost(e.msg(), Toast.LENGTH_SHORT);
                    // The failure message is shown first; for codes 1024 and 1023 the token is
                    // also cleared so the next call goes out without it.
                    if (e.code()==1024||e.code()==1023){
                        view.showUnLoginSnackbar();

                        AppManager.get().setToken("");
                    }
                }

            })));
        }
    }

    /**
     * The id is sent as given and type as its decimal text, with device_type always 2.
     */
    public void app_shareInfo(int type, String id){
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("device_type", "2", "id", id,"type", type+"", "token", token, "methodName", "app_shareInfo");
        pushTask(Rxs.applyBase(service.app_shareInfo(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<ShareInfoVO>() {

            @Override
            public void onEcho(AppEcho<ShareInfoVO> echo) {
                // The data object replaces whatever shareInfoVO held before.
                view.shareInfoVO = echo.data();
            }

            // Failures are ignored, so shareInfoVO keeps its previous value, which is null if no
            // call has succeeded yet.
            @Override
            public void onFailure(AppExp e) {

            }

        })));
    }
}
