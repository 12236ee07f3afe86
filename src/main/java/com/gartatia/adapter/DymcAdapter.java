package com.gartatia.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.model.Pub;
import com.github.evderel.baserecyclerview.widget.ArrayAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

/**
 * A flat list of published dynamics, one item_dymc row per entry.
 */
public class DymcAdapter extends ArrayAdapter<BaseViewHolder, Pub.Dymc> {

    public DymcAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public BaseViewHolder onGenerateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getLayoutInflater().inflate(R.layout.item_dymc, parent, false)) {};
    }

    @Override
    public void onPopulateViewHolder(BaseViewHolder holder, int position) {
        // Pub.Dymc carries no fields yet, so the row has nothing to fill.
    }
}
