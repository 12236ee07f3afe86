/*
 * Requests share information for an item. The returned ShareInfoVO goes to the view's
 * showShareInfo, or the error goes to showPostFailureUi. Unlike the like and collect modules, the
 * request method name is fixed here rather than taken from the Bundle.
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
import com.gartatia.fragment.contract.AbsShareContract;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.gartatia.util.Utils;

import java.util.Map;

/**
 * Desc: 分享
 * <br>
 */
public class AbsSharePresenter<V extends BaseContract.BaseIView & AbsShareContract.IView & PostIView>
        extends NetPresenter<V> implements AbsShareContract.IPresenter, NetCallback<ShareInfoVO> {
    @Override public void start() {}

    @Override public void getShareInfo(Bundle args) {
        String token = AppManager.get().getToken();
        String id = args.getString("id");
        String type=args.getString("detail_report_type");
        String sId=args.getString("seriesId");
        // When Utils.isInteger returns 0 for the seriesId value, an empty string is sent as
        // series_id instead.
        if(Utils.isInteger(sId)==0){
            sId="";
        }
        // The Bundle key detail_report_type is sent as type, and device_type is always "2".
        Map<String, String> params = Datas.paramsOf("device_type", "2", "id", id,"series_id",sId, "type", type,"token", token,
                "methodName","app_shareInfo");
        pushTask(Rxs.applyBase(service.app_shareInfo(params)).subscribeWith(new NetObserver<>(this)));
    }


    @Override public void onPrepare() {}

    @Override public void onEcho(AppEcho<ShareInfoVO> echo) { view.showShareInfo(echo.data()); }

    @Override public void onFailure(AppExp e) { view.showPostFailureUi(e); }

    @Override public void onPeace() {}
}
