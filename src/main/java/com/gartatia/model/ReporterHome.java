/*
 * Carries the young reporter home reply as four independent lists, one per section, with a small
 * Serializable item class for each.
 */
package com.gartatia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Young reporter home: reports (paged), topics, works and reporters.
 */
public class ReporterHome implements BaseModel {
    public List<ReportItem> reportList;
    public List<TopicItem> topicList;
    public List<WorksItem> worksItems;
    public List<SelfItem> selfList;

    public static class ReportItem implements Serializable {
        public String id;
        public String banner_pic;
        public String username;
        public String title;
        /**
         * Kept as the server's text; no date parsing happens here.
         */
        public String create_time;
        /**
         * 2 = liked.
         */
        public int is_like;
        /**
         * Count shown beside is_like; nothing here keeps the two in step, so a local like toggle
         * has to update both.
         */
        public int like_number;
    }

    public static class WorksItem implements Serializable {
        public String id;
        /**
         * WorksItem and TopicItem use camelCase names while ReportItem and SelfItem use
         * snake_case, and each field name has to match the JSON key as written.
         */
        public String bannerPic;
        /**
         * 1 report, 2 photo, 3 painting.
         */
        public int type;
        public String title;
    }

    public static class SelfItem implements Serializable {
        public String id;
        public String life_pic;
        public String name;
        public String media_name;
    }

    public static class TopicItem implements Serializable {
        public String id;
        public String bannerPic;
        public String title;
    }
}
