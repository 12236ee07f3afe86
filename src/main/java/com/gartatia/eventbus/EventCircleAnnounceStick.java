package com.gartatia.eventbus;

/**
 * describe : 小圈置顶通告
 */

public class EventCircleAnnounceStick {
}
