package com.gartatia.model;

import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A young reporter work; the header row of its comment list.
 */
public class ReporterWorksDetail implements Parent, BaseModel {
    public String user_pic;
    public String username;
    public String school_name;
    public String title;
    public String description;
    public String create_time;
    public String comment_number;
    public String like_number;
    /**
     * 2 = liked.
     */
    public int is_like;
    /**
     * Comma-separated picture urls.
     */
    public String img;
    @SerializedName(value = "like_list", alternate = "likeItems")
    public List<Img> likeItems;
    /**
     * The comments come with the detail: the works have no comment list call of their own.
     */
    @SerializedName("commentList")
    public List<CommentModule.Comment> comments;

    @Override
    public List getChildren() {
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
