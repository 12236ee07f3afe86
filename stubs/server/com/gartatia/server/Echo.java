/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The envelope every POST <base>mobile answers with: {"key", "message", "result"}.
 */
package com.gartatia.server;

/**
 * key 1 = OK; 1024 = no known token (the app's not-logged-in path); any other key is a failure
 * whose message the app shows. A handler returns its result (wrapped as OK), or an Echo when the
 * success message matters, or throws {@link Fail}.
 */
final class Echo {

    static final int OK = 1;
    static final int FAILED = 0;
    static final int NOT_LOGGED_IN = 1024;

    final int key;
    final String message;
    final Object result;

    Echo(int key, String message, Object result) {
        this.key = key;
        this.message = message;
        this.result = result;
    }

    static Echo ok(Object result, String message) {
        return new Echo(OK, message, result);
    }

    /** A failure: the handler stops and the app shows the message. */
    static final class Fail extends RuntimeException {
        final int key;

        Fail(int key, String message) {
            super(message);
            this.key = key;
        }

        Fail(String message) {
            this(FAILED, message);
        }
    }
}
