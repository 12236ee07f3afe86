/*
 * Event object carrying one type string, set at construction and returned by getType unchanged.
 */
package com.gartatia.eventbus;

/**
 * describe : 项目评分列表刷新（reload）
 */
public class EventCircleProjectScoreListFragment {

    private String type;

    public EventCircleProjectScoreListFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
