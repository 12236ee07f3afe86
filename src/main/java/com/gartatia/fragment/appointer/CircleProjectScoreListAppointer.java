/*
 * Serves a circle's subject score list and opens rating for one report. user_findSubjectScoreList
 * pages through scores for circle_id and hands each result, success or failure, to
 * responseListData with the page number; it shows no loading view of its own.
 * user_subjectReportInfo fetches a report's detail behind a progress dialog and passes it, with
 * the report id, to goRating. Both require a logged-in user, and both clear the token and show the
 * login prompt on codes 1024 or 1023.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.CircleProjectScoreListFragment;
import com.gartatia.model.AppFindSubjectScoreListBean;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class CircleProjectScoreListAppointer extends BaseAppointer<CircleProjectScoreListFragment> {
    public CircleProjectScoreListAppointer(CircleProjectScoreListFragment view) {
        super(view);
    }

    public void user_findSubjectScoreList(final Bundle args, int circle_id ) {
        if(!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            // Bundle.getInt yields 0 when a key is absent, so a missing page arrives as page 0.
            final int page = args.getInt("page");
            int pageSize = args.getInt("pageSize");
            final String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();

            Map<String, String> params = Datas.paramsOf(
                    "page", page + "",
                    "pageSize", pageSize + "",
                    "token", token,
                    "circle_id", circle_id + "",
                    "methodName", "user_findSubjectScoreList"
            );

            pushTask(Rxs.applyBase(service.user_findSubjectScoreList(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindSubjectScoreListBean>>() {

                        @Override
                        public void onEcho(AppEcho<List<AppFindSubjectScoreListBean>> echo) {
                            ((CircleProjectScoreListFragment)view).responseListData(true, page, echo.data(), null);
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            ((CircleProjectScoreListFragment)view).responseListData(false, page, null, e);
                            // After the fragment is told of the failure, codes 1024 and 1023 also
                            // show the login prompt and clear the token.
                            if(e.code() == 1024 || e.code() == 1023){
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }

    public void user_subjectReportInfo(final String id) {
        if(!AppManager.get().hasLogin()){
            view.showUnLoginSnackbar();
        }else{
            String token = TextUtils.isEmpty(AppManager.get().getToken())? "": AppManager.get().getToken();
            Map<String, String> params = Datas.paramsOf(
                    "report_id", id,
                    "token", token,
                    "methodName", "user_subjectReportInfo"
            );
            // The detail is requested through service.topicReportDetail, while the methodName
            // parameter says user_subjectReportInfo.
            pushTask(Rxs.applyBase(service.topicReportDetail(params))
                    .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<TopicReportDetail>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                            // The progress dialog uses the key "report" and is dismissed in
                            // onPeace.
                            view.showProgress("report");
                        }

                        @Override
                        public void onPeace() {
                            super.onPeace();
                            view.dismissProgress();
                        }


                        @Override
                        public void onEcho(AppEcho<TopicReportDetail> echo) {
                            view.goRating(id, echo.data());
                        }

                        @Override
                        public void onFailure(AppExp e) {
                            // Failures with other codes show no message, and goRating is not
                            // called.
                            if(e.code() == 1024 || e.code() == 1023){
                                view.showUnLoginSnackbar();
                                AppManager.get().setToken("");
                            }
                        }
                    })));
        }
    }
}
