/*
 * Gson-mapped post with its author, counters, circle and activity links, and the users who liked
 * it.
 */
package com.gartatia.model;

import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * As a list parent it returns null children, false for isInitiallyExpandable and true for
 * isInitiallyExpanded.
 */
public class PostDetail implements Parent {

    public String id;
    public String type;
    public String user_pic;
    public String username;
    public String content;
    public String banner_pic;
    public int is_like;
    public String like_number;
    public int comment_number;
    public int activity_id;
    public String activity_name;
    public int is_me;
    public int user_type;
    public String create_time;
    public int circle_id;
    public String circle_name;
    public int is_commend;
    public int is_show;
    public int is_essence;
    public String pic;
    /**
     * Read only from like_list, unlike the AvModule like fields, which also accept finePersonList.
     */
    @SerializedName("like_list")
    public List<Img> likeItems;

    @Override
    public boolean isInitiallyExpandable() {
        return false;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
