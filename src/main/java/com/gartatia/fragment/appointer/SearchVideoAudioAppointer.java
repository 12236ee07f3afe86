/*
 * Runs a paged video search (type "4", methodName "app_search") and toggles a like on a single
 * video. Both calls build a string map, pass the service call through Rxs.applyBase, and register
 * the subscription with pushTask. The search returns one SearchVideoAudioBean rather than a list.
 * The like call updates the bean and checkbox in place, then tells the fragment which position
 * changed.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.SearchVideoAudioFragment;
import com.gartatia.model.SearchVideoAudioBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.Map;

/**
 * @see SearchVideoAudioBean 数据模型
 */
public class SearchVideoAudioAppointer extends BaseAppointer<SearchVideoAudioFragment> {

    public SearchVideoAudioAppointer(SearchVideoAudioFragment view) {
        super(view);
    }

    /**
     * page is captured as final so responseListData reports the page that was requested. Failure
     * sends null data with the exception.
     */
    public void app_search_video(Bundle bundle, String search) {
        final int page = bundle.getInt("page");
        final int pageSize = bundle.getInt("pageSize");
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        final Map<String, String> paramsOf = Datas.paramsOf("page", "" + page, "pageSize", "" + pageSize, "token", token, "type", "4", "name", search, "methodName", "app_search");
        pushTask(Rxs.applyBase(service.app_search_video(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<SearchVideoAudioBean>() {
                    @Override
                    public void onEcho(AppEcho<SearchVideoAudioBean> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    /**
     * The type mapping is the opposite of the favour call in the base search: a checked box sends
     * 2 and an unchecked box sends 1.
     */
    public void user_likeVedio(final int pos, final SearchVideoAudioBean.VedioListBean bean, final CheckBox checkBox) {
        final int id = bean.id;
        final int type = checkBox.isChecked() ? 2 : 1;
        final String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();

        final Map<String, String> paramsOf = Datas.paramsOf("id", "" + id, "type", "" + type, "token", token, "methodName", "user_likeVedio");
        pushTask(Rxs.applyBase(service.user_likeVedio(paramsOf))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onPrepare() {
                        view.showProgress("user_likeVedio");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        // The box is flipped from its state at response time. Unchecking sets
                        // is_like to 2 and checking sets 1. The label is redrawn from the existing
                        // like_number, which is not changed here. view.updateLikeData gets the
                        // position and the new liked state.
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            bean.is_like = 2;
                            checkBox.setText("" + bean.like_number);
                            view.updateLikeData(checkBox, pos, false);
                        } else {
                            checkBox.setChecked(true);
                            bean.is_like = 1;
                            checkBox.setText("" + bean.like_number);
                            view.updateLikeData(checkBox, pos, true);
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // token过期
                        if (e.code() == 1024 || e.code() == 1023) {
                            // Only codes 1023 and 1024 are handled here. After the token is
                            // cleared, later calls send "" as the token.
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
