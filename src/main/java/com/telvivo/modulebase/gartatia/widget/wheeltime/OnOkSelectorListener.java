/*
 * Confirm callback, overloaded for the three picker types WheelMain, CityMain and EmotionMain.
 */
package com.telvivo.modulebase.gartatia.widget.wheeltime;

public interface OnOkSelectorListener {
    void onOkSelector(WheelMain wheelMain);

    void onOkSelector(CityMain wheelMain);

    void onOkSelector(EmotionMain wheelMain);
}
