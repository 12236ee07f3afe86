package com.telvivo.modulebase.gartatia.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.telvivo.modulebase.gartatia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static final int[] RANK_BADGES = {R.mipmap.icon_number_one, R.mipmap.icon_number_two,
            R.mipmap.icon_number_three};

    /**
     * The value as an integer ("12" or 12 give 12), or 0 when it is null or not a whole number.
     */
    public static Integer isInteger(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when Long.parseLong accepts the text.
     */
    public static boolean isLongNumeric(String str) {
        if (str == null) {
            return false;
        }
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * How long ago the date was: "刚刚", "5分钟前", "3小时前", "2天前", then the plain date.
     */
    public static String getReleaseTime(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return DateToStr(date, "yyyy-MM-dd");
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match.
     */
    public static Date StrToDate3(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return DateToStr(new Date(), "yyyy-MM-dd");
    }

    /**
     * True when start is on or before end. Both are dates such as "2018-3-5" or "2018-03-05";
     * text that does not parse gives false.
     */
    public static boolean dateComparator(String start, String end) {
        if (isEmpty(start) || isEmpty(end)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return !format.parse(start).after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Weekday ids 1 (Monday) to 7 (Sunday), e.g. "1,3,5", as "周一、周三、周五"; all seven give "天".
     */
    public static String getPunchRule(String rule) {
        if (isEmpty(rule)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String part : rule.split(",")) {
            int day = isInteger(part);
            if (day >= 1 && day <= 7) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(WEEK_DAYS[day - 1]);
                count++;
            }
        }
        return count == 7 ? "天" : sb.toString();
    }

    /**
     * Rows 0 to 2 show the first, second and third badge; later rows show their number.
     */
    public static void setRankListState(TextView tv, int position) {
        if (position >= 0 && position < RANK_BADGES.length) {
            tv.setText("");
            tv.setBackgroundResource(RANK_BADGES[position]);
        } else {
            tv.setText(String.valueOf(position + 1));
            tv.setBackground(null);
        }
    }
}
