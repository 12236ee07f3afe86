/*
 * Event carrying one type string set in the constructor; its value is unchecked.
 */
package com.gartatia.eventbus;

/**
 * describe : 绑定学校页关闭（close）
 */
public class EventPunchBindSchoolFragment {

    private String type;

    public EventPunchBindSchoolFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
