/*
 * Clock statistics: ok and not-ok counts as strings, needed and actual clock counts as ints.
 */
package com.gartatia.model;

public class PunchDataStatisticsBean implements BaseModel {

    public static final String TAG = PunchDataStatisticsBean.class.getSimpleName();

    public String ok_num;
    public String not_ok_num;
    public int need_clock_num;
    public int real_clock_num;
}
