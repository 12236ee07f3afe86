/*
 * Adapter for vote rows. Each holder binds the banner, the title and a line with the end date and
 * ballot count. A tap on a row opens CommDetailActivity with the vote's id as the string extra
 * "id".
 */
package com.telvivo.modulebase.gartatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.utils.Glides;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.activity.CommDetailActivity;
import com.telvivo.modulebase.gartatia.model.VoteVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Votes; a tap opens the vote (CommDetailActivity, extra "id").
 */
public class VoteAdapter extends BaseAdapter<VoteVO> {

    private final Context mContext;

    public VoteAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.module_item_vote, parent, false),
                new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Data arrives untyped, so it is cast to the VoteVO this adapter holds.
                        VoteVO vote = (VoteVO) data;
                        Glides.loadFormUrl(vote.bannerPic, (ImageView) holder.getView(R.id.img_banner));
                        holder.setText(R.id.tv_title, vote.title);
                        // For a vote with allNumber 120, this reads 截止, then the end date, then "|
                        // 120 票".
                        holder.setText(R.id.tv_info, "截止 " + endDate(vote.endTime) + "  |  " + vote.allNumber + " 票");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        Intent detail = new Intent(mContext, CommDetailActivity.class);
                        // Prefixing an empty string turns the id into text, which the detail
                        // screen reads with getStringExtra.
                        detail.putExtra("id", "" + getData(position).id);
                        mContext.startActivity(detail);
                    }
                });
    }

    /**
     * Seconds to yyyy-MM-dd.
     */
    public static String endDate(long seconds) {
        // Multiplies to milliseconds, so 86400 seconds becomes 86,400,000 ms, one day after the
        // epoch. The day is then formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
