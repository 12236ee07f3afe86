/*
 * Pages full screen through a list of picture addresses handed over in the launching Intent,
 * starting at the chosen one, with a current/total counter above the pager. beginActivity packs
 * the extras, and onCreate unpacks them and wires the pager. The inner adapter builds one zoomable
 * image view per page, loads its address, and closes the screen on a single tap. The counter
 * follows page changes through the pager listener.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseActivity2;
import com.telvivo.modulebase.gartatia.R;

import java.util.ArrayList;

/**
 * 图片查看: the given pictures full screen, one zoomable page each, opened at one of them; a tap
 * closes the screen.
 */
public class PhotoViewActivity extends BaseActivity2 {

    private ArrayList<String> mUrls;
    private TextView mIndicator;
    private ViewPager mPager;

    /**
     * The extras "position" and "urls" are the keys onCreate reads back.
     */
    public static void beginActivity(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_photo_view);
        mUrls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes an empty one, so the adapter and the counter still work with zero
        // pages, and the counter then shows nothing.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);

        mIndicator = Views.find(this, R.id.tv_indicator);
        mPager = Views.find(this, R.id.vp_photo);
        ViewPager pager = mPager;
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Jumps without animation. The pager keeps the item within its page range, so the counter
        // below reads the index it actually landed on: position 1 of three pictures gives 2/3.
        pager.setCurrentItem(position, false);
        // The counter is set by hand because the listener is added for later changes and need not
        // fire for the opening page.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // The counter is one-based, so page index 0 of 5 reads 1/5; no pictures reads as empty.
        mIndicator.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the image view itself, since instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GestureImageView iv = new GestureImageView(container.getContext());
            GestureControllerForPager controller = iv.getController();
            controller.getSettings()
                    .setZoomEnabled(true)
                    .setDoubleTapEnabled(true)
                    .setFitMethod(Settings.Fit.INSIDE);
            // Swipes still turn the page while a picture is zoomed.
            controller.enableScrollInViewPager(mPager);
            controller.setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                    // Any confirmed single tap on a picture closes the viewer; a double tap is
                    // left for zooming.
                    finish();
                    return false;
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glides.loadFormUrl(mUrls.get(position), iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
