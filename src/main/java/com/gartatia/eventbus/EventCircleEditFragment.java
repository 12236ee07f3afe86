/*
 * Event carrying a type string set in the constructor; nothing checks its value.
 */
package com.gartatia.eventbus;

/**
 * describe : 小圈编辑页关闭（close）
 */
public class EventCircleEditFragment {

    private String type;

    public EventCircleEditFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
