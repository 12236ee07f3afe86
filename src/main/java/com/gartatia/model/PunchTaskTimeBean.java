/*
 * Pairs an int type with a time string.
 */
package com.gartatia.model;

public class PunchTaskTimeBean implements BaseModel {

    public static final String TAG = PunchTaskTimeBean.class.getSimpleName();

    public int type;
    public String time;

}
