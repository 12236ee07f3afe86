/*
 * Event object with one type string, set in the constructor and returned unchanged by getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 打卡活动成员列表刷新（reload）
 */
public class EventPunchDetailListMemberFragment {

    private String type;

    public EventPunchDetailListMemberFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
