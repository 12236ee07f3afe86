package com.gartatia.eventbus;

/**
 * describe : 我的模块切换用户
 */

public class EventNaviMineCenter {

}
