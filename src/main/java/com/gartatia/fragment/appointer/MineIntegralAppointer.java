/*
 * Requests one page of the user's rank log list for MineIntegralFragment and reports the outcome
 * through view.responseListData. page and pageSize come from the Bundle; success passes the data,
 * failure passes null data and the exception, and both carry the requested page.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.MineIntegralFragment;
import com.gartatia.model.UserFindRankLogListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class MineIntegralAppointer extends BaseAppointer<MineIntegralFragment> {

    public MineIntegralAppointer(MineIntegralFragment view) {
        super(view);
    }

    /**
     * No login check is made; without a login the request goes out with an empty token.
     */
    public void user_findRankLogList(Bundle args) {
        final int page = args.getInt("page");
        final int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The time filter is always sent as 0.
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "time", "0", "token", token, "methodName", "user_findRankLogList");
        pushTask(Rxs.applyBase(service.user_findRankLogList(params)).subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<UserFindRankLogListBean>() {

            @Override
            public void onEcho(AppEcho<UserFindRankLogListBean> echo) {
                //数据获取成功
                view.responseListData(true, page, echo.data(), null);
            }

            // Unlike the other list loaders, token error codes get no special handling here.
            @Override
            public void onFailure(AppExp e) {
                //数据获取失败
                view.responseListData(false, page, null, e);
            }

        })));
    }
}
