/*
 * Task creation data: text fields, a time window as strings, area, type and theme ids, join type,
 * and picture links including a list of paths and an older one.
 */
package com.gartatia.model;

import java.util.List;

public class PunchCreateTaskBean implements BaseModel {
    public static final String TAG = PunchCreateTaskBean.class.getSimpleName();

    public String title;
    public String reward;
    public String info;
    public String rule;
    public String target;
    public String startTime;
    public String endTime;
    public int type;
    public String picId;
    public int areaId;
    public int typeId;
    public int themeId;
    public int joinType;
    public String id;
    public String pic;
    public String bannerPic;
    public List<String> pics;
    public String old_pic;

}
