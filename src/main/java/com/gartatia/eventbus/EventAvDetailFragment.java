/*
 * Event holding one type string, set in the constructor and read through getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 视听详情评论增删（add/delete）
 */
public class EventAvDetailFragment {

    private String type;

    public EventAvDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
