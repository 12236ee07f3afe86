/*
 * Event holding one type string; the constructor stores it and getType returns it unchanged.
 */
package com.gartatia.eventbus;

/**
 * describe : 打卡活动参与页关闭或刷新（close/reload）
 */
public class EventPunchDetailJoinFragment {

    private String type;

    public EventPunchDetailJoinFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
