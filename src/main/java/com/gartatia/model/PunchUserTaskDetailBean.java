/*
 * Describes a task with its rules, dates, join state, area and ranking in flat public fields. A
 * key missing from the JSON leaves the field at its Java default, so a number stays 0 and a string
 * stays null.
 */
package com.gartatia.model;

public class PunchUserTaskDetailBean implements BaseModel {

    public static final String TAG = PunchUserTaskDetailBean.class.getSimpleName();

    public int id;
    public int userId;
    public int typeId;
    public int taskType;
    public String title;
    public String info;
    public String rule;
    public String target;
    public String reward;
    public int clockDays;
    public int themeId;
    public String startTime;
    public String endTime;
    public int joinNumber;
    public int joinType;
    public String pic;
    public String infoPic;
    public String typeName;
    public int joinUserId;
    public String joinUserName;
    public String joinUserPic;
    public String nextClockDate;
    public int isJoin;
    public int areaId;
    public String areaName;
    public int areaStar;
    public String addTime;
    public int rank;
    public String userName;
    public String userPic;
    public String taskPic;
    /**
     * Its name matches the alternate key of PunchUserTaskBean's counter, so both classes read the
     * same JSON key.
     */
    public int todayPunchNumber;
    public int clockStatus;
    public int reviewStatus;
    public int type;

    public String bannerPic;
    public int weekRank;

    public String themeName;
    public int orderNum;
    public int isIndex;
}
