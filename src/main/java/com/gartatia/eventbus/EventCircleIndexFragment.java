/*
 * Payload-free event posted both after login success and after switching circles.
 */
package com.gartatia.eventbus;

public class EventCircleIndexFragment {//小圈列表页面，刷新界面

}
