/*
 * Walks an account that has no class teacher through binding one, starting from the task rules
 * screen. Submitting a task bean shows a dialog, and its confirm starts PunchBindSchoolActivity.
 * There, a search narrows three schools to one, and that row starts PunchBindTeacherActivity.
 * Picking the single teacher and confirming binds the teacher, and both picker screens finish.
 * bound() asks the service directly before and after, so the outcome does not rest on the screens.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.gartatia.Accounts;
import com.gartatia.PunchTestCase;
import com.gartatia.R;
import com.gartatia.model.PunchCreateTaskBean;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Creating a task needs a class teacher: without one the rules step sends the creator to pick a
 * school, then one of its teachers.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchBindSchoolActivityTest extends PunchTestCase {

    @Test
    public void creatorWithoutAClassTeacherBindsOneThroughSchoolAndTeacher() {
        // a new account has no class teacher
        Accounts.login();
        // Confirms the precondition through the service before any screen is used.
        assertFalse(bound());
        PunchCreateTaskBean bean = new PunchCreateTaskBean();
        bean.title = "要绑定班主任的任务";
        bean.picId = "1";
        bean.areaId = 1;
        bean.themeId = 1;
        bean.typeId = 1;
        bean.info = "内容";
        bean.pics = new ArrayList<>();
        // The rules screen receives the hand-filled bean as its PunchCreateTaskBean extra.
        PunchTaskAddEditRuleActivity rules = Robolectric.buildActivity(PunchTaskAddEditRuleActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PunchTaskAddEditRuleActivity.class).putExtra("PunchCreateTaskBean", bean))
                .setup().get();
        rules.findViewById(R.id.btn_submit).performClick();
        dialogWith(R.id.ok_btn);
        assertEquals("你还没有绑定班主任", dialogTitle());
        // Confirming the no-teacher dialog is what starts the school picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        PunchBindSchoolActivity schools = Robolectric.buildActivity(PunchBindSchoolActivity.class,
                started(rules, PunchBindSchoolActivity.class)).setup().get();
        RecyclerView schoolRows = list(schools.findViewById(R.id.fragmentContainer));
        // Three schools are listed before the search.
        idleUntil(() -> count(schoolRows) == 3);
        ((EditText) schools.findViewById(R.id.et_search)).setText("实验");
        // The search runs on the tv_search click, not on typing.
        schools.findViewById(R.id.tv_search).performClick();
        // The wait checks both that one row remains and that it is the expected school.
        idleUntil(() -> count(schoolRows) == 1 && "实验小学".equals(text(row(schoolRows, 0), R.id.tv_name)));
        row(schoolRows, 0).performClick();

        PunchBindTeacherActivity teachers = Robolectric.buildActivity(PunchBindTeacherActivity.class,
                started(schools, PunchBindTeacherActivity.class)).setup().get();
        RecyclerView teacherRows = list(teachers.findViewById(R.id.fragmentContainer));
        idleUntil(() -> count(teacherRows) == 1);
        assertEquals("张丽", text(row(teacherRows, 0), R.id.tv_name));
        row(teacherRows, 0).performClick();
        // Gives the confirm dialog time to show before its ok button is clicked.
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Waits for the success dialog's title; clicking its main view closes it, and both pickers
        // are expected to finish.
        idleUntil(() -> "绑定成功!".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.main).performClick();
        idleFor(50);
        assertTrue(teachers.isFinishing());
        assertTrue(schools.isFinishing());
        assertTrue(bound());
    }

    /**
     * Returns the latest dialog's title text, or null if that dialog has no tv_title view.
     */
    private static String dialogTitle() {
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    private static boolean bound() {
        // flag tells whether the logged-in account has a class teacher bound.
        return service().isBindClassTeacher(Datas.paramsOf("token", token(), "methodName", "isBindClassTeacher"))
                .blockingFirst().data().flag;
    }
}
