/*
 * Event holding one type string, given once and read back through getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 小圈详情页关闭（close）
 */
public class EventCircleDetailActivity {

    private String type;

    public EventCircleDetailActivity(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
