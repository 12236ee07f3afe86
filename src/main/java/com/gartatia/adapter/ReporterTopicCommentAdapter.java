/*
 * Drives a comment list whose header shows a reporter topic with its picture, title, info, end
 * time, participant and comment counts, and a vote area. The vote area shows either the action
 * part or the result bars. The header views are kept in fields so the public update methods can
 * change counts and vote results later without a rebind. Counts live in each TextView's R.id.count
 * tag, which the update methods read, add to and write back. Until the header is bound the fields
 * are null, so those methods do nothing.
 */
package com.gartatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.ReporterTopicDetail;
import com.gartatia.model.VoteResult;
import com.gartatia.utils.Dates;
import com.gartatia.utils.Glides;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.github.evderel.expandablerecyclerview.widget.ParentViewHolder;

import java.text.ParseException;

public class ReporterTopicCommentAdapter extends CommentAvailableAdapter<ReporterTopicDetail> {

    private static final String TAG = ReporterTopicCommentAdapter.class.getSimpleName();
    private View mVoteResultPart;
    private View mVoteActionPart;
    private ProgressBar mYesPb;
    private ProgressBar mNoPb;
    private TextView mPartiCount;
    private TextView mCommentCount;
    /**
     * Set on the first header bind, so this adapter instance fills the header only once; later
     * binds, even with another holder, leave the views untouched.
     */
    private boolean mHasBind;

    public ReporterTopicCommentAdapter(Context ctxt) {
        super(ctxt);
    }

    @Override
    public void onBindParentHeaderViewHolder(ParentViewHolder pvh) {
        if (!mHasBind) {
            mHasBind = true;
            ReporterTopicDetail detail = getHeader();

            ImageView avatar = (ImageView) pvh.getView(R.id.img);
            Glides.loadFormUrl(detail.info_pic, avatar);

            TextView title = (TextView) pvh.getView(R.id.title);
            title.setText(detail.title);

            TextView content = (TextView) pvh.getView(R.id.content);
            content.setText(detail.info);

            TextView endDate = (TextView) pvh.getView(R.id.endDate);
            endDate.setText("截止 " + getEndDate(detail.endtime));

            mPartiCount = (TextView) pvh.getView(R.id.partiCount);
            // The starting participant count is stored as an Integer tag and shown through
            // updateVoteCount(0), which adds nothing.
            mPartiCount.setTag(R.id.count, Integer.valueOf(detail.join_number));
            updateVoteCount(0);

            mCommentCount = (TextView) pvh.getView(R.id.commentCount);
            // The comment count is stored as given, because updateCommentCount reads this tag as a
            // String and parses it.
            mCommentCount.setTag(R.id.count, detail.comment_number);
            updateCommentCount(0);

            mVoteResultPart = pvh.getView(R.id.vote_result_part);
            mVoteActionPart = pvh.getView(R.id.vote_action_part);
            mYesPb = (ProgressBar) pvh.getView(R.id.yesProgress);
            mNoPb = (ProgressBar) pvh.getView(R.id.noProgress);
            // An is_join of 2 shows the result bars and hides the action part; any other value
            // shows the action part instead.
            boolean showResult = detail.is_join == 2;
            mVoteResultPart.setVisibility(showResult ? View.VISIBLE : View.GONE);
            mVoteActionPart.setVisibility(showResult ? View.GONE : View.VISIBLE);
            if (showResult) {
                updateVoteResult();
            }
        }
    }

    @Override
    public int getParentHeaderViewType() {
        return R.layout.header_reporter_topic_detail;
    }


    /**
     * Fills the two progress bars from the header's result and switches to the result part; a null
     * result changes nothing. Each share is multiplied by 100 and truncated by the cast, so a
     * yes_number of 0.356 sets progress 35.
     */
    public void updateVoteResult() {
        ReporterTopicDetail detail = getHeader();
        VoteResult result = detail.result;
        if (result != null) {
            if (mYesPb != null) {
                mYesPb.setProgress((int) (result.yes_number * 100.0F));
            }
            if (mNoPb != null) {
                mNoPb.setProgress((int) (result.no_number * 100.0F));
            }
            if (mVoteResultPart != null) {
                mVoteResultPart.setVisibility(View.VISIBLE);
            }
            if (mVoteActionPart != null) {
                mVoteActionPart.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateVoteCount(int count) {
        if (mPartiCount != null) {
            int currCount = 0;
            // A missing or non-Integer tag throws and is swallowed, so counting restarts from 0.
            // Example: a tag of 12 and a count of 1 show 13 and store 13.
            try {currCount = (int) mPartiCount.getTag(R.id.count);} catch (Exception e) {}
            currCount += count;
            mPartiCount.setText("已有 " + currCount + " 名用户参与");
            mPartiCount.setTag(R.id.count, currCount);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount(int count) {
        if (mCommentCount != null) {
            int currCount = 0;
            // Here the tag is a String; a missing or unparsable value leaves currCount at 0, and
            // the new total is written back as a String.
            try {currCount = Integer.valueOf((String) mCommentCount.getTag(R.id.count));} catch (Exception e) {}
            currCount += count;
            mCommentCount.setText("(" + currCount + ")");
            mCommentCount.setTag(R.id.count, "" + currCount);
        }
    }

    /**
     * Parses dateStr with the pattern yyyy.MM.dd HH:mm:ss and formats it as MM-dd HH:mm; on a
     * ParseException the stack trace is printed and an empty string is returned.
     */
    public static String getEndDate(String dateStr) {
        String dataStr = "";
        try {
            dataStr = Utils.DateToStr(Dates.get().applyPattern("yyyy.MM.dd HH:mm:ss").toDate(dateStr), "MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataStr;

    }
}
