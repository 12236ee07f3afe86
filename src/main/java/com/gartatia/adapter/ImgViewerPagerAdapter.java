/*
 * Backs a ViewPager with one zoomable GestureImageView per Img, loading each page from the Img's
 * url through Glides. onCreateViewHolder builds the view and configures its gesture controller for
 * panning, double-tap and pinch zoom, and restricted rotation. It also links the controller to the
 * pager through enableScrollInViewPager, so page swipes and image gestures share touch input. A
 * single confirmed tap on any page is forwarded to the click listener set through setListener.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.gartatia.model.Img;
import com.gartatia.utils.Glides;

import java.util.List;

public class ImgViewerPagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {

    private static final String TAG = ImgViewerPagerAdapter.class.getCanonicalName();

    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    private List<Img> mImgs;
    /**
     * Kept so each newly created page controller can be linked to this pager.
     */
    private ViewPager mVp;

    public ImgViewerPagerAdapter(ViewPager vp, List<Img> imgs) {
        mVp = vp;
        mImgs = imgs;
        mInflater = LayoutInflater.from(vp.getContext());
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup container) {
        final VH vh = new VH(container.getContext());

        GestureControllerForPager controller = vh.iv.getController();

        // Images fit inside the viewport and are centred, without being stretched to fill it.
        controller.getSettings()
                .setPanEnabled(true)
                .setFillViewport(false)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(true)
                .setRestrictRotation(true)
                .setZoomEnabled(true)
                .setGravity(Gravity.CENTER)
                .setDoubleTapEnabled(true)
                .setFitMethod(Settings.Fit.INSIDE);

        controller.enableScrollInViewPager(mVp);

        controller.setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                // The listener is read at tap time, so calling setListener after pages exist still
                // takes effect; returning false leaves the tap unconsumed.
                if (mListener != null) mListener.onClick(vh.iv);
                return false;
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the page unbound rather than throwing.
        if (mImgs != null && position >= 0 && position < mImgs.size()) {
            VH vh = (VH) holder;
            Glides.loadFormUrl(mImgs.get(position).url, vh.iv);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return mImgs != null ? mImgs.size() : 0;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * The page view is the GestureImageView itself, so iv and itemView are the same object.
     */
    private static class VH extends ViewHolder {
        final GestureImageView iv;

        VH(Context context) {
            super(new GestureImageView(context));
            iv = (GestureImageView) itemView;
        }
    }
}
