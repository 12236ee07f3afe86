/*
 * Lists report types as rows, each showing only the type's content text in one fixed layout.
 */
package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.UserModule;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class ReportTypeAdapter extends ArrayAdapter<BaseViewHolder, UserModule.ReportType> {

    public ReportTypeAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        // The layout is always item_report, whatever viewType is.
        BaseViewHolder holder = new BaseViewHolder(getLayoutInflater().inflate(R.layout.item_report, parent,
                false)) {
        };
        return holder;
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        UserModule.ReportType report = getItem(position);
        // The row's root view is itself the TextView, so the cast fails if the item_report layout
        // has any other root.
        TextView name = (TextView) holder.itemView;
        name.setText(report.content);
    }
}
