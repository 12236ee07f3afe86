/*
 * Callback for an API call's four outcomes: success with the parsed reply, invalid token, error,
 * or no network.
 */
package com.telvivo.modulebase.rxjava;

import com.telvivo.modulebase.retrofit.architecture.ApiException;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;

public interface MCallBack<T> {
    void onSuccess(final ApiResponseBody<T> data);
    void onTokenInvalid();
    void onError(final ApiException error);
    void onNoNetwork();
}
