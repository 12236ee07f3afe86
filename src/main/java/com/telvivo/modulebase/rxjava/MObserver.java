/*
 * Adapts an RxJava stream of API envelopes to MCallBack, sending each reply to exactly one
 * callback.
 */
package com.telvivo.modulebase.rxjava;

import com.telvivo.modulebase.retrofit.architecture.ApiException;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;

/**
 * Hands one reply to an MCallBack: success, token invalid (1024), any other failure, or no
 * network.
 */
public class MObserver<T> extends DisposableObserver<ApiResponseBody<T>> {

    private final MCallBack<T> mCallBack;

    public MObserver(MCallBack<T> callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onNext(ApiResponseBody<T> body) {
        // Success is checked before token expiry, so an ok body never reaches onTokenInvalid; any
        // other failing body becomes an ApiException with the envelope's key and message.
        if (body.isOk()) {
            mCallBack.onSuccess(body);
        } else if (body.isTokenInvalid()) {
            mCallBack.onTokenInvalid();
        } else {
            mCallBack.onError(new ApiException(body.getKey(), body.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport failures surface as IOException; anything else, such as an HTTP error status
        // or a parse failure, is reported with code -1 and a fixed message.
        if (e instanceof IOException) {
            mCallBack.onNoNetwork();
        } else {
            mCallBack.onError(new ApiException(-1, "数据异常，请稍后重试"));
        }
    }

    @Override
    public void onComplete() {
    }
}
