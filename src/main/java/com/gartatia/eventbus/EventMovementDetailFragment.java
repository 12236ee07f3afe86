/*
 * Event holding a single type string, given once and read through getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 动态详情评论增删（add/delete）
 */
public class EventMovementDetailFragment {

    private String type;

    public EventMovementDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
