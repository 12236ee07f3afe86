/*
 * Detail page of one vote, driven through VotePresenter. onCreate creates and binds the presenter
 * and takes the vote id from the hosting activity's Intent. onCreateView hands this layout to
 * BaseFragment for its loading and no-data overlays. initView finds the views and builds the
 * option list, and loadData fetches the vote. Each option row's vote button sends a ballot, after
 * which the vote is fetched again to refresh the counts; the rank link opens VoteRankMoreActivity
 * for the same id.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.contract.VoteContract;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.activity.VoteRankMoreActivity;
import com.telvivo.modulebase.gartatia.adapter.VoteAdapter;
import com.telvivo.modulebase.gartatia.model.VoteOptionVO;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.gartatia.presenter.VotePresenter;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;
import com.telvivo.modulebase.rxjava.ViewCallBack;

/**
 * 投票 (detail): one vote (the activity's extra "id"), its rule and options; a ballot for an option
 * needs login. 排行榜 opens the options ranked by ballots.
 */
public class CommVoteDetailFragment2<P extends VoteContract.Presenter> extends BaseFragment
        implements VoteContract.View<P> {

    private VoteContract.Presenter mPresenter;
    private String mVoteId;
    private ImageView img_banner;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tv_rule;
    private BaseAdapter<VoteOptionVO> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before any view exists, so loadData and taps can rely on
        // mPresenter; bindPresenter can replace it later.
        VotePresenter presenter = new VotePresenter();
        presenter.bindView(this);
        mPresenter = presenter;
        // Needs the fragment attached to its activity, which holds in onCreate; the id is null
        // when the extra is missing.
        mVoteId = getActivity().getIntent().getStringExtra("id");
    }

    @Override
    public void bindPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container only to get its layout params. BaseFragment copies them
        // to its overlay wrapper, and that wrapper is what gets attached.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.module_fragment_vote_detail, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // the activity shows no back arrow of its own
        getBaseActivity().setBackNavigationIcon();
        img_banner = Views.find(rootView, R.id.img_banner);
        tv_title = Views.find(rootView, R.id.tv_title);
        tv_info = Views.find(rootView, R.id.tv_info);
        tv_rule = Views.find(rootView, R.id.tv_rule);
        Views.find(rootView, R.id.tv_rank_more).setOnClickListener(this);
        RecyclerView options = Views.find(rootView, R.id.rv_options);
        mAdapter = new BaseAdapter<VoteOptionVO>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.module_item_vote_option, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        VoteOptionVO option = (VoteOptionVO) data;
                        Glides.loadFormUrl(option.pic, (ImageView) holder.getView(R.id.img_pic));
                        holder.setText(R.id.tv_name, option.name);
                        // Null or empty info both show as a blank description.
                        holder.setText(R.id.tv_desc, TextUtils.isEmpty(option.info) ? "" : option.info);
                        holder.setText(R.id.tv_number, option.number + " 票");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Only taps on the row's vote button, registered below, cast a ballot;
                        // other clicks do nothing.
                        if (view.getId() == R.id.tv_vote) {
                            vote(getData(position));
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_vote);
                return holder;
            }
        };
        options.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // Runs from onActivityCreated, after initView, so the overlays and the option list exist.
        // The loading overlay covers the page until onFinish.
        visibleLoading();
        loadVote();
    }

    private void loadVote() {
        mPresenter.loadVote(mVoteId, new ViewCallBack<VoteVO>(this, getContext()) {
            @Override
            protected void onFinish() {
                inVisibleLoading();
            }

            @Override
            public void onResult(ApiResponseBody<VoteVO> data) {
                VoteVO vote = data.getResult();
                // An empty result swaps the overlay for the no-data view and leaves the fields
                // blank.
                if (vote == null) {
                    visibleNoData();
                    return;
                }
                Glides.loadFormUrl(vote.bannerPic, img_banner);
                tv_title.setText(vote.title);
                // Uses the same date format as the vote list, with 共 before the total; 120 ballots
                // end the line with "|  共 120 票".
                tv_info.setText("截止 " + VoteAdapter.endDate(vote.endTime) + "  |  共 " + vote.allNumber + " 票");
                tv_rule.setText(vote.rule);
                // Replaces the option rows, so a reload after a ballot shows fresh counts.
                mAdapter.setData(vote.options);
            }
        });
    }

    private void vote(VoteOptionVO option) {
        // A ballot blocks the screen with the progress dialog instead of the page overlay;
        // onFinish dismisses it.
        showViewProgress();
        mPresenter.vote(mVoteId, "" + option.id, new ViewCallBack<Void>(this, getContext()) {
            @Override
            protected void onFinish() {
                dismissViewProgress();
            }

            @Override
            public void onResult(ApiResponseBody<Void> data) {
                showToast("投票成功");
                // The vote is fetched again without the loading overlay, so the page keeps its
                // content while the counts refresh.
                loadVote();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rank_more) {
            Intent rank = new Intent(getContext(), VoteRankMoreActivity.class);
            // The rank screen gets its title and the same vote id under "id".
            rank.putExtra("title", "排行榜");
            rank.putExtra("id", mVoteId);
            startActivity(rank);
        }
    }

    @Override
    public void showViewProgress() {
        // The tag only names the request; BaseFragment shares one dialog among all of them.
        showProgress("vote");
    }

    @Override
    public void dismissViewProgress() {
        dismissProgress();
    }

    @Override
    public void showToast(String message) {
        showTost(message);
    }
}
