package com.gartatia.eventbus;

/**
 * describe : 小圈发布新通告
 */

public class EventCircleAnnounceAdd {
}
