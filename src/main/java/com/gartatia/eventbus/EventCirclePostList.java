package com.gartatia.eventbus;

/**
 * describe : 小圈帖子，重新刷新
 */

public class EventCirclePostList {
}
