/*
 * Carries no data; only its type matters to EventBus subscribers.
 */
package com.gartatia.eventbus;

/**
 * describe : 小圈添加事件
 */

public class EventCircleAdd {
    public EventCircleAdd() {
    }

}
