/*
 * Detail record for one base: scalar fields plus markList, a list of name and icon pairs, and
 * soreList, a list of titled scores per project_id.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppBaseInfoBean implements BaseModel {
    public static final String TAG = AppBaseInfoBean.class.getSimpleName();

    public int id;
    public String icon;
    public String title;
    public String info;
    public String label;
    public String address;
    public float distance;
    public String briefing;
    public String lng;
    public String lat;
    public float allScore;
    public int is_collection;
    public String open_time;
    public int favourNum;
    public int is_favour;
    public int personNum;
    /**
     * Reads either commentNum or comment_number, so payloads that use either key fill the same
     * field.
     */
    @SerializedName(value = "commentNum", alternate = {"comment_number"})
    public int commentNum;
    public int curActivityNum;
    public int curTopicNum;
    public double starLevel;
    public int activityNum;
    public int is_fine;
    public List<MarkListBean> markList;
    public List<SoreListBean> soreList;

    public static class MarkListBean {
        public String name;
        public String icon;
    }

    /**
     * A separate type from AppActivityInfoBean.ActivityInfoBean.SoreListBean despite identical
     * fields, so converting between them needs a field-by-field copy.
     */
    public static class SoreListBean {
        public String title;
        public float score;
        public int project_id;
    }
}
