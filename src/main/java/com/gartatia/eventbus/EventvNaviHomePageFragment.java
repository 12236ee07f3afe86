/*
 * Event holding one type string, stored by the constructor and returned by getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 首页新消息标志（hasMsg/hideMsg）
 */
public class EventvNaviHomePageFragment {

    private String type;

    public EventvNaviHomePageFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
