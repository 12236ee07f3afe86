// Stand-in for the Umeng push SDK (com.umeng.message), which can't run here (its common SDK is not
// served): a message that the push server sends, with its text.
package com.umeng.message.entity;

public class UMessage {
    public final String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
