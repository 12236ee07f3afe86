/*
 * Base callback for page requests: subclasses supply onResult for the data and may override
 * onFinish. The three failure paths show a toast through the page's view, and the invalid-token
 * case also starts login.
 */
package com.telvivo.modulebase.rxjava;

import android.content.Context;

import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.telvivo.modulebase.contract.BaseIContract;
import com.telvivo.modulebase.retrofit.architecture.ApiException;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;

/**
 * The failures a page shows the same way: a toast, or the login screen for an invalid token.
 * onFinish runs after every outcome.
 */
public abstract class ViewCallBack<T> implements MCallBack<T> {

    private final BaseIContract.IView mView;
    private final Context mContext;

    public ViewCallBack(BaseIContract.IView view, Context context) {
        mView = view;
        mContext = context;
    }

    public abstract void onResult(ApiResponseBody<T> data);

    protected void onFinish() {
    }

    @Override
    public void onSuccess(ApiResponseBody<T> data) {
        // onFinish runs before onResult, so whatever onFinish resets is already reset when
        // onResult sees the data.
        onFinish();
        onResult(data);
    }

    @Override
    public void onTokenInvalid() {
        onFinish();
        mView.showToast("未登录，请先登录");
        // Login is started with the context stored at construction, after the toast is shown.
        CompatAppVote3.beginLogin(mContext);
    }

    @Override
    public void onError(ApiException error) {
        onFinish();
        mView.showToast(error.getMessage());
    }

    @Override
    public void onNoNetwork() {
        onFinish();
        mView.showToast("网络连接失败，请检查网络");
    }
}
