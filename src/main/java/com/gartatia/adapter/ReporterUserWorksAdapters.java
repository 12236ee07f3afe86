/*
 * Groups six list adapters for a reporter's works: themes, photos, paintings, reports, and
 * staggered versions of the photo and painting lists. Each base adapter returns a layout resource
 * id from getItemViewType and inflates the viewType it is handed in onGenerateViewHolder. A
 * subclass therefore swaps layouts by overriding getItemViewType alone. The two staggered
 * subclasses also override onPopulateViewHolder to load the picture through
 * ImageDisplayUtil.displayV3Image rather than Glides. The photo, painting and report adapters
 * build the author line from the worksAuthor string resource and the item's username.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Glides;
import com.telvivo.modulebase.gartatia.communication.ImageDisplayUtil;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class ReporterUserWorksAdapters {

    /**
     * Theme items show only their pic and title, in the item_reporter_theme layout.
     */
    public static class ThemeAdapter extends ArrayAdapter<BaseViewHolder, ReporterUserWorks.ThemeItem> {

        public ThemeAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout id carried by viewType; the same pattern is repeated in every
            // base adapter below.
            return new BaseViewHolder(
                    getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterUserWorks.ThemeItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.img);
            Glides.loadFormUrl(item.pic, img);
            TextView title  = (TextView) holder.getView(R.id.title);
            title.setText(item.title);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_reporter_theme;
        }
    }

    /**
     * Photo items show a banner picture, a title and an author line, in the
     * item_report_works_photo layout.
     */
    public static class PhotoAdapter extends ArrayAdapter<BaseViewHolder, ReporterUserWorks.PhotoItem> {

        public PhotoAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(
                    getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterUserWorks.PhotoItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.img);
            Glides.loadFormUrl(item.banner_pic, img);

            // worksAuthor is a format resource filled with the username; the result goes into the
            // view with id date, not a date value.
            String author = getContext().getString(R.string.worksAuthor, item.username);
            TextView title  = (TextView) holder.getView(R.id.name);
            title.setText(item.title);
            TextView date = (TextView) holder.getView(R.id.date);
            date.setText(author);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_report_works_photo;
        }
    }

    /**
     * Inherits PhotoAdapter's holder creation, so returning a different layout id here is enough
     * to inflate the staggered layout. Population is redone only to change the image loader.
     */
    public static class StaggeredPhotoAdapter extends PhotoAdapter {

        public StaggeredPhotoAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_reporter_works_photo_straggerd;
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterUserWorks.PhotoItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.img);
            // Staggered cells load through ImageDisplayUtil.displayV3Image instead of Glides; the
            // rest of the binding matches PhotoAdapter.
            ImageDisplayUtil.displayV3Image(item.banner_pic, img);

            String author = getContext().getString(R.string.worksAuthor, item.username);
            TextView title  = (TextView) holder.getView(R.id.name);
            title.setText(item.title);
            TextView date = (TextView) holder.getView(R.id.date);
            date.setText(author);
        }
    }

    /**
     * Painting items use the banner and author view ids, where photo items use img and date.
     */
    public static class PaintingAdapter extends ArrayAdapter<BaseViewHolder, ReporterUserWorks.PaintingItem> {

        public PaintingAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(
                    getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterUserWorks.PaintingItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.banner);
            Glides.loadFormUrl(item.banner_pic, img);

            String author = getContext().getString(R.string.worksAuthor, item.username);
            TextView title  = (TextView) holder.getView(R.id.name);
            title.setText(item.title);
            // The variable is named date but holds the author view.
            TextView date = (TextView) holder.getView(R.id.author);
            date.setText(author);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_reporter_works_painting;
        }
    }

    /**
     * Follows the StaggeredPhotoAdapter pattern: a new layout id, and the image loader swapped in
     * onPopulateViewHolder.
     */
    public static class StaggeredPaintingAdapter extends PaintingAdapter {

        public StaggeredPaintingAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_reporter_works_painting_straggerd;
        }

        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterUserWorks.PaintingItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.banner);
            ImageDisplayUtil.displayV3Image(item.banner_pic, img);

            String author = getContext().getString(R.string.worksAuthor, item.username);
            TextView title  = (TextView) holder.getView(R.id.name);
            title.setText(item.title);
            TextView date = (TextView) holder.getView(R.id.author);
            date.setText(author);
        }
    }

    /**
     * Report items from ReporterHome, showing banner, title, author and a like checkbox.
     */
    public static class ReporterAdapter extends ArrayAdapter<BaseViewHolder, ReporterHome.ReportItem> {

        public ReporterAdapter(Context ctxt) {
            super(ctxt);
        }

        @Override
        public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(
                    getLayoutInflater().inflate(viewType, parent, false)) {
            };
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPopulateViewHolder(BaseViewHolder holder, int position) {
            final ReporterHome.ReportItem item = getItem(position);
            ImageView img = (ImageView) holder.getView(R.id.banner);
            Glides.loadFormUrl(item.banner_pic, img);

            String author = getContext().getString(R.string.worksAuthor, item.username);
            TextView title  = (TextView) holder.getView(R.id.title);
            title.setText(item.title);
            TextView date = (TextView) holder.getView(R.id.author);
            date.setText(author);

            CheckBox likeBox = (CheckBox) holder.getView(R.id.likeBox);
            // An is_like of 2 checks the box, and any other value unchecks it, which also resets a
            // recycled holder. The checkbox text is like_number, so 7 shows "7".
            likeBox.setChecked(item.is_like == 2);
            likeBox.setText("" + item.like_number);
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_reportor_report_2;
        }
    }
}
