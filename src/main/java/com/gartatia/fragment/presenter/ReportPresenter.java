/*
 * Sends a user report and loads the report categories for a report screen. post reads the reported
 * item's id, the chosen category id, free text and a Constants.Report value from the Bundle. It
 * turns that value into a numeric type code and submits everything with the session token, handing
 * the server reply to view.onPostResult. getTypes fetches the category list and passes it to
 * view.showTypes. The two calls are independent, and start does nothing, so categories load only
 * when getTypes is called.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.base.PreCallback;
import com.gartatia.fragment.contract.ReportContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

public class ReportPresenter extends NetPresenter<ReportContract.IView> implements ReportContract.IPresenter {

    @Override public void start() { }

    @Override
    public void post(Bundle args) {
        final String token = AppManager.get().getToken();
        // The reported item's id goes out as project_id, while reportTypeId is the category picked
        // from the list that getTypes supplies.
        final String fromId = args.getString("id");
        final String reportTypeId = args.getString("reportTypeId");
        final String content = args.getString("content");
        // reportType must be present: a null value makes the switch in getTypeFromModule throw a
        // NullPointerException, as Java does for a switch on a null enum.
        Constants.Report module = (Constants.Report) args.getSerializable("reportType");
        String type = getTypeFromModule(module);
        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "type_id", reportTypeId,
                "type", type,
                "project_id", fromId,
                "content", content,
                "methodName", "user_report");
        // The whole AppEcho, not only its data, is forwarded to view.onPostResult.
        pushTask(Rxs.applyBase(service.report(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override public void onEcho(AppEcho<Void> echo) {
                        view.onPostResult(echo);
                    }
                })));
    }

    /**
     * Maps each report target to its numeric code. Detail constants take 1 to 7, _COMMENT
     * constants 8 to 14 and _REPLAY constants 15 to 21, each block in the order JD, ACT, REPORT,
     * WORKS, AV, POST, TOPIC. For example, POST_COMMENT is sixth in the comment block, so it gives
     * 7 + 6 = "13". A constant not listed here leaves the initial empty string.
     */
    private String getTypeFromModule(Constants.Report report) {
        String type = "";
        switch (report) {
            case JD_DETAIL:
                type = "1";
                break;
            case ACT_DETAIL:
                type = "2";
                break;
            case REPORT_DETAIL:
                type = "3";
                break;
            case WORKS_DETAIL:
                type = "4";
                break;
            case AV_DETAIL:
                type = "5";
                break;
            case POST_DETAIL:
                type = "6";
                break;
            case TOPIC_DETAIL:
                type = "7";
                break;
            case JD_COMMENT:
                type = "8";
                break;
            case ACT_COMMENT:
                type = "9";
                break;
            case REPORT_COMMENT:
                type = "10";
                break;
            case WORKS_COMMENT:
                type = "11";
                break;
            case AV_COMMENT:
                type = "12";
                break;
            case POST_COMMENT:
                type = "13";
                break;
            case TOPIC_COMMENT:
                type = "14";
                break;
            case JD_REPLAY:
                type = "15";
                break;
            case ACT_REPLAY:
                type = "16";
                break;
            case REPORT_REPLAY:
                type = "17";
                break;
            case WORKS_REPLAY:
                type = "18";
                break;
            case AV_REPLAY:
                type = "19";
                break;
            case POST_REPLAY:
                type = "20";
                break;
            case TOPIC_REPLAY:
                type = "21";
                break;
        }
        return type;
    }

    /**
     * Sends only the methodName, without a token, and passes echo.data() straight to
     * view.showTypes; args is not read.
     */
    @Override public void getTypes(Bundle args) {
        Map<String, String> params = Datas.paramsOf("methodName", "app_findReportList");
        pushTask(Rxs.applyBase(service.reportTypes(params))
                .subscribeWith(new NetObserver<>(new PreCallback<List<UserModule.ReportType>>(view) {
                    @Override public void onEcho(AppEcho<List<UserModule.ReportType>> echo) {
                        view.showTypes(echo.data());
                    }
                })));
    }
}
