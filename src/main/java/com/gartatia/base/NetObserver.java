package com.gartatia.base;

import com.gartatia.utils.Logger;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Turns one reply into the NetCallback stages. A reply whose code is not 1 and any error both end
 * in onFailure with an AppExp; an expired token (1023 or 1024) is cleared here first, so every
 * call logs the user out the same way.
 */
public class NetObserver<T> extends DisposableObserver<AppEcho<T>> {
    private static final String TAG = NetObserver.class.getSimpleName();

    private final NetCallback<T> mCallback;

    public NetObserver(NetCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void onStart() {
        mCallback.onPrepare();
    }

    @Override
    public void onNext(AppEcho<T> echo) {
        if (echo.isOk()) {
            mCallback.onEcho(echo);
        } else {
            fail(new AppExp(echo.code(), echo.msg()));
        }
    }

    @Override
    public void onError(Throwable t) {
        fail(t instanceof AppExp ? (AppExp) t : wrap(t));
        mCallback.onPeace();
    }

    @Override
    public void onComplete() {
        mCallback.onPeace();
    }

    private void fail(AppExp e) {
        if (e.isTokenExpired()) {
            AppManager.get().setToken("");
        }
        mCallback.onFailure(e);
    }

    private static AppExp wrap(Throwable t) {
        Logger.e(TAG, "onError==>" + t);
        if (t instanceof HttpException) {
            return new AppExp(-1, "服务器异常(" + ((HttpException) t).code() + ")");
        }
        if (t instanceof IOException) {
            return new AppExp(-1, "网络连接失败，请检查网络");
        }
        return new AppExp(-1, "数据异常，请稍后重试");
    }
}
