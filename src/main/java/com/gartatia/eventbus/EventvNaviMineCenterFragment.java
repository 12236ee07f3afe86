/*
 * Event carrying a single type string, given once and read through getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 个人中心新消息标志（hasMsg/hideMsg）
 */
public class EventvNaviMineCenterFragment {

    private String type;

    public EventvNaviMineCenterFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
