/*
 * Lists the user's points history in a RecyclerView, one item_mine_score_list row per entry. Each
 * row shows the entry's info as its title, its addTime formatted by Apps.getDate, and its rank in
 * the points view.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Apps;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class MyPointsAdapter
        extends ArrayAdapter<BaseViewHolder, UserModule.Point.His> {

    public MyPointsAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is fixed, so every entry uses the same view type.
        return new BaseViewHolder(getLayoutInflater()
                .inflate(R.layout.item_mine_score_list, parent, false)) {
        };
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        // Texts are looked up by id on every bind; the base view holder is used directly.
        UserModule.Point.His item = getItem(position);
        ((TextView) holder.getView(R.id.title)).setText(item.info);
        ((TextView) holder.getView(R.id.date)).setText(Apps.getDate(item.addTime));
        ((TextView) holder.getView(R.id.points)).setText(item.rank);
    }

}
