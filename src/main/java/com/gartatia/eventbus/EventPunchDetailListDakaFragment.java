/*
 * Event carrying a single type string, fixed at construction and read by getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 打卡记录列表刷新（reload）
 */
public class EventPunchDetailListDakaFragment {

    private String type;

    public EventPunchDetailListDakaFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
