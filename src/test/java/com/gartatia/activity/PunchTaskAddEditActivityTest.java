/*
 * Checks the two-step task creation form and the editing of an existing task's info. Creation runs
 * through both steps. It fills the info form, picks a cover through the picture activity, fills
 * the rules step and confirms it, then reads the task back through the service and its detail
 * page. Refusal cases check the form's order of validation: title, then cover, then weekdays, then
 * content pictures. Each test prepares pictures in its own temporary folder before any picker
 * runs, and results from started activities are fed back by hand with receiveResult.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchCreateTaskBean;
import com.gartatia.model.PunchTaskBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a task (its info and cover, then its rules) and editing a task's info; the form's
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTaskAddEditActivityTest extends PunchTestCase {

    /**
     * A fresh folder for each test, handed to pictures() as the place for the files it names.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createTaskWithAStockCoverThroughBothSteps() throws Exception {
        pictures(folder.getRoot(), "a.png");
        // 小明 has a class teacher
        loginAs("13800000001", "123456");
        PunchTaskAddEditActivity form = Robolectric.buildActivity(PunchTaskAddEditActivity.class).setup().get();
        View root = form.findViewById(R.id.fragmentContainer);
        // The form loads three themes, two areas and two types; the row clicks below at indexes 1,
        // 2 and 1 need these lists filled.
        idleUntil(() -> count(root.findViewById(R.id.rv_daka_theme)) == 3 && count(root.findViewById(R.id.rv_daka_address)) == 2
                && count(root.findViewById(R.id.rv_daka_type)) == 2);

        // the cover: a picture of the server's
        root.findViewById(R.id.img_head_pic).performClick();
        // The cover picker is started for a result, so its result code and Intent are passed back
        // to the form by hand once it finishes.
        ShadowActivity.IntentForResult change = shadowOf(form).getNextStartedActivityForResult();
        PunchTaskChangePicActivity pics = Robolectric.buildActivity(PunchTaskChangePicActivity.class, change.intent).setup().get();
        RecyclerView stock = list(pics.findViewById(R.id.fragmentContainer));
        idleUntil(() -> count(stock) == 2);
        // Choosing the second stock picture finishes the picker at once; the saved cover is later
        // asserted to end with downloadFile.do?id=21.
        row(stock, 1).performClick();
        assertTrue(pics.isFinishing());
        shadowOf(form).receiveResult(change.intent, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());

        ((EditText) root.findViewById(R.id.et_title)).setText("新建的跳舞任务");
        // from today to the 5th of January next year
        ((android.widget.RadioButton) root.findViewById(R.id.rb_daka_custom)).setChecked(true);
        // DatePickerDialog months are zero-based, so updateDate(year, 0, 5) is the 5th of January.
        // If the current year is Y, the end date becomes (Y+1)-01-05.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        root.findViewById(R.id.tv_end_time).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run briefly after the date is confirmed, before the other fields
        // are set.
        idleFor(50);
        // Row indexes 1, 2 and 1 of area, theme and type are the ones asserted below as 学校, 艺术 and
        // 兴趣培养.
        row(root.findViewById(R.id.rv_daka_address), 1).performClick();
        row(root.findViewById(R.id.rv_daka_theme), 2).performClick();
        row(root.findViewById(R.id.rv_daka_type), 1).performClick();
        ((EditText) root.findViewById(R.id.et_info)).setText("每天跳十分钟");
        pickPictures(form, root.findViewById(R.id.add));
        root.findViewById(R.id.btn_submit).performClick();

        // The rules activity is built from the Intent the first step started, so it carries the
        // first step's data.
        PunchTaskAddEditRuleActivity rules = Robolectric.buildActivity(PunchTaskAddEditRuleActivity.class,
                started(form, PunchTaskAddEditRuleActivity.class)).setup().get();
        View ruleRoot = rules.findViewById(R.id.fragmentContainer);
        RecyclerView days = ruleRoot.findViewById(R.id.rv_daka_circle);
        // Rows 0, 2 and 4 of the weekday list are saved as the rule "1,3,5", that is, as one-based
        // day numbers.
        for (int day : new int[]{0, 2, 4}) {
            row(days, day).performClick();
        }
        ((EditText) ruleRoot.findViewById(R.id.et_task_target)).setText("学会一支舞");
        ((EditText) ruleRoot.findViewById(R.id.et_task_reward)).setText("舞蹈之星");
        ruleRoot.findViewById(R.id.btn_submit).performClick();
        // Submitting the rules opens a confirmation dialog, and nothing is saved until its main
        // view is clicked.
        dialogWith(R.id.main);
        ShadowDialog.getLatestDialog().findViewById(R.id.main).performClick();
        idleFor(50);
        assertTrue(rules.isFinishing());
        // Finishing the rules step also finishes the first-step form behind it.
        assertTrue(form.isFinishing());

        // The new task is found by its title through the service directly, so the asserts check
        // what was saved and not what the screen shows.
        List<PunchTaskBean> found = service().getTaskList(Datas.paramsOf("taskName", "新建的跳舞任务", "page", "1",
                "pageSize", "10", "methodName", "getTaskList")).blockingFirst().data();
        assertEquals(1, found.size());
        assertEquals("学校", found.get(0).areaName);
        assertEquals("艺术", found.get(0).themeName);
        assertEquals("兴趣培养", found.get(0).typeName);
        PunchUserTaskDetailBean task = detail(found.get(0).id + "");
        assertEquals("1,3,5", task.rule);
        assertEquals("舞蹈之星", task.reward);
        assertEquals("学会一支舞", task.target);
        // No join rule was chosen on either step, and the saved joinType is 0.
        assertEquals(0, task.joinType);
        assertEquals(1, task.infoPic.split(",").length);
        assertTrue(task.taskPic.endsWith("downloadFile.do?id=21"));

        PunchDetailActivity page = Robolectric.buildActivity(PunchDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PunchDetailActivity.class).putExtra("id", task.id + "").putExtra("isJoin", true)).setup().get();
        // The detail page shows the period as getCurrentDate(), a tilde, then the chosen end date,
        // for example today~(Y+1)-01-05.
        String period = com.telvivo.modulebase.gartatia.util.Utils.getCurrentDate() + "~" + year + "-01-05";
        idleUntil(() -> period.equals(text(page.findViewById(R.id.fragmentContainer), R.id.tv_time)));
    }

    @Test
    public void eachStepRefusesWhatIsMissing() {
        loginAs("13800000001", "123456");
        PunchTaskAddEditActivity form = Robolectric.buildActivity(PunchTaskAddEditActivity.class).setup().get();
        View root = form.findViewById(R.id.fragmentContainer);
        idleUntil(() -> count(root.findViewById(R.id.rv_daka_theme)) == 3);
        // The title is checked before the cover: an empty form reports the title, and only once a
        // title is set does the missing cover get reported.
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_title)).setText("缺东西的任务");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("头图不能为空", ShadowToast.getTextOfLatestToast());
        // A refused form starts no next step.
        assertFalse(shadowOf(form).getNextStartedActivity() != null);

        // the rules step: no weekday chosen
        PunchCreateTaskBean bean = new PunchCreateTaskBean();
        bean.title = "缺东西的任务";
        bean.picId = "1";
        bean.areaId = 1;
        bean.themeId = 1;
        bean.typeId = 1;
        bean.info = "内容";
        bean.pics = new java.util.ArrayList<>();
        PunchTaskAddEditRuleActivity rules = Robolectric.buildActivity(PunchTaskAddEditRuleActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskAddEditRuleActivity.class).putExtra("PunchCreateTaskBean", bean))
                .setup().get();
        rules.findViewById(R.id.btn_submit).performClick();
        // With no weekday chosen the submit shows a toast and the step stays open.
        idleUntil(() -> "请选择打卡频次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rules.isFinishing());
    }

    @Test
    public void ownerEditsTheTaskInfoWithALocalCover() throws Exception {
        pictures(folder.getRoot(), "cover.png");
        loginAs("13800000003", "654321");
        String id = createTask("要编辑的任务", 0);
        PunchTaskManagerActivity manager = Robolectric.buildActivity(PunchTaskManagerActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskManagerActivity.class).putExtra("taskId", id)).setup().get();
        idleUntil(() -> "要编辑的任务".equals(text(manager.findViewById(R.id.fragmentContainer), R.id.tv_title)));
        idleFor(200);
        manager.findViewById(R.id.tv_task_info).performClick();

        PunchTaskAddEditActivity form = Robolectric.buildActivity(PunchTaskAddEditActivity.class,
                started(manager, PunchTaskAddEditActivity.class)).setup().get();
        View root = form.findViewById(R.id.fragmentContainer);
        assertEquals("要编辑的任务", text(root, R.id.et_title));
        // When editing, the bottom submit row is hidden; saving goes through the action_finish
        // menu item instead.
        assertEquals(View.GONE, root.findViewById(R.id.ll_btn_sub).getVisibility());

        // the cover: a picture of the phone's
        root.findViewById(R.id.img_head_pic).performClick();
        ShadowActivity.IntentForResult change = shadowOf(form).getNextStartedActivityForResult();
        PunchTaskChangePicActivity pics = Robolectric.buildActivity(PunchTaskChangePicActivity.class, change.intent).setup().get();
        // This time the cover is a picture picked from the phone, not a stock one; picking it also
        // finishes the picker.
        pickPictures(pics, pics.findViewById(R.id.rl_update_pic));
        assertTrue(pics.isFinishing());
        shadowOf(form).receiveResult(change.intent, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());

        ((EditText) root.findViewById(R.id.et_title)).setText("编辑后的任务");
        pickPictures(form, root.findViewById(R.id.add));
        shadowOf(form).clickMenuItem(R.id.action_finish);
        idleUntil(form::isFinishing);
        assertEquals("成功编辑任务信息", ShadowToast.getTextOfLatestToast());
        PunchUserTaskDetailBean task = detail(id);
        assertEquals("编辑后的任务", task.title);
        // The local cover replaces the earlier one, so taskPic must no longer end with
        // downloadFile.do?id=20.
        assertFalse(task.taskPic.endsWith("downloadFile.do?id=20"));
        assertEquals(1, task.infoPic.split(",").length);
    }

    @Test
    public void afterARefusedSaveDeletingEveryPictureIsRefused() throws Exception {
        pictures(folder.getRoot(), "info.png");
        loginAs("13800000003", "654321");
        String id = createTask("删光图片的任务", 0);
        // A first, separate edit saves one content picture, so the second edit opens with a row in
        // fileList to delete.
        PunchTaskAddEditActivity first = edit(id);
        pickPictures(first, first.findViewById(R.id.add));
        shadowOf(first).clickMenuItem(R.id.action_finish);
        idleUntil(first::isFinishing);

        PunchTaskAddEditActivity form = edit(id);
        View root = form.findViewById(R.id.fragmentContainer);
        ((EditText) root.findViewById(R.id.et_title)).setText("");
        // An empty title is refused first, before the pictures are looked at.
        shadowOf(form).clickMenuItem(R.id.action_finish);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_title)).setText("删光图片的任务");
        // Deletes the first picture row; with no pictures left, the save is refused.
        row(root.findViewById(R.id.fileList), 0).findViewById(R.id.del).performClick();
        shadowOf(form).clickMenuItem(R.id.action_finish);
        assertEquals("请上传打卡图片", ShadowToast.getTextOfLatestToast());
        // Idling afterwards checks that no delayed finish follows the refusal.
        idleFor(500);
        assertFalse(form.isFinishing());
    }

    /**
     * Opens the edit form with the task's detail under the extra key PunchUserTaskDetailBean. The
     * detail is fetched fresh each time, so a second call sees what the first edit saved.
     */
    private static PunchTaskAddEditActivity edit(String id) {
        return Robolectric.buildActivity(PunchTaskAddEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PunchTaskAddEditActivity.class).putExtra("PunchUserTaskDetailBean", detail(id))).setup().get();
    }

    private static PunchUserTaskDetailBean detail(String id) {
        // Blocks for the first response of the service call and uses the token of whichever
        // account is logged in at that moment.
        return service().getUserTaskDetail(Datas.paramsOf("taskId", id, "token", token(),
                "methodName", "getUserTaskDetail")).blockingFirst().data();
    }
}
