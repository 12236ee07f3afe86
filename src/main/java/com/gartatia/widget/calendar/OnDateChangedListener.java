package com.gartatia.widget.calendar;

import java.util.Date;

public interface OnDateChangedListener {
    /**
     * A day was picked.
     */
    void onDateChanged(Date date);
}
