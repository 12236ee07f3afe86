package com.gartatia.utils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * describe : 网络请求的线程切换与结果检查
 */
public final class Rxs {

    private Rxs() {
    }

    /**
     * Runs the request on io and delivers on the main thread. A non-OK echo becomes an AppExp
     * error, so a chained flatMap only ever sees successful echoes.
     */
    public static <T> Observable<AppEcho<T>> applyBase(Observable<AppEcho<T>> source) {
        return source
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<AppEcho<T>, ObservableSource<AppEcho<T>>>() {
                    @Override
                    public ObservableSource<AppEcho<T>> apply(@NonNull AppEcho<T> echo) throws Exception {
                        if (!echo.isOk()) {
                            return Observable.error(new AppExp(echo.code(), echo.msg()));
                        }
                        return Observable.just(echo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
