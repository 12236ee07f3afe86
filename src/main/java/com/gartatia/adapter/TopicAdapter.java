/*
 * Shows topics in a list, one row each with its title, info text and circle name.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.UserModule;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class TopicAdapter extends ArrayAdapter<BaseViewHolder, UserModule.Topic> {

    public TopicAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates item_topic and ignores viewType; getItemViewType is not overridden here,
        // so its value never picks the layout.
        return new BaseViewHolder(
                getLayoutInflater().inflate(R.layout.item_topic, parent, false)) {
        };
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        UserModule.Topic item = getItem(position);
        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(item.title);
        TextView content = (TextView) holder.getView(R.id.content);
        content.setText(item.info);
        TextView group = (TextView) holder.getView(R.id.group);
        // circle_name fills the view with id group.
        group.setText(item.circle_name);
    }

}
