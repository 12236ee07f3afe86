/*
 * Rating screen for one report. onCreate reads the TopicReportDetail stored under "entity" in the
 * arguments, and onInitView binds its author, date, text, group and images. The rating bar drives
 * a live label, and post reads the bar's value only when the send action is tapped. The whole
 * mArgs bundle, with the formatted "rating" added, goes to the presenter. A successful result
 * shows a toast, dispatches an EventBus message and finishes the activity.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.adapter.ImgAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.contract.RatingContract;
import com.gartatia.model.TopicReportDetail;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Intents;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.gartatia.widget.decor.LinearDecor;

import java.util.Locale;

public class TopicReportRatingFragment extends AppFragment<RatingContract.IPresenter> implements RatingContract.IView {
    private Bundle mArgs;
    private RatingBar mRatingBar;
    private TextView mRating;

    private TopicReportDetail mDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
        // Every bind step reads from mDetail, so the arguments must carry a TopicReportDetail
        // under "entity".
        mDetail = (TopicReportDetail) Intents.getSerialData(mArgs, "entity"); // 打分对象
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_topic_report_ranting, container, false);
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public void onInitView(View root) {
        mRating = Views.find(root, R.id.rating);
        mRatingBar = Views.find(root, R.id.ratingBar);
        Apps.changeRatingBarColor(mRatingBar);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The label follows every change, from the user or from code, using the format in
                // R.string.rating.
                mRating.setText(String.format(getString(R.string.rating), rating)); // 0.0
            }
        });

        // bind runs after the listener is set and finds its views through getView.
        bind();
    }

    @SuppressWarnings("RedundantCast")
    private void bind() {
        View root = getView();
        ImageView avatar = Views.find(root, R.id.avatar);
        Glides.loadAvatarFormUrl(mDetail.user_pic, avatar);

        TextView tvName = Views.find(root, R.id.name);
        tvName.setText(mDetail.username);

        TextView createTime = Views.find(root, R.id.date);
        createTime.setText(Apps.getDate(mDetail.add_time));

        TextView title = Views.find(root, R.id.title);
        title.setText(mDetail.subject_name);

        TextView content = Views.find(root, R.id.content);
        content.setText(mDetail.content);

        TextView group = Views.find(root, R.id.group);
        group.setText(mDetail.circle_name);

        RecyclerView imgList = Views.find(root, R.id.imgList);
        final ImgAdapter imgAdapter = new ImgAdapter(getContext());
        // The image list is filled from the pic field through Apps.getImgs before the adapter is
        // attached.
        imgAdapter.invalidate(Apps.getImgs(mDetail.pic));
        imgList.setAdapter(imgAdapter);
        imgList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset) {
            @Override
            protected boolean offset(int adapterPos, int direction) {
                // The gap is added at the bottom for every image except the last, so the list has
                // no trailing gap.
                return direction == BOTTOM && adapterPos != imgAdapter.getItemCount() - 1;
            }
        });
    }

    // ======================================== listener ========================================
    @Override
    public void onRatingResult(AppEcho echo) {
        // On failure nothing happens here, so the screen stays open with the chosen rating.
        if (echo.isOk()) {
            Msgs.shortToast(getContext(), "评分成功");
            // 1、用eventbus 让详情界面数据重新加载 使其改变分数
            // 2、并设置当前界面返回上一级界面
            DispatchEventBusUtils.sendMsg_projectScoreList();
            getActivity().finish();
        }
    }

    // ======================================== optionMenu ========================================
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the send menu is inflated; the base class's onCreateOptionsMenu is not called.
        inflater.inflate(R.menu.send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Send is consumed here; every other item goes to the base class.
        if (item.getItemId() == R.id.action_send) {
            post();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void post() {
        float rating = mRatingBar.getRating();
        // The rating is sent with one decimal and a point as separator, so 3.5 becomes "3.5"
        // in every locale.
        Datas.argsOf(mArgs, "rating", String.format(Locale.US, "%.1f", rating));
        // mArgs still holds "entity" and the other arguments received, so all of them are sent
        // along with the rating.
        presenter.ranting(mArgs);
    }
}
