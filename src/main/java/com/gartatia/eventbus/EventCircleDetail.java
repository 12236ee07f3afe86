/*
 * Payload-free event that DispatchEventBusUtils posts when the user switches circles.
 */
package com.gartatia.eventbus;

public class EventCircleDetail {

}
