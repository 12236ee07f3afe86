package com.gartatia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatia.base.AppManager;
import com.gartatia.base.XqService;
import com.gartatia.utils.Datas;
import com.gartatia.utils.OkHttps;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the punch tests set up through the app's own service calls: tasks of the logged-in user,
 * joining and clocking in; and the lists and pages of its screens.
 */
public abstract class PunchTestCase extends AppTestCase {

    protected static XqService service() {
        return AppManager.get().getService();
    }

    protected static String token() {
        return AppManager.get().getToken();
    }

    /** A task of the logged-in user, clocked every day, anyone may join (joinType 0) or on review (1). */
    protected static String createTask(String title, int joinType) {
        return createTask(title, joinType, "1,2,3,4,5,6,7");
    }

    /** The same, clocked on the weekdays of rule (Monday = 1). */
    protected static String createTask(String title, int joinType, String rule) {
        Map<String, RequestBody> params = new HashMap<>();
        String[][] fields = {{"token", token()}, {"title", title}, {"info", title + "的介绍"}, {"type", "0"},
                {"joinType", "" + joinType}, {"picId", "1"}, {"themeId", "3"}, {"areaId", "1"}, {"typeId", "1"},
                {"rule", rule}, {"target", "坚持每天"}, {"reward", "小红花"}, {"methodName", "user_createTask"}};
        for (String[] f : fields) {
            params.put(f[0], OkHttps.createPartFromString(f[1]));
        }
        return service().user_createTask(new ArrayList<MultipartBody.Part>(), params).blockingFirst().data().taskId;
    }

    protected static void join(String taskId) {
        assertTrue(service().addTaskJoinUser(Datas.paramsOf("token", token(), "taskId", taskId,
                "methodName", "addTaskJoinUser")).blockingFirst().isOk());
    }

    /** Today's clock-in of the logged-in member, with files (e.g. part img_url or vedio_url). */
    protected static void clockIn(String taskId, String content, MultipartBody.Part... files) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("token", OkHttps.createPartFromString(token()));
        params.put("task_id", OkHttps.createPartFromString(taskId));
        params.put("content", OkHttps.createPartFromString(content));
        params.put("methodName", OkHttps.createPartFromString("user_clockTask"));
        assertTrue(service().user_clockTask(new ArrayList<>(java.util.Arrays.asList(files)), params).blockingFirst().isOk());
    }

    /** Waits for the shown dialog that holds a view of this id (not a progress dialog). */
    protected static android.app.Dialog dialogWith(int id) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The next started activity of this class, passing over others started before it. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** A small file sent as the part of this name. */
    protected static MultipartBody.Part file(String part, String name) {
        return MultipartBody.Part.createFormData(part, name, RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"),
                new byte[]{1, 2, 3, 4}));
    }

    /** The clock-ins of a task, newest first. */
    protected static java.util.List<com.gartatia.model.PunchUserTaskClockBean> clocks(String taskId) {
        return service().getUserTaskClockList(Datas.paramsOf("taskId", taskId, "page", "1", "pageSize", "20",
                "methodName", "getUserTaskClockList")).blockingFirst().data();
    }

    /** The screen's fragment (activities built on the module's BaseActivity). */
    protected static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The child page of this class that has a view, e.g. a tab of a pager. */
    protected static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The RecyclerView of a list page built on RefreshRecyclerView. */
    protected static RecyclerView list(View root) {
        return ((RefreshRecyclerView) root.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
