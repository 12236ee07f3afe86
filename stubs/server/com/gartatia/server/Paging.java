/*
 * Part of the replacement of the app's backend, which can't be had (see ReplacementServer).
 * Paged lists: the app asks page 1, 2, ... and stops when a page comes back short.
 */
package com.gartatia.server;

import java.util.ArrayList;
import java.util.List;

final class Paging {

    private Paging() {
    }

    /** The call's page (page, pageSize; 0 means 1 and 10) of the whole list. */
    static <T> List<T> slice(List<T> all, Call call) {
        int size = call.pageSize();
        int from = (call.page() - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
