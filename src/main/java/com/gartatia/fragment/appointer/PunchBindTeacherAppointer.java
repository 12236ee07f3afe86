/*
 * Backs the teacher-binding screen. getTeacherList pages through teachers filtered by school id
 * and teacher name. bindClassTeacher binds the chosen teacher. List results and list failures both
 * go to responseListData, tagged with the page asked for. The bind call shows a progress dialog
 * tagged "bindClassTeacher" and reports success through respBindClassTeacher.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.text.TextUtils;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.PunchBindTeacherFragment;
import com.gartatia.model.PunchBindTeacherBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

/**
 * Description: 打卡功能-绑定老师
 */
public class PunchBindTeacherAppointer extends BaseAppointer<PunchBindTeacherFragment> {

    public PunchBindTeacherAppointer(PunchBindTeacherFragment view) {
        super(view);
    }

    /**
     * 获取老师列表
     */
    public void getTeacherList(final Bundle args, String schoolId, String teacherName) {
        // page is final so each callback returns the page it asked for; a missing Bundle key reads
        // as 0, so page 0 and pageSize 0 would be sent.
        final int page = args.getInt("page");
        int pageSize = args.getInt("pageSize");
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        Map<String, String> params = Datas.paramsOf("page", page + "", "pageSize", pageSize + "", "teacherName", teacherName, "schoolId",
                schoolId, "token", token, "methodName", "getTeacherList");
        pushTask(Rxs.applyBase(service.getTeacherList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<PunchBindTeacherBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<PunchBindTeacherBean>> echo) {
                        view.responseListData(true, page, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // List failures of every code go only to the list; this path never clears
                        // the token.
                        view.responseListData(false, page, null, e);
                    }
                })));
    }

    //绑定班主任
    public void bindClassTeacher(String teacherId) {
        String token = TextUtils.isEmpty(AppManager.get().getToken()) ? "" : AppManager.get().getToken();
        // teacherId is already a String, so appending "" leaves it unchanged, except that a null
        // becomes the text "null".
        Map<String, String> params = Datas.paramsOf("teacherId", teacherId + "", "token", token,
                "methodName", "bindClassTeacher");
        pushTask(Rxs.applyBase(service.bindClassTeacher(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<Void>() {
                    @Override
                    public void onPrepare() {
                        view.showProgress("bindClassTeacher");
                    }

                    @Override
                    public void onPeace() {
                        view.dismissProgress();
                    }

                    @Override
                    public void onEcho(AppEcho<Void> echo) {
                        view.respBindClassTeacher();
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Only codes 1024 and 1023 get a reaction: the login snackbar is shown and
                        // the stored token is cleared. Other bind failures show no message here.
                        if (e.code() == 1024 || e.code() == 1023) {
                            view.showUnLoginSnackbar();
                            AppManager.get().setToken("");
                        }
                    }
                })));
    }
}
