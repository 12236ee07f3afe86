/*
 * Gson-mapped detail of a place with location strings, scores, counters, comments, tags and
 * ratings.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class JdDetail {

    public String id;
    public String title;
    public String briefing;//简介
    public String icon;
    public int is_fine;
    public int is_collection;
    public int is_favour;
    public String lng;
    public String lat;
    public int distance;
    public String allScore;
    public String address;
    public int favourNum;
    public int personNum;
    public int activityNum;
    public int commentNum;
    public int curActivityNum;
    public int curTopicNum;
    /**
     * Declared as Object, so Gson fills it with whatever shape arrives: a map, a list, a string,
     * or a Double for numbers.
     */
    public Object info;
    @SuppressWarnings("unused")
    @SerializedName("commentList")
    public List<CommentModule.Comment> comments;
    @SerializedName("markList")
    public List<Tag> tags;
    /**
     * Filled from the soreList key, each entry pairing a project id and title with a score string.
     */
    @SerializedName("soreList")
    public List<Ranting> ratings;
    public String starLevel;
    public static class Ranting {
        public String project_id;
        public String title;
        public String score;
    }

    public static class Tag {
        public String title;
        public String icon;
    }

}
