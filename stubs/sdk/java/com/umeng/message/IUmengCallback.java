// Stand-in for the Umeng push SDK (com.umeng.message), which can't run here (its common SDK is not
// served): the answer to PushAgent.enable/disable.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
