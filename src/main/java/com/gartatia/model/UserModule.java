/*
 * Collects small static nested beans for user features. School, grade and class entries share the
 * id and name of BaseStudentInfo, and a grade nests its class list. Separate types cover report
 * types, circles, topics and point history. Because each is static nested, it is created without a
 * UserModule instance.
 */
package com.gartatia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserModule {
    public static class Group extends PostArg {}

    public static class ClassList extends BaseStudentInfo {

        public String gradeId;
        public int status;
    }

    public static class Grade extends BaseStudentInfo {

        public String schoolId;
        public int status;
        public List<ClassList> classList;
    }

    public static class School extends BaseStudentInfo {
    }

    /**
     * Parent of School, Grade and ClassList. A Grade's classList holds ClassList entries, and the
     * schoolId and gradeId fields link a grade to its school and a class to its grade by id.
     */
    public static class BaseStudentInfo implements BaseModel {

        public String id;
        public String name;
    }

    public static class ReportType implements BaseModel {

        public String id;
        public String content;
        public String createTime;
        public int status;
    }

    public static class Circle implements BaseModel {

        public int auditAgain;
        public int typeId;
        public String backImg;
        public String introImg;
        public String introContent;
        public int userN;
        public int postN;
        public int type;
        public int id;
        public String name;
        public int classId;
        public int status;
        public int baseId;

        public String reason;
        public String deleteTime;
        public String commendTime;
        public int isCommend;
        public int joinAudit;

        /**
         * An int here, whereas most other time fields in these beans are strings.
         */
        public int createTime;
    }

    public static class Topic {

        public String id;
        public String subject_id;
        public String title;
        public String info;
        public String circle_name;
    }

    public static class Point {

        public String user_rank;
        /**
         * Reads the rankList key, the same key UserFindRankLogListBean uses for its list.
         */
        @SerializedName("rankList")
        public List<His> hisList;

        public static class His {

            public String id;
            public String info;
            public String rank;
            public String addTime;
        }
    }
}
