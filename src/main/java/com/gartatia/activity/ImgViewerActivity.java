/*
 * Full-screen image pager. It reads a serialized list of Img under "entities" and a start index
 * "imgPos" from the intent, feeds them to ImgViewerPagerAdapter, and keeps a "current/total"
 * indicator in step through the ViewPager page-change callback. A click reported by the adapter
 * closes the viewer with a quick fade, while the back key uses the regular fade.
 */
package com.gartatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.adapter.ImgViewerPagerAdapter;
import com.gartatia.base.AppActivity;
import com.gartatia.model.Img;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Views;

import java.util.List;

/**
 * 图片查看界面
 */
public class ImgViewerActivity extends AppActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = ImgViewerActivity.class.getSimpleName();

    private TextView mIndicator;
    private ViewPager mVp;
    private ImgViewerPagerAdapter mAdapter;

    @Override
    protected Fragment onCreateFragment() {
        // No fragment is supplied; the layout from getContentView provides the whole UI.
        return null;
    }

    @Override
    protected void onRestoreFragment(Fragment fragment) {
    }

    @Override
    protected int getContentView() {
        return R.layout.acti_img_viewer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSysActionbar();

        // The launching intent must carry extras, with the list stored as a Serializable under
        // "entities"; imgPos defaults to the first image.
        Bundle args = getIntent().getExtras();
        @SuppressWarnings("unchecked")
        List<Img> images = (List<Img>) args.getSerializable("entities");
        int initPos = args.getInt("imgPos", 0);

        mIndicator = Views.find(this, R.id.indicator);
        mVp = Views.find(this, R.id.vp);

        mVp.addOnPageChangeListener(this);
        // The adapter gets the pager as well as the images, and it reports taps through the
        // listener set below.
        mAdapter = new ImgViewerPagerAdapter(mVp, images);
        mVp.setAdapter(mAdapter);
        mVp.setCurrentItem(initPos, false);
        mVp.setPageMargin(getResources().getDimensionPixelSize(R.dimen.item_offset_big));

        // Called directly so the indicator is filled even when initPos is 0, where setCurrentItem
        // causes no page change.
        onPageSelected(initPos);

        // 点击关闭
        mAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.fade_out_quick);
            }
        });

    }

    @Override
    public void onPageSelected(int position) {
        Logger.e(TAG, "onPageSelected==>" + position);
        // Shows a one-based position; for example, position 2 in a list of 5 images passes 3 and 5
        // to the fs_page_indicator format.
        mIndicator.setText(getString(R.string.fs_page_indicator, position + 1, mAdapter.getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this fade replaces the default exit transition.
        overridePendingTransition(0, R.anim.fade_out);
    }

}
