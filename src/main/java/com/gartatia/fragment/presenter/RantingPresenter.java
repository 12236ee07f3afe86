/*
 * Sends a score for a report or a subject in a single request. The "type" string in the Bundle
 * chooses the server method, and the whole response echo is handed to the view.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostCallback;
import com.gartatia.fragment.contract.RatingContract;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

public class RantingPresenter extends NetPresenter<RatingContract.IView> implements RatingContract.IPresenter {

    @Override
    public void start() {
    }

    /**
     * user_gradeSubjectReport测评报告key
     * user_gradeSubject测评key
     * id 对应的key值
     * type 1:测评报告;2:测评
     * score 需要评分的分数
     */
    @Override
    public void ranting(Bundle bundle) {
        // The token is sent as stored, with no empty-string fallback.
        String token = AppManager.get().getToken();
        String id = bundle.getString("id");
        // The value stored under "rating" is sent to the server as "score".
        String rating = bundle.getString("rating");
        // A missing "type" counts as "1". Only "1" selects the report method, so "2", "3" or any
        // other value goes to "user_gradeSubject".
        String type = bundle.getString("type","1");

        String method;
        if ("1".equals(type)) {
            method = "user_gradeSubjectReport";
        } else {
            method = "user_gradeSubject";
        }

        Map<String, String> params = Datas.paramsOf(
                "token", token,
                "id", id,
                "type", type,
                "score", rating, "methodName",
                method);

        // The PostCallback supplies the default prepare and failure handling. On success the view
        // receives the whole echo rather than just its data.
        pushTask(Rxs.applyBase(service.rating(params))
                .subscribeWith(new NetObserver<>(new PostCallback<Void>(view) {
                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.onRatingResult(echo);
                    }
                }))
        );
    }
}
