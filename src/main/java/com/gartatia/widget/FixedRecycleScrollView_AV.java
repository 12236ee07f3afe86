/*
 * A horizontal scroller with one LinearLayout row that is rebuilt each time data is set: one
 * inflated cover cell per bean, in list order, then a single "more" cell. Taps on covers and on
 * the trailing cell go to the listener passed with that data, so the row holds no state beyond its
 * child views.
 */
package com.gartatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.SearchVideoAudioBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;

import java.util.List;

/**
 * A fixed (non-recycling) horizontal row of series covers, ending with a "more" cell.
 */
public class FixedRecycleScrollView_AV extends HorizontalScrollView {

    public interface OnSeriesVideoClickListener {
        void onClick(SearchVideoAudioBean.SeriesListBean bean);

        void onMoreClick();
    }

    /**
     * The scroll view's only direct child, since a HorizontalScrollView hosts just one; every cell
     * goes in here.
     */
    private final LinearLayout mRow;

    public FixedRecycleScrollView_AV(Context context) {
        this(context, null);
    }

    public FixedRecycleScrollView_AV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds the row from list; each cover reports its bean, the last cell onMoreClick.
     */
    public void setGridViewData(List<SearchVideoAudioBean.SeriesListBean> list, final OnSeriesVideoClickListener l) {
        // Clearing first makes each call replace the cells instead of appending; an empty list
        // still leaves the "more" cell.
        mRow.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final SearchVideoAudioBean.SeriesListBean bean : list) {
            // Inflating against mRow without attaching keeps the layout's LinearLayout params, and
            // addView attaches the cell after it is filled.
            View cell = inflater.inflate(R.layout.item_fixed_series_av, mRow, false);
            Glides.loadFormUrl(bean.pic, Views.<ImageView>find(cell, R.id.iv_series_pic));
            Views.<TextView>find(cell, R.id.tv_series_title).setText(bean.title);
            // Each listener captures the bean of its own iteration, so a tap reports that cell's
            // item.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onClick(bean);
                }
            });
            mRow.addView(cell);
        }
        // The "more" cell is always added last, after any covers.
        View more = inflater.inflate(R.layout.item_fixed_series_more, mRow, false);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onMoreClick();
            }
        });
        mRow.addView(more);
    }
}
