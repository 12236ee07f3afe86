package com.telvivo.modulebase.gartatia.fragment;

import android.view.View;

import com.telvivo.modulebase.contract.VoteContract;

/**
 * 投票更多: every vote, page by page (the search results' list, with no key).
 */
public class VoteMoreFragment extends SearchResultVoteFragment<VoteContract.Presenter> {

    @Override
    protected void initView(View rootView) {
        // the activity shows no back arrow of its own
        getBaseActivity().setBackNavigationIcon();
        super.initView(rootView);
    }
}
