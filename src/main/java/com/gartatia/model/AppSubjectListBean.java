/*
 * A page of subjects with a long time value. Each SubjectListBean holds an id, a title,
 * circle_name, require text and the counts num and report_number.
 */
package com.gartatia.model;

import java.util.List;

public class AppSubjectListBean implements BaseModel {
    public static final String TAG = AppSubjectListBean.class.getSimpleName();

    public long time;
    public List<SubjectListBean> subjectList;

    public static class SubjectListBean implements BaseModel {
        public int id;
        public String title;
        public String circle_name;
        public int num;
        public String require;
        public int report_number;
    }
}
