/*
 * Sends a collect request whose parameter names the caller chooses. The whole AppEcho then goes to
 * onStarEcho, or the error goes to showPostFailureUi.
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
import com.gartatia.fragment.contract.AbsStarContract;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * Desc: 收藏
 * <br>
 */
public class AbsStarPresenter<V extends BaseContract.BaseIView & AbsStarContract.IView & PostIView>
        extends NetPresenter<V> implements AbsStarContract.IPresenter, NetCallback<Void> {

    @Override public void start() {}

    @Override public void star(Bundle args) {
        String id = args.getString("id");
        String token = AppManager.get().getToken();
        // Read as a String here, unlike the boolean choice in AbsLikePresenter, and sent
        // unchanged.
        String starFlag = args.getString("choice");
        String apiMethod = args.getString("method");
        // The array must hold at least four names, in the order id, choice flag, token, method. A
        // null or shorter array throws before any request is made. AvDetailPresenter.star supplies
        // id, type, token and methodName.
        String[] paramNames = args.getStringArray("apiParamNames");// param names in order
        Map<String, String> params = Datas.paramsOf(paramNames[0], id, paramNames[1], starFlag,
                paramNames[2], token, paramNames[3], apiMethod);
        pushTask(Rxs.applyBase(service.star(params)).subscribeWith(new NetObserver<>(this)));
    }

    @Override public void onPrepare() {}

    /**
     * The view receives the echo itself rather than echo.data().
     */
    @Override public void onEcho(AppEcho<Void> echo) { view.onStarEcho(echo); }

    @Override public void onFailure(AppExp e) { view.showPostFailureUi(e); }

    @Override public void onPeace() {}
}
