/*
 * Static helpers shared by the app's screens. They cover login-state queries on the AppManager
 * singleton, text mappings (reporter auth status, level from points, release time from a date
 * string), building Img lists, and launching activities (login, detail screens, image viewer).
 * updateLikeAvatarList reads AppManager.get().getUserInfo() without checking hasLogin first, so it
 * expects a logged-in user.
 */
package com.gartatia.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.AvItDetailActivity;
import com.gartatia.activity.AvItUserDetailActivity;
import com.gartatia.activity.AvVideoDetailActivity;
import com.gartatia.activity.AvVideoUserDetailActivity;
import com.gartatia.activity.ImgViewerActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.adapter.AvatarAdapter;
import com.gartatia.adapter.ImgAdapter;
import com.gartatia.base.AppManager;
import com.gartatia.model.Img;
import com.telvivo.modulebase.gartatia.datastructs.MyApplication;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.github.evderel.baserecyclerview.util.Predications;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Apps {

  private final static String TAG = Apps.class.getSimpleName();
  /**
   * Used with matches(), so the whole string must be exactly ten digits; getDate treats such a
   * string as Unix seconds.
   */
  private static final Pattern REGX_DATE = Pattern.compile("\\d{10}");

  public static void showUnLoginSnackbar(final Activity ctxt) {
    // The snackbar is anchored to the first child of the activity's content frame. It is created
    // with LENGTH_SHORT, but setDuration below replaces that with LENGTH_LONG before show.
    Snackbar snackbar = Snackbar.make(
        ((ViewGroup) ctxt.getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0),
        "未登录，请先登录", Snackbar.LENGTH_SHORT);
    snackbar.setAction("去登录", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ctxt.startActivity(new Intent(ctxt, UserActivity.class));
      }
    });
    // The text is turned black so it stays readable on the white background set here.
    snackbar.getView().setBackgroundColor(ctxt.getResources().getColor(R.color.white));
    ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(ctxt.getResources().getColor(android.R.color.black));
    snackbar.setDuration(Snackbar.LENGTH_LONG);
    snackbar.show();
  }

  public static String getUserId() {
    AppManager manager = AppManager.get();
    // Returns "-1" when nobody is logged in, so callers always get a non-null id string.
    return manager.hasLogin() ? manager.getUserInfo().id : "-1";
  }

  public static boolean isReporter() {
    AppManager manager = AppManager.get();
    return manager.hasLogin() && manager.getUserInfo().is_reporter_auth == 1;
  }

  public static int getGenderIcon(String gender) {
    // Any value other than "1" gives the woman icon; a null gender throws NullPointerException.
    return gender.equals("1") ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman;
  }

  /**
   * When isAdd is false, only the first avatar whose id equals the current user's id is removed.
   * When it is true, a new Img carrying the user's picture and id is inserted.
   */
  public static void updateLikeAvatarList(AvatarAdapter avatarAdapter, boolean isAdd) {
    if(!isAdd) {
      Img target = null;
      for(Img avatar : avatarAdapter.getItems()) {
        if(avatar.id.equals(AppManager.get().getUserInfo().id)) {
          target = avatar;
          break;
        }
      }
      if(target != null) avatarAdapter.remove(target);
    } else {
      Img item = new Img();
      item.url = AppManager.get().getUserInfo().user_pic;
      item.id = AppManager.get().getUserInfo().id;
      avatarAdapter.insert(item);
    }
  }

  public static String getReporterAuthStatus() {
    String result;
    AppManager manager = AppManager.get();
    if(!manager.hasLogin()) {
      result = "未知";
    } else {
      // Only auth_status values 1 to 4 have their own labels. Other values fall to default, which
      // gives the same label as the logged-out case.
      int type = manager.getUserInfo().auth_status;
      switch(type) {
        case 1:
          result = "未认证";
          break;
        case 2:
          result = "认证中";
          break;
        case 3:
          result = "已认证";
          break;
        case 4:
          result = "认证失败";
          break;
        default:
          result = "未知";
      }
    }
    return result;
  }

  public static String getLevel(String points) {
    String result = "小种子";
    // Null or empty input returns the lowest level. Non-numeric input throws inside the try, is
    // caught, and also leaves the lowest level.
    if(Predications.isNullOrEmpty(points)) return result;
    try {
      int iPoints = Integer.valueOf(points);
      // Each bound is inclusive. For example, 250 gives the second tier and 251 the third, and
      // anything above 1000 gets the top tier.
      result = iPoints <= 120 ? "小种子":
          iPoints <= 250 ? "小嫩芽":
              iPoints <= 500 ? "大绿叶":
                  iPoints <= 1000 ? "花骨朵" : "果果王";
    } catch(Exception e) {

    }

    return result;
  }

  public static boolean isMe(String id) {
    return AppManager.get().hasLogin() && AppManager.get().getUserInfo().id.equals(id);
  }

  public static List<Img> getImgs(String pathStr) {
    // Each comma-separated piece becomes an Img with only url set. "a,b" gives two entries, and an
    // empty string gives one Img with an empty url.
    String[] urls = pathStr.split(",");
    List<Img> imgs = new ArrayList<>();
    Img img;
    for(String url : urls) {
      img = new Img();
      img.url = url;
      imgs.add(img);
    }
    return imgs;
  }

  public static String getDate(String date) {
    String res = "";
    if(TextUtils.isEmpty(date)) return res;
    Matcher matcher = REGX_DATE.matcher(date);
    // A ten-digit value is taken as seconds and multiplied by 1000 for Date's milliseconds, e.g.
    // "1500000000" becomes 1500000000000 ms.
    if(matcher.matches()) {
      res = Utils.getReleaseTime(new Date(Long.parseLong(date) * 1000));
    } else {
      // The three patterns differ only in their date separator (dot, dash, slash) and are tried in
      // that order. The first one that parses wins, and if all three fail the result is "".
      Date dt = null;
      try {
        dt = Dates.get().applyPattern("yyyy.MM.dd HH:mm:ss").toDate(date);
      } catch(ParseException e) {
        try {
          dt = Dates.get().applyPattern("yyyy-MM-dd HH:mm:ss").toDate(date);
        } catch(ParseException e1) {
          try {
            dt = Dates.get().applyPattern("yyyy/MM/dd HH:mm:ss").toDate(date);
          } catch(ParseException e2) {}
        }
      }

      res = dt != null ? Utils.getReleaseTime(dt) : "";
    }
    return res;
  }

  public static void jumpToAvDetailByType(Bundle bundle) {
    // A missing or empty "type" does nothing. For types "1" and "3" the video activities are used
    // and for "2" the It activities, each choosing the series variant only when seriesId yields a
    // positive value from Utils.isInteger.
    String type = bundle.getString("type");
    if(TextUtils.isEmpty(type)) return;
    MyApplication ctxt;
    String sId = bundle.getString("seriesId");
    ctxt = MyApplication.getInstance();
    switch(type) {
      case "1":
      case "3": {
        Intent intent;
        int seriesId = Utils.isInteger(sId);
        if(seriesId > 0) {
          intent = new Intent(ctxt, AvVideoDetailActivity.class);
        }else{
          intent = new Intent(ctxt, AvVideoUserDetailActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole incoming bundle is forwarded, so the detail screen receives the same keys.
        intent.putExtras(bundle);
        ctxt.startActivity(intent);
        break;
      }
      case "2": {
        Intent intent;
        int seriesId = Utils.isInteger(sId);
        if(seriesId > 0) {
          intent = new Intent(ctxt, AvItDetailActivity.class);
        }else{
          intent = new Intent(ctxt, AvItUserDetailActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        ctxt.startActivity(intent);
        break;
      }
      default:
        Msgs.shortToast(ctxt, "unknown content");
    }
  }

  public static void viewImgs(Activity ctxt,
                              RecyclerView recyclerView, View clickView) {
    // The position is the adapter index of the item view that contains clickView. The casts below
    // require the adapter to be an ImgAdapter whose items list is an ArrayList; otherwise they
    // throw ClassCastException.
    int pos = recyclerView.getChildAdapterPosition(
        recyclerView.findContainingItemView(clickView));
    ImgAdapter adapter = (ImgAdapter) recyclerView.getAdapter();
    ArrayList<Img> imgs = (ArrayList<Img>) adapter.getItems();
    Intent intent = new Intent(ctxt, ImgViewerActivity.class);
    intent.putExtra("imgPos", pos);
    intent.putExtra("entities", imgs);
    ctxt.startActivity(intent);
    // overridePendingTransition must come right after startActivity to apply the fade to this
    // transition.
    ctxt.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }


  public static Constants.Report getCommentReportType(Constants.Module module, boolean isComment) {
    // Each listed module maps to its COMMENT type when isComment is true and to its REPLAY type
    // otherwise; for example, AV with true gives AV_COMMENT. A module without a case leaves the
    // result null.
    Constants.Report report = null;
    switch(module) {
      case ACT:
        report = isComment ? Constants.Report.ACT_COMMENT : Constants.Report.ACT_REPLAY;
        break;
      case REPORT:
        report = isComment ? Constants.Report.REPORT_COMMENT : Constants.Report.REPORT_REPLAY;
        break;
      case TOPIC:
        report = isComment ? Constants.Report.TOPIC_COMMENT : Constants.Report.TOPIC_REPLAY;
        break;
      case WORKS:
        report = isComment ? Constants.Report.WORKS_COMMENT : Constants.Report.WORKS_REPLAY;
        break;
      case AV:
        report = isComment ? Constants.Report.AV_COMMENT : Constants.Report.AV_REPLAY;
        break;
      case POST:
        report = isComment ? Constants.Report.POST_COMMENT : Constants.Report.POST_REPLAY;
        break;
      case JD:
        report = isComment ? Constants.Report.JD_COMMENT : Constants.Report.JD_REPLAY;
        break;
    }
    return report;
  }

// 动态修改 ratingBar 颜色
  public static void changeRatingBarColor(RatingBar ratingBar) {
    // Assumes the progress drawable is a LayerDrawable with at least three layers; only the third
    // layer is tinted, using SRC_ATOP.
    LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
    Drawable drawable = layerDrawable.getDrawable(2);
    drawable.setColorFilter(Color.parseColor("#f4ac00"), PorterDuff.Mode.SRC_ATOP);
  }

}
