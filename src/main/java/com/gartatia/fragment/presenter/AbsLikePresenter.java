/*
 * Sends a like request built from the caller's Bundle and tells the view on success. It passes
 * itself to NetObserver as the callback, so its own callback methods receive the outcome.
 * onPrepare and onPeace do nothing here, and AvDetailPresenter overrides both to drive its view.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseContract;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.NetPresenter;
import com.gartatia.base.PostIView;
import com.gartatia.fragment.contract.AbsLikeContract;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * Desc: 点赞
 * <br>
 */
public class AbsLikePresenter<V extends BaseContract.BaseIView & AbsLikeContract.IView & PostIView>
        extends NetPresenter<V> implements AbsLikeContract.IPresenter, NetCallback<Void> {

    @Override public void start() {}

    @Override public void like(Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        boolean like = args.getBoolean("choice");
        String method = args.getString("method");
        String detailIdParmName = args.getString("detailId");
        // choice true sends type "1", while false or missing sends "2". As in the comment
        // deletions, the detailId value names the key under which id is sent.
        Map<String, String> params = Datas.paramsOf(detailIdParmName, id, "type", like ? "1" : "2",
                "token", token, "methodName", method);
        pushTask(Rxs.applyBase(service.like(params)).subscribeWith(new NetObserver<>(this)));
    }

    @Override public void onPrepare() {}

    /**
     * Success carries no data, so the view only learns that the like went through.
     */
    @Override public void onEcho(AppEcho<Void> echo) { view.onLikeSuccess(); }

    @Override public void onFailure(AppExp e) { view.showPostFailureUi(e); }

    @Override public void onPeace() {}
}
