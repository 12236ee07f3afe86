/*
 * Detail screen for one topic report, identified by the "id" extra. beginActivity starts it from
 * any Context. beginActivityForResult starts it from a fragment with request code 8 and also
 * stores the list position as "likePos". mvpView copies all intent extras into the fragment's
 * arguments, so the fragment sees both id and likePos. The presenter is created without arguments.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.gartatia.R;
import com.gartatia.base.AppMvpActivity;
import com.gartatia.fragment.TopicReportDetailFragment;
import com.gartatia.fragment.presenter.TopicReportDetailPresenter;

public class TopicReportDetailActivity extends AppMvpActivity<TopicReportDetailFragment, TopicReportDetailPresenter> {

    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, TopicReportDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void beginActivityForResult(Fragment fragment,int pos,String id) {
        // The fragment must be attached, since its Context is used to build the intent.
        Intent intent = new Intent(fragment.getContext(), TopicReportDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("likePos", pos);
        // Started through the fragment, so the result goes to that fragment's onActivityResult
        // under request code 8, which the caller must check for.
        fragment.startActivityForResult(intent, 8);
    }

    @NonNull
    @Override
    public TopicReportDetailFragment mvpView() {
        TopicReportDetailFragment fragment = new TopicReportDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @NonNull
    @Override
    public TopicReportDetailPresenter mvpPresenter() {
        return new TopicReportDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("课题详情");
    }
}
