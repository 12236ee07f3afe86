package com.gartatia.model;

import com.github.evderel.expandablerecyclerview.widget.Parent;

import java.util.List;

/**
 * A young reporter topic (vote) with its result; the header row of its comment list.
 */
public class ReporterTopicDetail implements Parent, BaseModel {
    public String like_number;
    /**
     * 2 = liked.
     */
    public int is_like;
    public VoteResult result;
    public String info_pic;
    public String title;
    public String info;
    public String endtime;
    public String join_number;
    public String comment_number;
    /**
     * 2 = already voted.
     */
    public int is_join;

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
