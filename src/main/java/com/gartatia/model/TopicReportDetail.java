/*
 * Detail of a topic report or circle post, used both as a Gson-mapped bean and as a parent row of
 * an expandable RecyclerView adapter. Several fields accept an alternate JSON key, so one class
 * reads two response shapes. As a Parent it has no children, starts expanded and cannot be
 * toggled.
 */
package com.gartatia.model;

import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicReportDetail implements Parent, BaseModel {
    public int admin_grade;
    public int assessment_grade;
    public String admin_score;
    public String assessment_score;

    public String subject_name;
    public String circle_name;
    @SerializedName(value = "circle_intro", alternate = "circle_content")
    public String circle_intro;
    @SerializedName(value = "circle_pic", alternate = "circle_img")
    public String circle_pic;
    public String content;

    public int circle_id;
    public String add_time;
    public String user_pic;
    public String pic;
    public String user_id;
    public String username;
    public String like_number;
    public int is_like;
    public List<Img> like_list;
    public int comment_number;
    public int is_score;

    @SerializedName(value = "member_number", alternate = "circle_user")
    public int member_number;

    @SerializedName(value = "post_number", alternate = "circle_post")
    public int post_number;

    @Override
    public List getChildren() {
        // Returns null rather than an empty list, since the row has no child items.
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

    @Override
    public boolean isInitiallyExpandable() {
        return false;
    }
}
