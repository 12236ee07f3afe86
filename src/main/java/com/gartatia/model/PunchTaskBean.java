/*
 * Task listing entry with its title, area, theme and type ids and names, creator details, join
 * count and task picture.
 */
package com.gartatia.model;

public class PunchTaskBean implements BaseModel {

    public static final String TAG = PunchTaskBean.class.getSimpleName();

    public int id;
    public String title;
    public int typeId;
    public int themeId;
    public int areaId;
    public String addTime;
    public int userId;
    public int joinNumber;
    public String taskPic;
    public String userName;
    public String userPic;
    public String areaName;
    public String themeName;
    public String typeName;
    public int orderNum;//用来解决List排序

}
