/*
 * Detail of one subject: its title, require text, the counts num, post_number and member_number,
 * consult_pic, and the fields circle_id, circle_name, circle_intro and circle_pic.
 */
package com.gartatia.model;

public class AppSubjectInfoBean implements BaseModel{
    public static final String TAG = AppSubjectInfoBean.class.getSimpleName();

    public String title;
    public String circle_intro;
    public int post_number;
    public int member_number;
    public String consult_pic;
    public int num;
    public String require;
    public String circle_pic;
    public String circle_name;
    public int circle_id;
}
