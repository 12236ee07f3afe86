/*
 * Loads pages of the circles the logged-in user has joined and reports each result to the list
 * fragment. The page and page size come from the Bundle, and Bundle.getInt returns 0 for a missing
 * key. Success and failure both go to responseListData with a success flag and the page number, so
 * the fragment decides how to merge the data or show the error.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleMineJoinListFragment;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class CircleMineJoinListAppointer extends BaseAppointer<CircleMineJoinListFragment> {

    /**
     * Stays true until the first page-1 request ends. It limits the full-screen loading view to
     * that first load, so later page-1 requests and other pages do not show it.
     */
    private boolean firstLoading = true;

    public CircleMineJoinListAppointer(CircleMineJoinListFragment view) {
        super(view);
    }

    public void user_findjoinCircleList(final Bundle args) {
        if(!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            final int page = args.getInt("page");
            int pageSize = args.getInt("pageSize");
            final String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();

            Map<String, String> params = Datas.paramsOf(
                    "page", page + "",
                    "pageSize", pageSize + "",
                    "token", token,
                    "methodName", "user_findjoinCircleList"
            );

            pushTask(Rxs.applyBase(service.user_findjoinCircleList(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindJoinCircleListBean>>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                            // The loading view appears only for page 1 while no earlier page-1
                            // request has ended.
                            if(page == 1 && firstLoading){
                                view.visibleLoading();
                            }
                        }

                        @Override
                        public void onPeace() {
                            super.onPeace();
                            // The flag is cleared only when a page-1 request ends, and the loading
                            // view is hidden at the same time.
                            if(page == 1 && firstLoading){
                                firstLoading = false;
                                view.inVisibleLoading();
                            }
                        }

                        @Override
                        public void onEcho(AppEcho<List<AppFindJoinCircleListBean>> echo) {
                            ((CircleMineJoinListFragment)view).responseListData(true, page, echo.data(), null);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            ((CircleMineJoinListFragment)view).responseListData(false, page, null, e);
                            // After the failure is reported, codes 1024 and 1023 also show the
                            // login prompt and clear the stored token.
                            if(e.code() == 1024 || e.code() == 1023){
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }
}
