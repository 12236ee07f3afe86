// Stand-in for the Umeng push SDK (com.umeng.message), which can't run here (its common SDK is not
// served): what the app does with an arriving message. A custom message is the app's to handle,
// so the base does nothing with it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
