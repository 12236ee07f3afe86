/*
 * Lists the user's groups for selection, inflating item_my_group_select for every row whatever the
 * view type is, and setting each group's name as the row text.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.UserModule;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class MyGroupsSelectAdapter
        extends ArrayAdapter<BaseViewHolder, UserModule.Group> {

    public MyGroupsSelectAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The layout is fixed here, so the viewType argument is not used.
        return new BaseViewHolder(getLayoutInflater()
                .inflate(R.layout.item_my_group_select, parent, false)) {
        };
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        UserModule.Group item = getItem(position);
        // The layout's root view must itself be a TextView, because the name is set on itemView
        // directly and not on a child found by id.
        TextView name = (TextView) holder.itemView;
        name.setText(item.name);
    }
}
