/*
 * Opens the show-detail screen for one post id, as a plain start or for a result, and hosts it as
 * an MVP pair of PostShowDetailFragment and the same PostDetailPresenter that PostDetailActivity
 * uses. The "id" extra, and "likePos" when started for a result, reach the fragment as its
 * arguments through mvpView.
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
import com.gartatia.fragment.PostShowDetailFragment;
import com.gartatia.fragment.presenter.PostDetailPresenter;

public class PostShowDetailActivity extends AppMvpActivity<PostShowDetailFragment, PostDetailPresenter> {

    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, PostShowDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Returns through the fragment's onActivityResult with request code 8, the same code
     * PostDetailActivity uses, so a fragment that starts both sees one code for either.
     */
    public static void beginActivityForResult(Fragment fragment, int position, String id) {
        Intent intent = new Intent(fragment.getContext(), PostShowDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("likePos", position); // Likable对象被操作的position
        fragment.startActivityForResult(intent, 8);
    }

    @Override
    @NonNull
    public PostShowDetailFragment mvpView() {
        PostShowDetailFragment v = new PostShowDetailFragment();
        v.setArguments(getIntent().getExtras());
        return v;
    }

    @Override
    @NonNull
    public PostDetailPresenter mvpPresenter() {
        return new PostDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNaviAction(R.mipmap.ico_fanhui_back);
        setTitle("I秀场");
    }
}
