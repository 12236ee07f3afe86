package com.gartatia.base;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server reply: a code, the server's message and the payload.
 */
public class AppEcho<T> {

    /**
     * 1 means success. 1023 and 1024 mean the token is missing or expired.
     */
    @SerializedName(value = "key", alternate = {"code"})
    private int code;

    @SerializedName(value = "message", alternate = {"msg"})
    private String msg;

    @SerializedName(value = "result", alternate = {"data"})
    private T data;

    public T data() {
        return data;
    }

    public boolean isOk() {
        return code == 1;
    }

    public String msg() {
        return msg;
    }

    public int code() {
        return code;
    }
}
