/*
 * Receives a link whose data URI carries "type" and "id" query parameters, routes it to a punch
 * screen and then closes itself. For "punchDetail" it asks the server through service.user_isJoin
 * whether the logged-in user has joined the task and opens PunchDetailActivity in the matching
 * mode. For "punchClockDetail" it opens PunchTaskClockDetailActivity using the extra "taskid" and
 * "taskuserid" parameters. Requests are kept in a CompositeDisposable that onDestroy clears.
 */
package com.gartatia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;

import com.gartatia.R;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.base.XqService;
import com.gartatia.model.PunchIsJoinBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Rxs;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class PunchH5ReceiveActivity extends AppCompatActivity {

    private String mType, mId;
    private CompositeDisposable mDisposable; // 订阅容器
    protected XqService service; // 接口调度

    {
        // Runs at construction, before onCreate, so pushTask can be used from any lifecycle
        // callback.
        mDisposable = new CompositeDisposable();
        service = AppManager.get().getService();
    }

    protected void pushTask(Disposable task) {
        mDisposable.add(task);
    }

    public void destory() {
        mDisposable.clear();
    }

    @Override
    protected void onDestroy() {
        destory();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the screen width, fits its
        // content's height and is centred.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.activity_punch_h5);
        Uri uridata = getIntent().getData();
        mType = uridata.getQueryParameter("type");
        mId = uridata.getQueryParameter("id");
        initView();
        loadData();
    }


    private void loadData() {
        // Any other or missing type matches neither branch, so nothing opens and the activity
        // stays up.
        if (!TextUtils.isEmpty(mType) && mType.equals("punchDetail")) {
            user_isJoin(mId);
        } else if (!TextUtils.isEmpty(mType) && mType.equals("punchClockDetail")) {
            Uri uridata = getIntent().getData();
            String taskId = uridata.getQueryParameter("taskid");
            String taskUserId = uridata.getQueryParameter("taskuserid");
            // 点击去打卡，跳转打卡任务详情页面
            PunchTaskClockDetailActivity.beginActivity(this, mId, taskId, taskUserId);
            // Finishes right after the start so this routing screen is not left on the back stack.
            finish();
        }
    }

    public void initView() {

    }

    public void user_isJoin(final String taskId) {
        // Without a login the join state can't be queried, so the detail opens directly in
        // not-joined mode.
        if (!AppManager.get().hasLogin()) {
            //未登录
            PunchDetailActivity.beginActivity(this, taskId, false);
            finish();
        } else {
            // A null or empty token is sent as "", so the map never holds null for "token".
            Map<String, String> params = Datas.paramsOf(
                    "taskId", taskId,
                    "token", TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken(),
                    "methodName", "user_isJoin");
            pushTask(Rxs.applyBase(service.user_isJoin(params)).subscribeWith(new NetObserver<>(
                    new NetCallback.SimpleNetCallback<PunchIsJoinBean>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onPeace() {
                            // Finishing happens in this callback, not in onEcho, which only starts
                            // the next screen or shows a toast.
                            super.onPeace();
                            finish();
                        }

                        @Override
                        public void onEcho(AppEcho<PunchIsJoinBean> echo) {
                            // isJoin 1 opens the joined view and 0 the not-joined view; any other
                            // value, e.g. -1, opens nothing and shows the server's message.
                            if (echo.data().isJoin == 1) {
                                // 已报名
                                PunchDetailActivity.beginActivity(PunchH5ReceiveActivity.this, taskId, true);
                            } else if (echo.data().isJoin == 0) {
                                // 未报名
                                PunchDetailActivity.beginActivity(PunchH5ReceiveActivity.this, taskId, false);
                            } else {
                                Msgs.shortToast(PunchH5ReceiveActivity.this, echo.msg());
                            }
                        }

                        @Override
                        public void onFailure(AppExp e) {

                        }
                    }

            )));

        }
    }
}
