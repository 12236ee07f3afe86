/*
 * Flat record of id, username, title and add_time, with add_time kept as a string.
 */
package com.gartatia.model;

public class AppFindSubjectScoreListBean implements BaseModel {
    public static final String TAG = AppFindSubjectScoreListBean.class.getSimpleName();

    public int id;
    public String username;
    public String title;
    public String add_time;
}
