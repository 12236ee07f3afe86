package com.telvivo.modulebase.contract;

import com.telvivo.modulebase.gartatia.model.VoteOptionVO;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.rxjava.MCallBack;

import java.util.List;

/**
 * The vote pages: each request reports through the MCallBack it is given, as the login contract
 * does.
 */
public interface VoteContract {

    interface Presenter extends BaseIContract.IPresenter<View> {
        /**
         * @param key a title keyword; null or empty for every vote
         */
        void loadVotes(int page, String key, MCallBack<List<VoteVO>> callBack);

        void loadVote(String voteId, MCallBack<VoteVO> callBack);

        void vote(String voteId, String optionId, MCallBack<Void> callBack);

        void loadRank(String voteId, int page, MCallBack<List<VoteOptionVO>> callBack);

        /**
         * Stops the running requests.
         */
        void detach();
    }

    interface View<P extends Presenter> extends BaseIContract.IView<P> {
    }
}
