package com.telvivo.modulebase.gartatia.widget.wheeltime;

/**
 * The emotion picker made of WheelViews, handed to OnOkSelectorListener when the choice is confirmed.
 */
public class EmotionMain {
}
