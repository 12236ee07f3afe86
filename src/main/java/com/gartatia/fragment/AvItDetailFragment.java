/*
 * Shows one AV series detail. On first show it asks the presenter for the detail, binds it into
 * views found through the hosting activity, fills a tabbed pager and an image list, then requests
 * share info. The shared mArgs bundle carries the ids, report settings and choices that presenter
 * calls and the pager adapter read, so keys written into it travel to later requests. A local
 * broadcast receiver reacts to a chosen episode while the fragment is resumed. An EventBus
 * subscriber keeps the comment-count tab in step with added or deleted comments.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.adapter.AvItDetailAdapter;
import com.gartatia.adapter.AvVideoDetailPagerAdapter;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.eventbus.EventAvDetailFragment;
import com.gartatia.fragment.contract.AvContract;
import com.gartatia.model.AvModule;
import com.gartatia.receiver.AppReceiver;
import com.gartatia.utils.Apps;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvItDetailFragment extends AppFragment<AvContract.IDetailPresenter>
        implements AvContract.IDetailView, AppReceiver.OnBroadcastListener, BaseAdapter.OnItemClickListener {

    private static final String TAG;
    static {
        TAG = AvItDetailFragment.class.getSimpleName();
    }

    /**
     * Bundle from ensureArgs, written by onCreate, showDetail, bindDetailData, postStar and
     * onReceive, and handed to the presenter and the pager adapter.
     */
    private Bundle mArgs;
    private CheckBox mStar;
    private CheckBox mLike;
    private TextView mCurrSeries;
    private TextView mUpdatedSeries;
    private RecyclerView mItList;
    private TabLayout mTabBar;
    private ViewPager mDetailPager;
    private ImageView mImg;
    /**
     * Set by showShareInfo and null until the presenter delivers share info; showShareDialog
     * passes whatever is cached at that moment.
     */
    private ShareInfoVO shareInfoVO;
    /**
     * Receiver and filter are built once in onCreate and paired in onResume and onPause, so
     * broadcasts with action com.gartatia.av are handled only while the fragment is resumed.
     */
    private AppReceiver mPlayReceiver;
    private IntentFilter mAvIntentFilter;

    private AvItDetailAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Tags the args with the AV module and the comment report type before any presenter call
        // reads them.
        mArgs = ensureArgs();
        mArgs.putSerializable("module", Constants.Module.AV);
        mArgs.putSerializable("reportType", Constants.Report.ACT_COMMENT);
        Datas.argsOf(mArgs, "detail_report_type", "5");
        mPlayReceiver = new AppReceiver(this);
        mAvIntentFilter = new IntentFilter("com.gartatia.av");
        // Registers onReceiveEvent so it gets comment add and delete events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fake, container, false);
    }

    @Override
    public void onInitView(View root) {

        // Every view here is found through the hosting activity, not through root.
        mImg = Views.find(getActivity(), R.id.img);

        mDetailPager = Views.find(getActivity(), R.id.detailPager);
        AvVideoDetailPagerAdapter pagerAdapter =
                new AvVideoDetailPagerAdapter(getActivity().getSupportFragmentManager(), mArgs);
        mDetailPager.setAdapter(pagerAdapter);
        // Keeps every pager page alive: with three pages the limit is 2, so switching tabs never
        // destroys one. getTabAt(2) in bindDetailData and onReceiveEvent needs at least three
        // tabs.
        mDetailPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTabBar = Views.find(getActivity(), R.id.tabBar);
        mTabBar.setupWithViewPager(mDetailPager, true);

        mStar = Views.find(getActivity(),  R.id.star);
        mStar.setOnClickListener(this);
        mLike = Views.find(getActivity(), R.id.likeBox);
        mCurrSeries = Views.find(getActivity(), R.id.currSeries);
        mUpdatedSeries = Views.find(getActivity(), R.id.updatedSeries);

        mItList = Views.find(getActivity(), R.id.itList);
        mAdapter = new AvItDetailAdapter(getContext());
        mItList.setAdapter(mAdapter);

        // Only clicks on imgItem inside list rows reach onItemClick.
        mAdapter.clickTargets(R.id.imgItem)
                .listenClickEvent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.star:
                postStar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        switch (view.getId()) {
            case R.id.imgItem:
                Apps.viewImgs(getActivity(), parent, view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstShow() {
        // The detail is loaded only on first show, and showDetail continues the chain when it
        // arrives.
        presenter.loadDetail(mArgs);
    }

    @Override
    public void showDetail(AvModule.Detail detail) {
        // The id has to be in mArgs before getShareInfo runs and before postStar or
        // showShareDialog read it.
        mArgs.putString("id", detail.id);
        bindDetailData(detail);
        presenter.getShareInfo(mArgs);
    }

    @SuppressLint("SetTextI18n")
    private void bindDetailData(AvModule.Detail detail) {
        // A null detail leaves every view as it was.
        if (detail == null) return;
        mCurrSeries.setText(detail.name);
        mUpdatedSeries.setText("更新至第 " + detail.episode + " 集");
        mStar.setChecked(detail.is_collect == 1);
        mLike.setChecked(detail.like_status == 1);
        mLike.setText(detail.like_number);
        // The like count is kept as a tag as well as shown as text.
        mLike.setTag(R.id.count, detail.like_number);
        mTabBar.getTabAt(2).setText(getString(R.string.comment_count_hint, "" + detail.comment_number));
        // The comment count is stored as an Integer tag on the tab bar; onReceiveEvent reads it
        // back and adjusts it.
        mTabBar.setTag(R.id.count, Integer.valueOf(detail.comment_number));

        mAdapter.invalidate(detail.its);

        // The episode list is passed on by local broadcast under action com.gartatia.EPISODES,
        // reaching any receiver registered in this app for that action.
        Intent showEs = new Intent("com.gartatia.EPISODES");
        showEs.putExtra("entities",  detail.episodes);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(showEs);

        Datas.argsOf(mArgs, "content", detail.content);
        Glides.loadFormUrl(detail.banner_pic, mImg);
        // Hiding the cover last reveals the content only after every field above has been bound.
        Views.find(getView(), R.id.contentCover).setVisibility(View.GONE);
    }

	@Override
	public void onLikeSuccess() {
    }

    @Override
    public void onStarEcho(AppEcho echo) {
        if (echo.isOk()) {
            // hasStared is read before the box is flipped: on success a checked box is unchecked
            // and the first toast text is chosen, otherwise the box is checked.
            boolean hasStared = mStar.isChecked();
            mStar.setChecked(!hasStared);
            Msgs.shortToast(getContext(), hasStared ? "已取消收藏" : "已收藏");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPlayReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPlayReceiver, mAvIntentFilter);
    }

    @Override
    public void onReceive(Intent intent) {
        // Only the action the filter was built with is handled; any other intent is ignored.
        if (intent.getAction().equals("com.gartatia.av")) {
            Logger.e(TAG, "play new av");
            AvModule.Detail.Episode series = (AvModule.Detail.Episode)
                    intent.getSerializableExtra("entity");
            // Overwrites type, id and seriesId in the shared args with the chosen episode and
            // clears isSeriesOnly before the args go to Apps.jumpToAvDetailByType.
            Datas.argsOf(mArgs,
                    "type", series.type,
                    "id", series.id,
                    "seriesId", series.series_id);
            mArgs.putBoolean("isSeriesOnly", false);
            Apps.jumpToAvDetailByType(mArgs);
        }
    }

    @RequireLogin
    private void postStar() {

        boolean hasStared = mStar.isChecked();

        // Sends choice 2 when the box is checked and 1 otherwise; the box itself is flipped only
        // in onStarEcho after the presenter reports success.
        mArgs.putString("choice", hasStared ? "2" : "1");
        presenter.star(mArgs);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The more action opens the share dialog, and the super call below still runs for
            // every item.
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        String id = mArgs.getString("id");
        CompatSycnVote2Data.showShareDialog(this, shareInfoVO,
                Constants.Report.AV_DETAIL, id);
    }

    @Override
    public void showShareInfo(ShareInfoVO info) {
        this.shareInfoVO = info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventAvDetailFragment event) {
        // The count starts at 0 and stays 0 if the tag is missing or not an Integer, because the
        // failed cast or unboxing is swallowed.
        int count = 0;
        try {
            count = (int) mTabBar.getTag(R.id.count);
        } catch (Exception ignore) {

        }

        String flag = event.getType();
        // Example: with tag 5, type add gives 6 and delete gives 4; any other type rewrites the
        // tab with the count unchanged.
        switch (flag) {
            case "add":
                count++;
                break;
            case "delete":
                count--;
                break;
            default:
        }
        mTabBar.getTabAt(2).setText(getString(R.string.comment_count_hint, "" + count));
        // Saving the new count back as the tag lets the next event build on it.
        mTabBar.setTag(R.id.count, count);
    }
}
