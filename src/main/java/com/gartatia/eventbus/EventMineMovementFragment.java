package com.gartatia.eventbus;

/**
 * describe : 我的动态列表eventBus
 */

public class EventMineMovementFragment {

}
