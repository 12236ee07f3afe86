/*
 * Clock entry fields, all strings: id, image, text content, media link, video link and video
 * picture.
 */
package com.gartatia.model;

public class PunchClockAgainBean implements BaseModel {

    public static final String TAG = PunchClockAgainBean.class.getSimpleName();

    public String clockId;
    public String clockImg;
    public String clockContent;
    public String clockMedia;
    public String clockVedio;
    public String vedio_pic;

}
