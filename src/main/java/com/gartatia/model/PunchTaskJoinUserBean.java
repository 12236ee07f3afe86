/*
 * Membership row that links a user to a task, with status, deletion flag, sign, auth, add and
 * modify times, user and task names, and a reason.
 */
package com.gartatia.model;

public class PunchTaskJoinUserBean implements BaseModel {

    public static final String TAG = PunchTaskJoinUserBean.class.getSimpleName();
    public int id;
    public int userId;
    public int taskId;
    public int status;//是否已加入 1 已加入 2飞加入  10  班主任 20学校主任
    public String lastSignTime;//上次签到时间
    public int isDelete;
    public String authTime;
    public String addTime;
    public String userName;
    public String userPic;
    public String taskName;
    public String modifyTime;
    public String reason;//批注

}
