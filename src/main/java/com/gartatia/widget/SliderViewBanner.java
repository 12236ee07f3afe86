/*
 * Shows banner beans in a ViewPager, one cropped image page each, with the current bean's title
 * and a row of dots marking the page. setData copies the list, rebuilds pages and dots and jumps
 * to page 0. Page changes, whether from swipes or the timer, go through showPage to update the
 * title and dots. The scroll task reposts itself every interval; onBannerResume and onBannerPause
 * start and stop it, and mAutoScroll records which state is active so setData can restart the
 * timer.
 */
package com.gartatia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager of AppFindBannerListBean: picture, title and page dots. Between onBannerResume and
 * onBannerPause it turns to the next page every few seconds.
 */
public class SliderViewBanner extends FrameLayout {

    public interface OnBannerClickListener {
        void onClick(AppFindBannerListBean bean);
    }

    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn after a
     * restart.
     */
    private static final long SCROLL_INTERVAL = 4000;

    private final ViewPager mPager;
    private final TextView mTitle;
    private final LinearLayout mDots;
    /**
     * The banner's own list, read by the adapter and showPage; later changes to the list a caller
     * passed to setData do not reach it.
     */
    private final List<AppFindBannerListBean> mData = new ArrayList<>();
    private OnBannerClickListener mListener;
    private boolean mHideTitle;
    /**
     * True between onBannerResume and onBannerPause; setData restarts the timer only while it
     * holds.
     */
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn to, but the task still reposts
            // itself. The modulo wraps the last page back to the first: with 3 items, page 2 goes
            // to 0.
            if (mData.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size(), true);
            }
            // Reposting makes this a repeating timer that only removeCallbacks stops.
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public SliderViewBanner(Context context) {
        this(context, null);
    }

    public SliderViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_slider_banner, this, true);
        mPager = Views.find(this, R.id.slider_pager);
        mTitle = Views.find(this, R.id.slider_title);
        mDots = Views.find(this, R.id.slider_dots);
        mPager.setAdapter(new BannerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setData(List<AppFindBannerListBean> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page.
        mPager.getAdapter().notifyDataSetChanged();
        mDots.removeAllViews();
        // One dot per item, each a square of this size with half that size as its left gap.
        int size = getResources().getDimensionPixelSize(R.dimen.item_offset_mid);
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            mDots.addView(dot, lp);
        }
        // This jumps without animation. showPage is also called directly, because onPageSelected
        // may not fire when the pager is already on page 0.
        mPager.setCurrentItem(0, false);
        showPage(0);
        if (mAutoScroll) restartScroll();
    }

    public void setHideBannerTitle() {
        // The flag keeps later showPage calls from writing a title into the hidden view.
        mHideTitle = true;
        mTitle.setVisibility(View.GONE);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    public void onBannerResume() {
        mAutoScroll = true;
        restartScroll();
    }

    public void onBannerPause() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    /**
     * Removing first keeps at most one task pending, so repeated resumes or setData calls do not
     * stack timers, and the next turn is a full interval away.
     */
    private void restartScroll() {
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, SCROLL_INTERVAL);
    }

    private void showPage(int position) {
        if (!mHideTitle) {
            // The bounds check covers an empty list, where position 0 has no bean and the title is
            // cleared.
            mTitle.setText(position < mData.size() ? mData.get(position).title : "");
        }
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each call builds fresh drawables for all dots: the one at position is white and the
            // rest are dim.
            dot.setColor(getResources().getColor(i == position ? R.color.white : R.color.widgets_dot_dim));
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // New data rebuilds every page
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bean for this position is captured for the click handler, so a tap reports the
            // page's own bean.
            final AppFindBannerListBean bean = mData.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glides.loadFormUrl(bean.path, image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (mListener != null) mListener.onClick(bean);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
