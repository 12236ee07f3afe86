package com.github.evderel.expandablerecyclerview;

public final class R {
    public static final class attr {
        public static final int hasFixedSize = 0x7f0100d3;
        public static final int layoutManager = 0x7f010145;
        public static final int nestedScrollingEnabled = 0x7f0100d5;
        public static final int orientation = 0x7f010140;
        public static final int reverseLayout = 0x7f010147;
        public static final int spanCount = 0x7f010146;
        public static final int stackFromEnd = 0x7f010148;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0900f4;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0900f5;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0900f6;
    }
    public static final class id {
        public static final int horizontal = 0x7f0f0063;
        public static final int item_touch_helper_previous_elevation = 0x7f0f0010;
        public static final int vertical = 0x7f0f0064;
    }
    public static final class styleable {
        public static final int[] PatchedRecyclerView = { 0x7f0100d3, 0x7f0100d5, 0x7f010140 };
        public static final int PatchedRecyclerView_hasFixedSize = 0;
        public static final int PatchedRecyclerView_nestedScrollingEnabled = 1;
        public static final int PatchedRecyclerView_orientation = 2;
        public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f010145, 0x7f010146, 0x7f010147, 0x7f010148 };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
