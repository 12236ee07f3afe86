/*
 * Fetches pages of the base list for a ranking screen. Page and pageSize come from a Bundle and
 * the location is added, while the sort key is fixed at "4" with no token or filters, so every
 * call asks for the same ordering. Results and errors both go to responseListData together with
 * the requested page.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.BasejidiRankingFragment;
import com.gartatia.model.AppBaseListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class BasejidiRankingAppointer extends BaseAppointer<BasejidiRankingFragment> {
    public BasejidiRankingAppointer(BasejidiRankingFragment view) {
        super(view);
    }

    /**
     * page is final so both callbacks can report it back. Missing Bundle keys read as 0 and are
     * sent that way.
     */
    public void app_baseList(Bundle args, double longitude, double latitude) {
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        Map<String,String> params = Datas.paramsOf("page",""+page,"pageSize",""+pageSize,
                "time","0","lng",""+longitude,"lat",""+latitude,"sortType","4","methodName",
                "app_baseList");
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
}
