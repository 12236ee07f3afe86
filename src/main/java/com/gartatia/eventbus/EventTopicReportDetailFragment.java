/*
 * Event carrying one type string, fixed at construction and read by getType.
 */
package com.gartatia.eventbus;

/**
 * describe : 项目报告详情刷新（reload）
 */
public class EventTopicReportDetailFragment {

    private String type;

    public EventTopicReportDetailFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
