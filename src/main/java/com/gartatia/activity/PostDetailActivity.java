/*
 * Opens the post detail screen for one post id, either as a plain start or for a result, and hosts
 * it as an MVP pair of PostDetailFragment and PostDetailPresenter. The launch extras, "id" and
 * optionally "likePos", reach the fragment as its arguments through mvpView, so the keys written
 * by the launchers must match what the fragment reads.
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
import com.gartatia.fragment.PostDetailFragment;
import com.gartatia.fragment.presenter.PostDetailPresenter;

public class PostDetailActivity extends AppMvpActivity<PostDetailFragment, PostDetailPresenter> {

    // start post_detail_activity by-id
    public static void beginActivity(Context context, String id) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The result returns to the given fragment's onActivityResult with request code 8, and
     * "likePos" carries the position of the list item that was acted on, so the caller can update
     * that item.
     */
    public static void beginActivityForResult(Fragment fragment, int position, String id) {
        Intent intent = new Intent(fragment.getContext(), PostDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("likePos", position); // Likable对象被操作的position
        fragment.startActivityForResult(intent, 8);
    }

    @Override
    @NonNull
    public PostDetailFragment mvpView() {
        PostDetailFragment v = new PostDetailFragment();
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
        setTitle("帖子详情");
    }
}
