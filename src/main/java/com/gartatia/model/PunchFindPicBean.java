/*
 * Picture entry holding an id and a picture link.
 */
package com.gartatia.model;

/**
 * 打卡首页轮播cover
 */

public class PunchFindPicBean implements BaseModel {

    public static final String TAG = PunchFindPicBean.class.getSimpleName();

    public int id;
    public String pic;
}
