package com.telvivo.modulebase.retrofit.architecture;

/**
 * A failed call: the envelope's key and message, as ApiResponseBody carries them.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
