/*
 * Three text fields, rankInfo, rankRule and rankGrade, plus a TAG equal to the class name.
 */
package com.gartatia.model;

public class AppRankInfoBean implements BaseModel {
    public static final String TAG = AppRankInfoBean.class.getSimpleName();

    public String rankInfo;
    public String rankRule;
    public String rankGrade;
}
