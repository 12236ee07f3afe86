/*
 * Fills item_avatar rows with avatar images loaded from each Img's url. ItemDecor is an inner
 * class, so it reads the adapter's context for its gap size and must be made from an adapter
 * instance. A RecyclerView would add it alongside the adapter.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.R;
import com.gartatia.model.Img;
import com.gartatia.utils.Glides;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

/**
 * A row of round avatars of the users who liked an entry.
 */
public class AvatarAdapter extends ArrayAdapter<BaseViewHolder, Img> {

    public AvatarAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getLayoutInflater().inflate(R.layout.item_avatar, parent, false)) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        Img item = getItem(position);
        Glides.loadAvatarFormUrl(item.url, (ImageView) holder.getView(R.id.avatar));
    }

    public class ItemDecor extends RecyclerView.ItemDecoration {
        /**
         * Read once, when the decoration is created, rather than on each layout pass.
         */
        private int offsets = getContext().getResources()
                .getDimensionPixelSize(R.dimen.item_offset);

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // A view being removed may report NO_POSITION (-1); it fails the > 0 test, so it gets
            // no gap, like the first avatar.
            int adapterPos = parent.getChildAdapterPosition(view);
            // A gap before every avatar but the first.
            outRect.set(adapterPos > 0 ? offsets : 0, 0, 0, 0);
        }
    }
}
