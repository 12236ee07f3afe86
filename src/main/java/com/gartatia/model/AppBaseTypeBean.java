/*
 * A two-level category tree: each first-level entry holds an id, a name and its secondCls list of
 * second-level id and name pairs.
 */
package com.gartatia.model;

import java.util.List;

public class AppBaseTypeBean implements BaseModel {
    public static final String TAG = AppBaseTypeBean.class.getSimpleName();


    public List<FirstClsBean> firstCls;

    public static class FirstClsBean {
        public int id;
        public String name;

        public List<SecondClsBean> secondCls;

        public static class SecondClsBean {
            public int id;
            public String name;
        }
    }
}
