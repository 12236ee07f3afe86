/*
 * Loads the vote list, one vote's detail and its option ranking, and casts ballots, all through
 * ModuleApi. Each method builds a parameter map that names the server method in methodName and
 * passes the call to run. run fetches on the IO scheduler, delivers to the callback on the main
 * thread through MObserver, and keeps the subscription in mTasks. detach clears mTasks, so no
 * callback arrives after the view leaves.
 */
package com.telvivo.modulebase.gartatia.presenter;

import com.gartatia.utils.Datas;
import com.telvivo.modulebase.contract.BasePresenter;
import com.telvivo.modulebase.contract.VoteContract;
import com.telvivo.modulebase.gartatia.datastructs.MyApplication;
import com.telvivo.modulebase.gartatia.model.VoteOptionVO;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.gartatia.util.PreferencesUtils;
import com.telvivo.modulebase.retrofit.ModuleApi;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;
import com.telvivo.modulebase.rxjava.MCallBack;
import com.telvivo.modulebase.rxjava.MObserver;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class VotePresenter extends BasePresenter<VoteContract.View> implements VoteContract.Presenter {

    /**
     * Sent as pageSize by both paged calls, loadVotes and loadRank.
     */
    public static final int PAGE_SIZE = 10;

    private final CompositeDisposable mTasks = new CompositeDisposable();

    @Override
    public void loadVotes(int page, String key, MCallBack<List<VoteVO>> callBack) {
        // A null key is sent as an empty title rather than null.
        Map<String, String> params = Datas.paramsOf("page", "" + page, "pageSize", "" + PAGE_SIZE,
                "title", key == null ? "" : key, "methodName", "app_voteList");
        run(ModuleApi.get().voteList(params), callBack);
    }

    @Override
    public void loadVote(String voteId, MCallBack<VoteVO> callBack) {
        Map<String, String> params = Datas.paramsOf("vote_id", voteId, "token", token(),
                "methodName", "app_voteInfo");
        run(ModuleApi.get().voteInfo(params), callBack);
    }

    @Override
    public void vote(String voteId, String optionId, MCallBack<Void> callBack) {
        Map<String, String> params = Datas.paramsOf("vote_id", voteId, "option_id", optionId,
                "token", token(), "methodName", "user_vote");
        run(ModuleApi.get().vote(params), callBack);
    }

    @Override
    public void loadRank(String voteId, int page, MCallBack<List<VoteOptionVO>> callBack) {
        Map<String, String> params = Datas.paramsOf("vote_id", voteId, "page", "" + page,
                "pageSize", "" + PAGE_SIZE, "methodName", "app_voteRank");
        run(ModuleApi.get().voteRank(params), callBack);
    }

    @Override
    public void detach() {
        // clear disposes every pending request but, unlike dispose, leaves mTasks usable, so the
        // presenter can load again after detach.
        mTasks.clear();
    }

    private static String token() {
        // Read on each call, so a token saved after login is used at once; when none is saved it
        // is null.
        return PreferencesUtils.getString(MyApplication.getInstance(), PreferencesUtils.KEY_TOKEN);
    }

    private <T> void run(Observable<ApiResponseBody<T>> call, MCallBack<T> callBack) {
        mTasks.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MObserver<>(callBack)));
    }
}
