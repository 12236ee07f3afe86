/*
 * Event holding one type string, given at construction and read through getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 我的加星活动列表刷新（reload）
 */
public class EventPunchListMineStarFragment {

    private String type;

    public EventPunchListMineStarFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
