package com.telvivo.modulebase.gartatia.widget.wheeltime;

/**
 * The date (time) picker made of WheelViews, handed to OnOkSelectorListener when the choice is confirmed.
 */
public class WheelMain {
}
