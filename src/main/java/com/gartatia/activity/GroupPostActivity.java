/*
 * Hosts the posting screen as an MVP pair of GroupPostFragment and GroupPostPresenter. Three
 * static launchers set the posting context: no extra at all, a PostArg under "groupEntity" for a
 * circle, or a PostArg under "actiEntity" for an activity. mvpView passes all launch extras to the
 * fragment, which reads those keys.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.GroupPostFragment;
import com.gartatia.fragment.presenter.GroupPostPresenter;
import com.gartatia.model.PostArg;

public class GroupPostActivity extends AppMvpActivity<GroupPostFragment, GroupPostPresenter> {

    public static void beginActivity(Context context) {
        Intent intent = new Intent(context, GroupPostActivity.class);
        context.startActivity(intent);
    }

    public static void beginActivityForCircle(Context context, String circle_id, String name) {
        // PostArg carries only an id and a name; the extra key it is stored under, not its
        // content, tells a circle apart from an activity.
        PostArg argGroup = new PostArg();
        argGroup.id = circle_id;
        argGroup.name = name;
        Intent intent = new Intent(context, GroupPostActivity.class);
        // putExtra accepts PostArg here, so the type must be Serializable or Parcelable; the
        // fragment has to read it back under the same key.
        intent.putExtra("groupEntity", argGroup);
        context.startActivity(intent);
    }

    public static void beginActivityForActi(Context context, String act_id, String name) {
        PostArg argGroup = new PostArg();
        argGroup.id = act_id;
        argGroup.name = name;
        Intent intent = new Intent(context, GroupPostActivity.class);
        // Same shape as the circle launcher; only the extra key differs.
        intent.putExtra("actiEntity", argGroup);
        context.startActivity(intent);
    }

    @SuppressWarnings("Convert2Diamond")
    @NonNull
    @Override
    public GroupPostFragment mvpView() {
        GroupPostFragment fragment = new GroupPostFragment();
        // When started through beginActivity, which adds no extras, getExtras returns null and the
        // fragment gets null arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @NonNull
    @Override
    public GroupPostPresenter mvpPresenter() {
        return new GroupPostPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发帖");
        setBackNaviAction(R.mipmap.ico_fanhui_back);
    }

}
