/*
 * Event object carrying a single type string, fixed at construction and returned unchanged.
 */
package com.gartatia.eventbus;

/**
 * describe : 基地详情评论增删（add/delete）
 */
public class EventBaseJidiDetailFragment {

    private String type;

    public EventBaseJidiDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
