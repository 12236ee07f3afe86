/*
 * Wrapper for a list of dates, each entry holding one time string.
 */
package com.gartatia.model;

import java.util.List;

public class PunchClockDaysBean implements BaseModel {

    public static final String TAG = PunchClockDaysBean.class.getSimpleName();

    public List<DateListBean> dateList;

        public static class DateListBean implements BaseModel {

        public String time;
    }

}
