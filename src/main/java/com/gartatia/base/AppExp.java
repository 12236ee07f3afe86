package com.gartatia.base;

/**
 * A failed call: the server's code and message, or a client-side code such as -1 (network) or
 * -400 (no data).
 */
public class AppExp extends RuntimeException {

    private final int code;

    public AppExp(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return getMessage();
    }

    /**
     * 1023 and 1024 both mean the token is no longer valid.
     */
    public boolean isTokenExpired() {
        return code == 1023 || code == 1024;
    }
}
