/*
 * Shows another user's profile and links to that user's posts and works. The argument bundle from
 * ensureArgs is kept as mArgs. onFirstShow marks it with isMe false and passes it to the
 * presenter's getUserInfo, and showUserInfo fills the views and the activity title from the
 * UserInfo it receives. The same bundle is copied into the works intent, so every argument it
 * holds goes along with it.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.MinePublishActivity;
import com.gartatia.activity.ReporterUserWorksActivity;
import com.gartatia.model.UserInfo;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;

public class OtherPersonCenterFragment extends UserFragment {
    private ImageView mAvatar;
    private TextView mName;
    private TextView mSign;
    private TextView mSchool;
    private TextView mGrade;
    private TextView mHobby;
    private TextView mRole;

    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_person_center, container, false);
    }

    /**
     * The views are looked up here, so showUserInfo must not run before onInitView. Taps on both
     * the publish frame and the works frame are routed to onClick.
     */
    @Override
    public void onInitView(View root) {
        mAvatar = Views.find(root, R.id.img_head);
        mName = Views.find(root, R.id.name);
        mSign = Views.find(root, R.id.sign);
        mSchool = Views.find(root, R.id.school);
        mGrade = Views.find(root, R.id.grade);
        mHobby = Views.find(root, R.id.hobby);
        mRole = Views.find(root, R.id.role);

        Views.find(root, R.id.fl_his_publish).setOnClickListener(this);
        Views.find(root, R.id.fl_his_work).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_his_publish:
                MinePublishActivity.beginActivity(getContext(), mArgs.getString("uid"));
                break;
            case R.id.fl_his_work:
                // Copies in all fragment arguments, including uid and, once onFirstShow has run,
                // the isMe flag. Three fixed extras then choose the other-user works query and the
                // screen title.
                Intent viewWorks = new Intent(getContext(), ReporterUserWorksActivity.class);
                viewWorks.putExtras(mArgs)
                        .putExtra("pId", "other_uid")
                        .putExtra("method", "app_otherWorks")
                        .putExtra("title", "他的作品");
                startActivity(viewWorks);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstShow() {
        mArgs.putBoolean("isMe", false);
        presenter.getUserInfo(mArgs);
    }

    /**
     * An empty school, class or hobby shows a placeholder text. The gender icon is drawn to the
     * right of the name, and the sign view gets the level text derived from rank.
     */
    @Override
    public void showUserInfo(UserInfo info) {
        Glides.loadFormUrl(info.user_pic, mAvatar);
        mName.setText(info.username);
        mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, Apps.getGenderIcon(info.gender), 0);
        mSign.setText(Apps.getLevel(info.rank));
        mSchool.setText(TextUtils.isEmpty(info.schoolName) ? "未填写" : info.schoolName);
        mGrade.setText(TextUtils.isEmpty(info.className) ? "未填写" : info.className);
        mHobby.setText(TextUtils.isEmpty(info.hobby) ? "未填写" : info.hobby);

        // The role line is blank when media_name is empty; otherwise it is the media name followed
        // by a fixed suffix.
        String s = TextUtils.isEmpty(info.media_name) ? "" : (info.media_name + "小记者");
        mRole.setText(s);

        getActivity().setTitle(info.username);
    }
}
