package com.gartatia.eventbus;

/**
 * describe :项目评论完成，reload进评论页
 */

public class EventProjectReportPublishEdit {

}
