/*
 * Presenter for a list of circles: it loads one page of circles filtered by type and title, and it
 * toggles the current user's membership of one circle. Both requests go through pushTask with a
 * NetObserver callback. The callback's onPrepare and onPeace hooks drive the fragment's loading or
 * progress UI, and its onEcho and onFailure hooks hand results back to the fragment.
 * app_findCircleList stores the title in mTitle, and user_joinCircle later reads it to decide
 * whether to broadcast EventCircleDetail, so a list load is expected before a join.
 */
package com.gartatia.fragment.appointer;

import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.dialog.CircleAddResultDialog;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.fragment.CircleSingleFragment;
import com.gartatia.model.AppFindCirleListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.telvivo.modulebase.common.adapter.BaseAdapter;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CircleSingleAppointer extends BaseAppointer<CircleSingleFragment> {
    private String TAG = getClass().getSimpleName();

    public CircleSingleAppointer(CircleSingleFragment view) {
        super(view);
    }

    /**
     * Title from the most recent app_findCircleList call. It is null until a list has been
     * requested, and user_joinCircle posts EventCircleDetail only when it is non-empty.
     */
    private String mTitle;
    // 第一次加载时显示loading, 以后不显示
    private boolean firstLoading = true;

    /**
     * Requests one page of circles and returns it through view.getCircleList. tag and page are
     * passed back unchanged so the fragment can tell which list and page the reply belongs to:
     * success sends the data with a null error, and failure sends null data with the AppExp.
     */
    public void app_findCircleList(final int tag, final int page,
                                   int pageSize, String type_id, String title) {

        mTitle = title;

        // A missing token is sent as an empty string, so the request is still made when no token
        // is stored.
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", page+""
                , "pageSize", pageSize+"", "token", token
                , "type_id", type_id, "title", title
                , "methodName", "app_findCircleList");

        pushTask(Rxs.applyBase(service.app_findCircleList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindCirleListBean>>() {
                    @Override
                    public void onPeace() {
                        super.onPeace();
                        // The loading view wraps only the first page-1 request, because
                        // firstLoading is cleared here when that request ends; later refreshes and
                        // further pages run without it.
                        if (firstLoading && page == 1) {
                            firstLoading = false;
                            view.inVisibleLoading();
                        }
                    }

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        if (firstLoading && page == 1)
                            view.visibleLoading();
                    }

                    @Override
                    public void onEcho(AppEcho<List<AppFindCirleListBean>> echo) {
                        view.getCircleList(tag, true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        view.getCircleList(tag, false, page, null, e);
                    }
                })));
    }

    /**
     * Toggles membership of bean's circle, then changes the bean in place and redraws row position
     * through adapter.changeData. When not logged in, only the login snackbar is shown and no
     * request is sent.
     */
    public void user_joinCircle(final int position, final AppFindCirleListBean bean, final BaseAdapter adapter) {
        if (!AppManager.get().hasLogin()) {
            view.showUnLoginSnackbar();
            return;
        }
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // The request type is the opposite of the current state: bean.type 1 sends "2", and any
        // other value sends "1".
        Map<String, String> params = Datas.paramsOf("circle_id", bean.id + "", "type", bean.type == 1 ? "2" : "1"
                , "token", token, "methodName", "user_joinCircle");
        pushTask(Rxs.applyBase(service.user_joinCircle(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {

                    @Override
                    public void onPrepare() {
                        view.showProgress("user_joinCircle");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {

                        // Joining a circle with join_audit 2 only sets auth_status to 1. Membership,
                        // member count and the dialog stay unchanged.
                        if (bean.join_audit == 2 && bean.type != 1) {
                            bean.auth_status = 1;
                        } else {//type 1加入 2 退出
                            // Example: a joined circle with type 1 and user_n 10 becomes type 0
                            // with user_n 9. An unjoined one with user_n 10 becomes type 1 with
                            // user_n 11 and also opens the add-result dialog.
                            if (bean.type == 1) {//已加入
                                bean.type = 0;
                                bean.user_n = bean.user_n - 1;
                            } else {//未加入
                                bean.type = 1;
                                bean.user_n = bean.user_n + 1;
                                showCircleAddDialog();
                            }
                        }

                        // Runs after every branch, including the audit case, so the row is redrawn
                        // whenever the request succeeds.
                        adapter.changeData(position, bean);
                        if (!TextUtils.isEmpty(mTitle)) {
                            EventBus.getDefault().post(new EventCircleDetail());
                        }
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // For codes 1024 and 1023 the stored token is cleared and the login
                        // snackbar shown. Any other failure leaves the bean, the row and the token
                        // unchanged and shows nothing.
                        if (e.code() == 1024 || e.code() == 1023) {
                            AppManager.get().setToken("");
                            view.showUnLoginSnackbar();
                        }
                    }
                })));
    }

    /**
     * Called from user_joinCircle after a direct join. The dialog is shown on the fragment's child
     * FragmentManager with a null tag.
     */
    public void showCircleAddDialog() {
        CircleAddResultDialog dialog = new CircleAddResultDialog();
        dialog.show(view.getChildFragmentManager(), null);
    }
}
