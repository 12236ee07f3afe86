/*
 * Event holding a single type string; the constructor stores it and getType returns it unchanged.
 */
package com.gartatia.eventbus;

/**
 * describe : 打卡详情评论增删（add/delete）
 */
public class EventPunchTaskClockDetailFragment {

    private String type;

    public EventPunchTaskClockDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
