package com.gartatia.eventbus;

/**
 * describe : 项目页刷新
 */

public class EventNaviCommunityFragment {

}
