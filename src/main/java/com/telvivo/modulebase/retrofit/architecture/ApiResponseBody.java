/*
 * Holds an API reply that Gson fills from JSON: a numeric key, a message, a typed result and two
 * more integers. The key decides the outcome checks.
 */
package com.telvivo.modulebase.retrofit.architecture;

import com.google.gson.annotations.SerializedName;

public class ApiResponseBody<T> {

    /**
     * Read from "key" or "code"; if both are absent it stays 0, which no check accepts.
     */
    @SerializedName(value = "key", alternate = "code")
    private int key;

    @SerializedName(value = "message", alternate = "mMessage")
    private String message;

    @SerializedName("result")
    private T result;

    @SerializedName("returntype")
    private int returntype;

    @SerializedName("status")
    private int status;

    public int getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        // Key 3 also passes, so a reply with empty data counts as success; isDataEmpty singles
        // that case out.
        return key == 1 || key == 3;
    }

    public boolean isTokenInvalid() {
        return key == 1024;
    }

    public boolean isDataEmpty() {
        return key == 3;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getReturntype() {
        return returntype;
    }

    public void setReturntype(int returntype) {
        this.returntype = returntype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
