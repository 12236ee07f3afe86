/*
 * Sign-up data that pairs activity fields with the applicant's details, payment type and amount.
 */
package com.gartatia.model;

/**
 * 报名实体模型
 */

public class JoinActRequestBean implements BaseModel {

    public static final String TAG = JoinActRequestBean.class.getSimpleName();

    /**
     * Held as a long number, unlike the string time fields in the other models.
     */
    public long strTime;
    public String title;
    public int id;
    public String icon;
    public boolean hasJoin;

    public String grade;
    public String name;
    public String phone;
    public String school;
    public int paytype;
    public String remark;
    public float money;

}
