/*
 * Loads one page of records from getUserStarPlus and hands the page, or the error, to the record
 * list fragment through responseListData. The request always sends time "0" with the stored token,
 * which becomes "" when none is stored.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchListMineFetchRecordFragment;
import com.gartatia.model.PunchUserStarPlusBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchListMineFetchRecordAppointer extends BaseAppointer<PunchListMineFetchRecordFragment> {


    public PunchListMineFetchRecordAppointer(PunchListMineFetchRecordFragment view) {
        super(view);
    }

    public void getUserStarPlus(Bundle args) {
        // Missing bundle keys read as 0. page is kept final so both callbacks can report which
        // page the reply belongs to.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize,"time", "0", "token", token,  "methodName", "getUserStarPlus");
        pushTask(Rxs.applyBase(service.getUserStarPlus(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchUserStarPlusBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchUserStarPlusBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // A failure passes false, the page and the exception with null data, so
                        // the fragment can decide how to show the error for that page.
                        view.responseListData(false, page, null, e);
                    }
                })));
    }
}
