/*
 * Comment adapter whose parent header binding is deliberately a no-op.
 */
package com.gartatia.adapter;

import android.content.Context;

import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

public class CommentAdapter extends CommentAvailableAdapter {

    public CommentAdapter(Context ctxt) { super(ctxt); }

    @Override public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {

    }
}
