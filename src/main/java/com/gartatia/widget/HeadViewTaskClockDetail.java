/*
 * Builds the header of a punch-in detail screen. setGroupView clears the given container, inflates
 * the header layout into it, binds the view fields and sends taps on the media, video, punch and
 * review controls to one caller-supplied listener, then calls setData. setData stores the bean,
 * works out whether the punch-in was added today, and shows or hides the text, picture, audio,
 * video and review sections depending on which bean fields are filled. setUItype must run after
 * setData, because it reads the stored bean and the today flag to choose which of the punch
 * button, review button and review label appear. Tapping a thumbnail opens the picture viewer on
 * the list collected by setData.
 */
package com.gartatia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.model.PunchClockInfoBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.activity.PhotoViewActivity;
import com.telvivo.modulebase.gartatia.util.OtherUtil;
import com.telvivo.modulebase.gartatia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HeadViewTaskClockDetail
{
    /**
     * Used both to inflate the layout and to start the picture viewer.
     */
    private Context mContext;
    //发布者用户头像
    private ImageView civ_user_pic;
    //点评者用户头像
    private ImageView civ_review_user_pic;
    //打卡图片
    private ImageView img_clock_img1;
    /**
     * Only three thumbnail slots exist, so a fourth or later comma-separated picture goes into
     * mPictures but gets no thumbnail.
     */
    private ImageView img_clock_img2;
    private ImageView img_clock_img3;
    //发布人姓名
    private TextView tv_user_name;
    //打卡时间   已坚持打卡0天
    private TextView tv_clock_time;
    //打卡内容
    private TextView tv_clock_content;
    //点评者姓名
    private TextView tv_review_user_name;
    //点评内容
    private TextView tv_review_comment;
    //语音时长
    private TextView tv_audio_time;
    //评价时间
    private TextView tv_review_time;
    //打卡按钮
    private TextView tv_daka;
    //视频封面
    private ImageView tv_video;
    /**
     * Whole sections toggled as a unit; ll_media and ll_video also forward taps to the caller's
     * listener.
     */
    private View ll_media;
    private View ll_video;
    private View ll_clock_img;
    private View ll_review;
    /**
     * Shown only in manager mode by setUItype: the button while unreviewed, the label once
     * is_remark is 1.
     */
    private Button btn_remark;
    private TextView tv_remark;

    /**
     * True when the first ten characters of add_time equal today's date in yyyy.MM.dd form; if a
     * later bean has an empty add_time the previous value is kept.
     */
    private boolean isToday;

    private RatingBar rb_review_star;

    /**
     * Picture URLs in clockImg order, handed to the viewer; stays null until a bean with pictures
     * is bound and is not cleared when a later bean has none.
     */
    private ArrayList<String> mPictures;
    /**
     * Last bean given to setData; setUItype dereferences it, so calling that first throws.
     */
    private PunchClockInfoBean mPunchClockInfoBean;

    public HeadViewTaskClockDetail(Context context)
    {
        mContext = context;
    }

    /**
     * A null bean leaves the container untouched; otherwise all existing children are removed, so
     * repeated calls rebuild the header instead of stacking copies.
     */
    public void setGroupView(ViewGroup viewGroup, PunchClockInfoBean mPunchClockInfoBean, View.OnClickListener listener)
    {
        if(mPunchClockInfoBean != null)
        {
            viewGroup.removeAllViews();
            View rootView = View.inflate(mContext, R.layout.part_head_punch_task_clock_detail, null);
            viewGroup.addView(rootView);
            ll_clock_img = Views.find(rootView, R.id.ll_clock_img);

            ll_media = Views.find(rootView, R.id.ll_media);
            ll_media.setOnClickListener(listener);

            ll_video = Views.find(rootView, R.id.ll_video);
            ll_video.setOnClickListener(listener);

            ll_review = Views.find(rootView, R.id.ll_review);

            // Both review controls start hidden and the punch button is hidden below too; only
            // setUItype makes any of them visible.
            btn_remark = Views.find(rootView, R.id.btn_remark);
            btn_remark.setVisibility(View.GONE);
            tv_remark = Views.find(rootView, R.id.tv_remark);
            tv_remark.setVisibility(View.GONE);
            civ_user_pic = Views.find(rootView, R.id.civ_user_pic);
            img_clock_img1 = Views.find(rootView, R.id.img_clock_img1);
            img_clock_img2 = Views.find(rootView, R.id.img_clock_img2);
            img_clock_img3 = Views.find(rootView, R.id.img_clock_img3);
            civ_review_user_pic = Views.find(rootView, R.id.civ_review_user_pic);
            tv_user_name = Views.find(rootView, R.id.tv_user_name);
            tv_clock_time = Views.find(rootView, R.id.tv_clock_time);
            tv_clock_content = Views.find(rootView, R.id.tv_clock_content);
            tv_review_user_name = Views.find(rootView, R.id.tv_review_user_name);
            tv_review_comment = Views.find(rootView, R.id.tv_review_comment);
            tv_daka = Views.find(rootView, R.id.tv_daka);
            tv_audio_time = Views.find(rootView, R.id.tv_audio_time);
            tv_video = Views.find(rootView, R.id.tv_video);
            rb_review_star = Views.find(rootView, R.id.rb_review_star);
            tv_review_time = Views.find(rootView, R.id.tv_review_time);

            tv_daka.setOnClickListener(listener);
            tv_daka.setVisibility(View.GONE);
            btn_remark.setOnClickListener(listener);
            tv_remark.setOnClickListener(listener);

            setData(mPunchClockInfoBean);
        }
    }

    /**
     * Has no null check of its own and relies on setGroupView having bound the views first.
     */
    public void setData(PunchClockInfoBean mPunchClockInfoBean)
    {
        this.mPunchClockInfoBean = mPunchClockInfoBean;

        // A new formatter per call; add_time must begin with a date in this same pattern, and
        // substring(0, 10) throws if it is shorter than ten characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String str_date = dateFormat.format(new Date());
        if(!TextUtils.isEmpty(mPunchClockInfoBean.add_time))
        {
            if(str_date.equals(mPunchClockInfoBean.add_time.substring(0, 10)))
                isToday = true;
            else
                isToday = false;

        }

        Glides.loadAvatarFormUrl(mPunchClockInfoBean.userPic, civ_user_pic);
        tv_user_name.setText(mPunchClockInfoBean.userName);
        // For example, an info of 5 shows add_time followed by the streak text reading 5 days.
        tv_clock_time.setText(mPunchClockInfoBean.add_time + "  已坚持打卡" + mPunchClockInfoBean.info + "天");
        if(TextUtils.isEmpty(mPunchClockInfoBean.content))
            tv_clock_content.setVisibility(View.GONE);
        else
        {
            tv_clock_content.setVisibility(View.VISIBLE);
            tv_clock_content.setText(mPunchClockInfoBean.content);
        }

        // All slots are reset first so that rebinding with fewer pictures leaves no stale
        // thumbnails visible.
        img_clock_img1.setVisibility(View.GONE);
        img_clock_img2.setVisibility(View.GONE);
        img_clock_img3.setVisibility(View.GONE);
        if(TextUtils.isEmpty(mPunchClockInfoBean.clockImg))
            ll_clock_img.setVisibility(View.GONE);
        else
        {
            mPictures = new ArrayList<String>();
            ll_clock_img.setVisibility(View.VISIBLE);
            // For example "a,b" shows slots 1 and 2, makes mPictures [a, b] and keeps slot 3
            // hidden; each listener passes its own index so the viewer opens on that picture.
            String[] clockImgs = mPunchClockInfoBean.clockImg.split(",");
            for(int i = 0; i < clockImgs.length; i++)
            {
                mPictures.add(clockImgs[i]);
                if(i == 0)
                {
                    img_clock_img1.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(clockImgs[i], img_clock_img1);

                    img_clock_img1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showPictureList(0);
                        }
                    });
                }
                else if(i == 1)
                {
                    img_clock_img2.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(clockImgs[i], img_clock_img2);

                    img_clock_img2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showPictureList(1);
                        }
                    });
                }
                else if(i == 2)
                {
                    img_clock_img3.setVisibility(View.VISIBLE);
                    Glides.loadFormUrl(clockImgs[i], img_clock_img3);

                    img_clock_img3.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showPictureList(2);
                        }
                    });
                }
            }
        }

        // Only the row's visibility depends on clockMedia; playback is left to the caller's
        // listener on ll_media.
        if(TextUtils.isEmpty(mPunchClockInfoBean.clockMedia))
            ll_media.setVisibility(View.GONE);
        else
            ll_media.setVisibility(View.VISIBLE);

        if(TextUtils.isEmpty(mPunchClockInfoBean.clockVedio))
            ll_video.setVisibility(View.GONE);
        else
        {
            ll_video.setVisibility(View.VISIBLE);
            // The cover comes from vedio_pic, while clockVedio only decides whether the row is
            // shown.
            Glides.loadFormUrl(mPunchClockInfoBean.vedio_pic, tv_video);
        }

        // Any non-zero is_remark shows the review here, whereas setUItype treats only 1 as
        // reviewed.
        if(mPunchClockInfoBean.is_remark == 0)
            ll_review.setVisibility(View.GONE);
        else
        {
            ll_review.setVisibility(View.VISIBLE);
            Glides.loadAvatarFormUrl(mPunchClockInfoBean.createUserPic, civ_review_user_pic);
            tv_review_user_name.setText(mPunchClockInfoBean.createUserName);
            rb_review_star.setRating(mPunchClockInfoBean.score);
            tv_review_comment.setText(mPunchClockInfoBean.remark);
            // remark_time is parsed by StrToDate3 and then shown in getReleaseTime's format.
            tv_review_time.setText(Utils.getReleaseTime(Utils.StrToDate3(mPunchClockInfoBean.remark_time)));
        }

        // Runs whether or not the audio row is visible.
        tv_audio_time.setText(OtherUtil.getVideoTime(mPunchClockInfoBean.media_time));
    }

    /**
     * Results depend on the bean and isToday from the last setData call.
     */
    public void setUItype(boolean isLogin, boolean isManager)
    {
        boolean isOwnTaskClock = false;

        // The bean's numeric userId is turned into a string for comparison, so userId 42 matches a
        // user id of "42".
        if(AppManager.get().getUserInfo().id.equals("" + mPunchClockInfoBean.userId))
            isOwnTaskClock = true;

        //是否是任务发布者管理任务打卡
        if(isManager)
        {
            tv_daka.setVisibility(View.GONE);
            //发布者管理任务打卡
            if(mPunchClockInfoBean.is_remark == 1)
            {
                tv_remark.setVisibility(View.VISIBLE);
                btn_remark.setVisibility(View.GONE);
                tv_daka.setVisibility(View.GONE);
            }
            else
            {
                tv_remark.setVisibility(View.GONE);
                btn_remark.setVisibility(View.VISIBLE);
                if(isOwnTaskClock)
                    tv_daka.setVisibility(mPunchClockInfoBean.remark_id == 0 ? View.VISIBLE : View.GONE);
                else
                    tv_daka.setVisibility(View.GONE);
            }

        }
        else
        {
            //登录者非任务发布者
            if(isLogin)
            {
                // A logged-in non-manager sees the punch button only on their own punch-in from
                // today with remark_id 0, and never sees the review controls.
                if(isToday && isOwnTaskClock)
                    tv_daka.setVisibility(mPunchClockInfoBean.remark_id == 0 ? View.VISIBLE : View.GONE);
                else
                    tv_daka.setVisibility(View.GONE);
                tv_remark.setVisibility(View.GONE);
                btn_remark.setVisibility(View.GONE);
            }
            else
            {
                // With no login nothing interactive is shown, although the ownership check above
                // still reads the current user info.
                tv_daka.setVisibility(View.GONE);
                tv_remark.setVisibility(View.GONE);
                btn_remark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Taps are ignored until some bean with pictures has been bound; postion indexes into
     * mPictures.
     */
    public void showPictureList(int postion)
    {
        if(mPictures != null)
            PhotoViewActivity.beginActivity(mContext, postion, mPictures);
    }
}
