/*
 * A list of days, each kept as the string the payload sends and paired with an activityNum count.
 */
package com.gartatia.model;

import java.util.List;

public class AppActivityTimeBean implements BaseModel {

    public List<DateListBean> dateList;

    public static class DateListBean implements BaseModel {
        public String day;
        public int activityNum;
    }
}
