package com.gartatia.model;

public class PunchUserClockCountByDateBean implements BaseModel {

    /***
     * “userId”: 用户id
     *  “userName”: 用户名
     *  “userPic”: 用户图像
     *  “taskId”: 任务id
     *  “clockStatus”: 以下几种情况： 7天没打卡日期灰色， 0：日期前加红旗表示： 1:日期前加有效打卡表示 2： 日期前更新打卡表示
     *  “clockId”: 打卡id
     *  “clockTime”: 打卡时间
     *  “historySuccessiveDays”: 历史连续天数
     *  “noClockDays”: 7天未打卡（1、2、3、4、5、6）红旗个数
     *  “clockDays”: 已打卡（0、1）天数
     *  “nextClockDate”: 下次打卡日期
     *  “addTaskTime”: 入学任务时间
     **/

    public static final String TAG = PunchUserClockCountByDateBean.class.getSimpleName();

    public int userId;
    public String userName;
    public String userPic;
    public int taskId;
    /**
     * Only 0, 1 and 2 are listed above. It stays 0 when the key is absent, which reads the same as
     * the red-flag case.
     */
    public int clockStatus;
    public int clockId;
    public String clockTime;

    /**
     * failDays, reviewStar and reviewId are not in the field list above.
     */
    public int failDays;//7天打卡后失败天数
    public int historySuccessiveDays;
    public int noClockDays;
    public int clockDays;
    public String nextClockDate;
    public String addTaskTime;
    /**
     * The star count is 0 when no review exists, which is outside the range 1 to 5.
     */
    public int reviewStar;//点评星级数 1,2,3,4,5
    public int reviewId;

}
