/*
 * Shows the young reporters' topics as one refreshable list. A refresh asks the appointer for the
 * reporter home, and the appointer answers through responseListData, which fills the adapter or
 * shows the empty state. Each row binds a banner image and a title, and a tap opens
 * ReporterTopicDetailActivity with the topic's id. Every response ends the page and shows no more.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatia.R;
import com.gartatia.activity.ReporterTopicDetailActivity;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.YoungReporterTopicAppointer;
import com.gartatia.model.ReporterHome;
import com.gartatia.utils.Glides;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.ArrayList;

/**
 * 话题: the young reporters' topics; a topic opens its detail (vote and comments).
 */
public class YoungReporterTopicFragment extends BaseFragment {
    /**
     * Built with this fragment as its view, so its responses arrive in responseListData.
     */
    private YoungReporterTopicAppointer appointer = new YoungReporterTopicAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter<ReporterHome.TopicItem> mAdapter;

    public static YoungReporterTopicFragment newInstance() {
        return new YoungReporterTopicFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The appointer is released after the fragment's own teardown has run.
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The inflated layout is handed to the base class in place of the container.
        return super.onCreateView(inflater, layout, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page number is not used; each refresh fetches the same first page of the
                // reporter home.
                appointer.app_reporterIndex();
            }
        });
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        mAdapter = new BaseAdapter<ReporterHome.TopicItem>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.widget_fixrecycle_item_little_report_topic, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                // Rows hold the TopicItem objects passed to setData, so the cast
                                // matches the adapter's type.
                                ReporterHome.TopicItem item = (ReporterHome.TopicItem) data;
                                Glides.loadFormUrl(item.bannerPic, (ImageView) holder.getView(R.id.banner));
                                holder.setText(R.id.title, item.title);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                Intent topic = new Intent(getContext(), ReporterTopicDetailActivity.class);
                                // The id is read from the adapter data at the clicked position and
                                // passed on as the "id" extra.
                                topic.putExtra("id", getData(position).id);
                                startActivity(topic);
                            }
                        });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // loadData only calls showSwipeRefresh; it makes no appointer call itself.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void responseListData(boolean success, ReporterHome data, AppExp exp) {
        // Both calls run on every response, success or failure, because one request carries all
        // the topics.
        mRefreshRecyclerView.endPage();
        mRefreshRecyclerView.showNoMore();
        if (!success) {
            showTost(exp.msg());
            // On failure, rows already shown are kept; the empty state appears only if the adapter
            // holds none.
            if (mAdapter.getItemCount() == 0) {
                visibleNoData();
            }
        } else if (data == null || data.topicList == null || data.topicList.isEmpty()) {
            // A null body, a null list or an empty list all pass an empty list to setData before
            // the empty state shows.
            mAdapter.setData(new ArrayList<ReporterHome.TopicItem>());
            visibleNoData();
        } else {
            inVisibleNoData();
            mAdapter.setData(data.topicList);
        }
    }
}
