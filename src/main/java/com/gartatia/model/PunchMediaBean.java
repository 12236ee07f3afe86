/*
 * Media entry with a cover picture, a time string, a link and an int type.
 */
package com.gartatia.model;

public class PunchMediaBean implements BaseModel {

    public static final String TAG = PunchMediaBean.class.getSimpleName();

    public String picCover;
    public String time;
    public String url;
    public int type;
}
