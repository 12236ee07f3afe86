/*
 * Presenter for the user's star screen. It fetches the star type and score, pages through the
 * illustration list, and claims one illustration by id. Each call builds a parameter map carrying
 * the token and a methodName entry, runs the service call through Rxs.applyBase and registers it
 * with pushTask. Successful data goes to the matching resp* method of PunchListMineStarFragment,
 * and each of the three failure callbacks shows the error's message as a toast.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchListMineStarFragment;
import com.gartatia.model.PunchUserIllustration;
import com.gartatia.model.PunchUserStarBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchListMineStarAppointer extends BaseAppointer<PunchListMineStarFragment> {

    public PunchListMineStarAppointer(PunchListMineStarFragment view) {
        super(view);
    }

    //我的星类型 and  分数
    public void getUserStar() {
        // A null or empty token becomes an empty string. getToken is called twice, once to test
        // the value and once to use it.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("token", token, "methodName", "getUserStar");

        pushTask(Rxs.applyBase(service.getUserStar(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<PunchUserStarBean>() {
                    @Override
                    public void onEcho(AppEcho<PunchUserStarBean> echo) {
                        // The data is passed on as it is, with no null check here, so respUserStar
                        // receives whatever echo.data() returns.
                        PunchUserStarBean datas = echo.data();
                        view.respUserStar(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg());
                    }
                })));
    }

    //我的星列表
    public void getUserIllustration(int page, int pageSize) {
        // Unlike the Bundle-based list presenters, page and pageSize arrive as plain ints. The
        // page is not passed back, so respUserIllustration gets only the list.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "page", page + "",
                "pageSize", pageSize + "",
                "methodName", "getUserIllustration"
        );

        pushTask(Rxs.applyBase(service.getUserIllustration(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserIllustration>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchUserIllustration>> echo) {
                        List<PunchUserIllustration> datas = echo.data();
                        view.respUserIllustration(datas);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg());
                    }
                })));
    }

    /**
     * The id is final so onEcho can return it to respAddUserIllustration, telling the fragment
     * which item was claimed. Because of the + "" concatenation, a null id would be sent as the
     * text "null".
     */
    public void addUserIllustration(final String illustrationId) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "illustrationId", illustrationId + "",
                "methodName", "addUserIllustration"
        );

        pushTask(Rxs.applyBase(service.addUserIllustration(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        // The progress indicator is shown in onPrepare and dismissed in onPeace,
                        // not in onEcho or onFailure.
                        view.showProgress("illustrationId");
                    }

                    @Override
                    public void onPeace() {
                        super.onPeace();
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.respAddUserIllustration(illustrationId);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.showTost(e.msg(), Toast.LENGTH_SHORT);
                    }
                })));
    }
}
