package com.telvivo.modulebase.retrofit;

import com.telvivo.modulebase.gartatia.model.VoteOptionVO;
import com.telvivo.modulebase.gartatia.model.VoteVO;
import com.telvivo.modulebase.retrofit.architecture.ApiResponseBody;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The module's calls; like the app's, each names its operation in the field methodName.
 */
public interface ModuleService {

    /**
     * 投票列表 (app_voteList): page, pageSize, title (a keyword; empty for all).
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<ApiResponseBody<List<VoteVO>>> voteList(@FieldMap Map<String, String> map);

    /**
     * 投票详情 (app_voteInfo): vote_id; the vote with its options.
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<ApiResponseBody<VoteVO>> voteInfo(@FieldMap Map<String, String> map);

    /**
     * 投票 (user_vote): vote_id, option_id, token.
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<ApiResponseBody<Void>> vote(@FieldMap Map<String, String> map);

    /**
     * 排行榜 (app_voteRank): vote_id, page, pageSize; the options, most ballots first.
     */
    @POST("mobile")
    @FormUrlEncoded
    Observable<ApiResponseBody<List<VoteOptionVO>>> voteRank(@FieldMap Map<String, String> map);
}
