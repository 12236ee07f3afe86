package com.gartatia.widget.calendar;

import java.util.Date;

public interface OnMonthChangedListener {
    /**
     * Another month is shown; date is its first day.
     */
    void onMonthChanged(Date date);
}
