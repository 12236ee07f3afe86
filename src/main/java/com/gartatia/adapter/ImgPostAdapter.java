/*
 * Shows picked local images in a RecyclerView, loading each image's file path into the item's
 * image view through Glides. New batches pass through insertAll, which drops any incoming image
 * whose id already matches an item held by the adapter before appending the rest. The nested
 * ItemDecor gives only the first item a left inset.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.R;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;
import com.nguyenhoanglam.imagepicker.model.Image;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

import java.util.ArrayList;
import java.util.List;

public class ImgPostAdapter
        extends ArrayAdapter<BaseViewHolder, Image> {

    public ImgPostAdapter(Context ctxt) {
        super(ctxt);
    }

    public ImgPostAdapter(Context ctxt, List<Image> items) {
        super(ctxt, items);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The view type returned by getItemViewType is a layout resource id, so it is inflated
        // directly.
        return new BaseViewHolder(getLayoutInflater().inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        Image img = getItem(position);
        Glides.loadPicForLocalUrl(img.getPath(), (ImageView) holder.getView(R.id.img));
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_img_post;
    }


    @Override
    public void insertAll(List<Image> items) {
        // Only images not already present are passed to the base class, so inserting the same
        // picker result twice adds nothing the second time.
        super.insertAll(filter(items));
    }

    private List<Image> filter(List<Image> items) {
        final List<Image> result = new ArrayList<>();
        // With no scheduler, the Observable chain runs on the calling thread, so result is filled
        // before the return below. Images are compared only against the adapter's current items,
        // so two equal ids inside one incoming batch are both kept.
        Observable.fromIterable(items)
                .filter(new AppendOnlyLinkedArrayList.NonThrowingPredicate<Image>() {
                    @Override
                    public boolean test(Image image) {
                        boolean filter = true;
                        for (Image img : getItems()) {
                            // Any id match against an existing item rejects the image; for
                            // example, incoming ids 3 and 7 against held ids 1 and 3 keep only 7.
                            if (img.getId() == image.getId()) filter = false;
                        }
                        return filter;
                    }
                })
                .toList()
                .subscribe(new Consumer<List<Image>>() {
                    @Override
                    public void accept(List<Image> images) throws Exception {
                        result.addAll(images);
                    }
                });
        return result;
    }

    /**
     * Declared as an inner class because it reads the adapter's context to resolve the offset
     * dimension, so it must be created through an adapter instance.
     */
    public class ItemDecor extends RecyclerView.ItemDecoration {
        private int offsets;

        {
            offsets = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.item_offset);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int adapterPos = parent.getChildAdapterPosition(view);
            // A child at adapter position 0 gets a left inset of item_offset pixels; every other
            // child gets zero on all sides.
            outRect.set(adapterPos == 0 ? offsets : 0, 0, 0, 0);
        }
    }
}
