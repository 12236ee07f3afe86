/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * The one dispatcher from the request's methodName to its handler.
 */
package com.gartatia.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class Dispatcher {

    interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final Handler handler;
        final boolean needsLogin;

        Route(Handler handler, boolean needsLogin) {
            this.handler = handler;
            this.needsLogin = needsLogin;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    /** A call that works without a token (it may still read one). */
    void on(String methodName, Handler handler) {
        routes.put(methodName, new Route(handler, false));
    }

    /** A call that answers 1024 unless its token is one the store knows. */
    void onUser(String methodName, Handler handler) {
        routes.put(methodName, new Route(handler, true));
    }

    Set<String> methodNames() {
        return routes.keySet();
    }

    /** Runs one call against the store; the store is locked for the call's length. */
    Echo dispatch(Call call) {
        String name = call.str("methodName");
        Route route = name == null ? null : routes.get(name);
        // user_ names need the token even before their handler exists
        boolean needsLogin = route != null ? route.needsLogin : name != null && name.startsWith("user_");
        synchronized (call.store) {
            try {
                if (needsLogin) {
                    call.me();
                }
                if (route == null) {
                    throw new Echo.Fail("未知的接口: " + name);
                }
                Object result = route.handler.handle(call);
                return result instanceof Echo ? (Echo) result : Echo.ok(result, "操作成功");
            } catch (Echo.Fail f) {
                return new Echo(f.key, f.getMessage(), null);
            }
        }
    }
}
