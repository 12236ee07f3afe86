package com.gartatia.utils;

import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

/**
 * describe : 列表占位加载，不带数据，只结束分页状态
 */
public final class DataTest {

    private DataTest() {
    }

    public static void load(RefreshRecyclerView rrv, int page) {
        rrv.endPage();
        // No items are fed, so no further page follows.
        rrv.showNoMore();
    }
}
