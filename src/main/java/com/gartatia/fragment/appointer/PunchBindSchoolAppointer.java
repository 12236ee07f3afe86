/*
 * Searches schools by name one page at a time for PunchBindSchoolFragment. getSchoolList sends
 * paging, token and schoolName as one string map. It reports success or failure through
 * responseListData with the page that was asked for. Results arrive typed as a list of
 * PunchBindTeacherBean.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchBindSchoolFragment;
import com.gartatia.model.PunchBindTeacherBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class PunchBindSchoolAppointer extends BaseAppointer<PunchBindSchoolFragment> {
    public PunchBindSchoolAppointer(PunchBindSchoolFragment view) {
        super(view);
    }

    //获取学校列表
    public void getSchoolList(final Bundle args, String schoolName){
        // Missing page or pageSize keys read as 0 from the Bundle. page stays final so both
        // callbacks echo it back to the fragment.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        // A null or empty token is sent as an empty string.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", page + "", "pageSize", pageSize + "", "token", token,
                "schoolName", schoolName, "methodName", "getSchoolList");
        pushTask(Rxs.applyBase(service.getSchoolList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchBindTeacherBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchBindTeacherBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Every failure, codes 1024 and 1023 included, only goes to the list
                        // (NetObserver has already cleared the token on those two).
                        view.responseListData(false, page, null, e);
                    }
                })));
    }
}
