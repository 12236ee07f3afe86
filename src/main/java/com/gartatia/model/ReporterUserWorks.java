/*
 * Groups a user's works into four lists. Reports, photos and paintings each have a matching more
 * flag, and themes have none.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReporterUserWorks {

    public List<ReporterHome.ReportItem> reportList;
    /**
     * Gson takes this list from the pictureList key, and the field name plays no part in the
     * mapping.
     */
    @SerializedName("pictureList")
    public List<PaintingItem> paintingList;
    public List<ThemeItem> themeList;
    public List<PhotoItem> photoList;


    public boolean moreReport;
    public boolean morePhoto;
    public boolean morePainting;


    /**
     * These are inner classes, not static nested ones, so creating one in code needs an enclosing
     * ReporterUserWorks instance.
     */
    public class ThemeItem {
        public String id;
        public String title;
        public String createtime;
        public String wq;
        public String pic;
        public int status;
        public int isshow;

    }

    public class PaintingItem {
        public String id;
        public String title;
        public String banner_pic;
        public String username;
    }

    public class PhotoItem {
        public String id;
        public String title;
        public String banner_pic;
        public String create_time;
        public String username;
        public int like_number;
        public int is_like;

    }

}
