/*
 * Event carrying a type string set once in the constructor; nothing validates it.
 */
package com.gartatia.eventbus;

/**
 * describe : 任务添加/编辑页关闭（close）
 */
public class EventPunchTaskAddEditFragment {

    private String type;

    public EventPunchTaskAddEditFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
