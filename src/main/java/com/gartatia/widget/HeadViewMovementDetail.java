/*
 * Builds the header of an activity detail screen from an AppActivityInfoBean. setGroupView returns
 * early when the bean or its activityInfo is missing. Otherwise it empties the container, inflates
 * the header layout and fills it field by field. The conditions line is HTML with inline image
 * tags; an ImageGetter parses each tag's src into a drawable resource id. The text parts of that
 * line come from getAgeLevel and getSocialityInfo. The remark row is measured after layout to
 * decide whether it gets an expand/collapse toggle. Taps open MapActivity,
 * MovementEvaluateActivity or BaseJidiDetailActivity.
 */
package com.gartatia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.BaseJidiDetailActivity;
import com.gartatia.activity.MovementEvaluateActivity;
import com.gartatia.model.AppActivityInfoBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.activity.MapActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HeadViewMovementDetail {
    private Context mContext;

    public HeadViewMovementDetail(Context mContext) {
        this.mContext = mContext;
    }

    public void setGroupView(ViewGroup viewGroup, AppActivityInfoBean bean) {
        // Returning before removeAllViews leaves any previously shown header untouched when the
        // data is missing.
        if (bean == null || bean.activityInfo == null) return;
        final AppActivityInfoBean.ActivityInfoBean info = bean.activityInfo;
        viewGroup.removeAllViews();
        View view = View.inflate(mContext, R.layout.part_movement_detail_head_view, null);
        viewGroup.addView(view);

        ImageView img_icon = (ImageView) (Views.find(view, R.id.img_icon));
        Glides.loadFormUrl(info.icon, img_icon);//活动大图

        //活动标签
        TextView tv_label = (TextView) (Views.find(view, R.id.tv_label));
        if (TextUtils.isEmpty(info.label)) {
            // INVISIBLE keeps the label's space in the layout, so surrounding views do not shift
            // when there is no label.
            tv_label.setVisibility(View.INVISIBLE);
        } else {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(info.label);
        }
        //活动名称
        TextView tv_title = (TextView) (Views.find(view, R.id.tv_title));
        tv_title.setText(info.title);
        //活动简介
        TextView tv_bref = (TextView) (Views.find(view, R.id.tv_bref));
        tv_bref.setText(info.content);
        // The text is set first; an empty description then collapses the view entirely.
        if (TextUtils.isEmpty(info.content)) {
            tv_bref.setVisibility(View.GONE);
        }
        //活动收费
        final TextView tv_money = (TextView) (Views.find(view, R.id.tv_money));

        // Zero shows 免费; any other amount is prefixed with the currency sign, e.g. 30 shows ￥30.
        if (info.money == 0) {
            tv_money.setText("免费");
        } else {
            tv_money.setText("￥" + info.money);
        }
        //报名人数
        TextView tv_joiners = (TextView) (Views.find(view, R.id.tv_joiners));
        // With jionNum 5 and limitNumber 0 this shows 报名人数：5/不限; with a limit of 20 it shows 5/20.
        tv_joiners.setText("报名人数：" + info.jionNum + "/" + (info.limitNumber == 0 ? "不限" : (info.limitNumber)));

        //活动条件
        TextView tv_tiaojian = (TextView) (Views.find(view, R.id.tv_tiaojian));
        String strAge = "";
        // Codes outside 1 to 4 give an empty age level, which drops the age segment and its icon
        // from the line.
        if (!TextUtils.isEmpty(getAgeLevel(info.age))) {
            strAge = "<img src='2130837765'/>  " + getAgeLevel(info.age) + "  ";
        }
        // The points segment has no empty check, so it is included for every activity, e.g. rank
        // 50 adds 50积分.
        String jiFen = "<img src='2130837766'/>  " + info.rank + "积分  ";
        String rongliang = "";
        if (!TextUtils.isEmpty(getSocialityInfo(info))) {
            rongliang = "<img src='2130837768'/>  " + getSocialityInfo(info) + "  ";
        }
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Each src is parsed as an int and used as a drawable resource id, so only numeric
                // sources work here. Bounds must be set or Html lays the image out with zero size.
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = mContext.getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
        // No tag handler is passed; only standard tags and the img tags resolved above are
        // rendered.
        tv_tiaojian.setText(Html.fromHtml(strAge + jiFen + rongliang, imgGetter, null));
        //活动时间
        TextView tv_time = (TextView) (Views.find(view, R.id.tv_time));
        Calendar calendar = Calendar.getInstance();
        // strTime is treated as seconds since the epoch. Multiplying by 1000L makes the arithmetic
        // long, so large second counts do not overflow int before conversion to millis.
        calendar.setTimeInMillis(1000L * info.strTime);
        Date date = calendar.getTime();
        // SimpleDateFormat uses the device's default time zone and locale, so the shown time is
        // local to the device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        tv_time.setText(sdf.format(date));
        //活动地址
        TextView tv_location = (TextView) (Views.find(view, R.id.tv_location));
        tv_location.setText(info.address);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the base header: both coordinates must be present before the map
                // is opened.
                if (TextUtils.isEmpty(info.lat) || TextUtils.isEmpty(info.lng)) return;
                MapActivity.beginActivity(mContext, info.lat, info.lng, info.address);
            }
        });
        //活动注意事项
        final LinearLayout ll_remark = (LinearLayout) (Views.find(view, R.id.ll_remark));
        // Hiding the container also hides the remark text and its icon; the views below are still
        // filled and measured.
        if (TextUtils.isEmpty(info.remark)) {
            //注意事项内容为空：mark和内容都gone掉
            ll_remark.setVisibility(View.GONE);
        }
        //注意事项内容
        final TextView tv_remark = (TextView) (Views.find(view, R.id.tv_remark));
        final TextView tv_remark_icon = (TextView) (Views.find(view, R.id.tv_remark_icon));
        tv_remark.setText(info.remark);
        // getLineCount is 0 before the TextView has been laid out, so the measurement is posted to
        // run after layout. The count is read before setMaxLines(1) so that it reflects the full
        // text.
        tv_remark.post(new Runnable() {
            @Override
            public void run() {//只能在下一帧里面操作line
                int lineCount = tv_remark.getLineCount();
                tv_remark.setMaxLines(1);
                // A remark that wraps to 3 lines shows the icon and makes the row tappable; a
                // single-line remark hides the icon and gets no listener.
                if (lineCount > 1) {
                    tv_remark_icon.setVisibility(View.VISIBLE);
                    ll_remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon's selected state doubles as the expanded flag: selected
                            // means showing all lines, unselected means one line.
                            if (tv_remark_icon.isSelected()) {
                                tv_remark.setMaxLines(1);
                                tv_remark_icon.setSelected(false);
                            } else {
                                tv_remark.setMaxLines(Integer.MAX_VALUE);
                                tv_remark_icon.setSelected(true);
                            }
                        }
                    });
                } else {
                    tv_remark_icon.setVisibility(View.GONE);
                }
            }
        });
        //综合评分
        TextView tv_score_composite = (TextView) (Views.find(view, R.id.tv_score_composite));
        // The empty-string prefix forces text conversion instead of a resource-id lookup.
        tv_score_composite.setText("" + info.average_collect);
        //第一个评分名
        if (info.soreList != null && info.soreList.size() >= 3) {
            RatingBar rb_one = (RatingBar) (Views.find(view, R.id.rb_one));
            rb_one.setRating(info.soreList.get(0).score);
            TextView tv_score_one = (TextView) (Views.find(view, R.id.tv_score_one));
            tv_score_one.setText(info.soreList.get(0).score + "");
            RatingBar rb_two = (RatingBar) (Views.find(view, R.id.rb_two));
            rb_two.setRating(info.soreList.get(1).score);
            TextView tv_score_two = (TextView) (Views.find(view, R.id.tv_score_two));
            tv_score_two.setText(info.soreList.get(1).score + "");
            //第三个评分名
            RatingBar rb_three = (RatingBar) (Views.find(view, R.id.rb_three));
            rb_three.setRating(info.soreList.get(2).score);
            TextView tv_score_three = (TextView) (Views.find(view, R.id.tv_score_three));
            tv_score_three.setText(info.soreList.get(2).score + "");
            //修正ratingBar
            Apps.changeRatingBarColor(rb_one);
            Apps.changeRatingBarColor(rb_two);
            Apps.changeRatingBarColor(rb_three);
        }
        //活动的基地属性

        ImageView banner = Views.find(view, R.id.rci_base_banner);
        // The base card is filled from fields carried on the activity itself, without a separate
        // base lookup.
        Glides.loadRoundCornerFormUrl(info.banner_pic, banner);
        TextView title = Views.find(view, R.id.title);
        title.setText("基地：" + info.base_name);
        TextView tv_act_num = (TextView) (Views.find(view, R.id.tv_act_num));
        tv_act_num.setText("举办活动" + info.activity_number);
        //参与人数
        TextView tv_join_num = (TextView) (Views.find(view, R.id.tv_join_num));
        tv_join_num.setText("参与人数" + info.personNum);
        view.findViewById(R.id.ratings_movement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MovementEvaluateActivity with this activity's id.
                MovementEvaluateActivity.beginActivity(mContext, info.id);
            }
        });
        //点进基地去
        view.findViewById(R.id.base_movement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // base_id is converted to a String for BaseJidiDetailActivity.
                BaseJidiDetailActivity.beginActivity(mContext, "" + info.base_id);
            }
        });
    }

    //生成图文混排的社交情况--部分字段
    public String getSocialityInfo(AppActivityInfoBean.ActivityInfoBean info) {
        // Five segments, each ending in 、, are appended and the trailing separator is then
        // removed. With every field 3 this gives 体能3分、爱国3分、眼界3分、社交3分、认知3分.
        StringBuffer socInfo = new StringBuffer();
        socInfo.append("体能" + info.stamina + "分、");
        socInfo.append("爱国" + info.patriotic + "分、");
        socInfo.append("眼界" + info.outlook + "分、");
        socInfo.append("社交" + info.sociality + "分、");
        socInfo.append("认知" + info.perceive + "分、");

        if (socInfo.length() != 0) {
            socInfo.deleteCharAt(socInfo.length() - 1);
        }


        return socInfo.toString();
    }

    /**
     * Maps age codes 1 to 4 to range labels; any other code returns an empty string, which
     * setGroupView uses to skip the age segment.
     */
    public String getAgeLevel(int age) {
        String ageLevel = "";
        if (age == 1) {
            ageLevel = "1-3岁";
        } else if (age == 2) {
            ageLevel = "3-8岁";
        } else if (age == 3) {
            ageLevel = "8-12岁";
        } else if (age == 4) {
            ageLevel = "12岁以上";
        }
        return ageLevel;
    }


}
