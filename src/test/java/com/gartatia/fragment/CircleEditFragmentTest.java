/*
 * Creates a circle as its owner, reads it back, and builds the CircleEditArg the manage button
 * would pass before opening the edit page with it. The form must show the stored name and category
 * and the owner's manage section. The section's members link starts the member list for this
 * circle. Clearing the name blocks saving. A new name, the first category and join review are then
 * saved, and the circle read back again must hold them.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleEditActivity;
import com.gartatia.activity.CircleUserListActivity;
import com.gartatia.model.AppFindCircleInfoBean;
import com.gartatia.model.CircleEditArg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing a circle: its form filled from the circle, saved back, and the owner's links.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleEditFragmentTest extends AppTestCase {

    @Test
    public void editingMyCircle() {
        loginAs("13800000003", "654321");
        String name = unique("编辑圈");
        int id = CircleFixtures.create(name, 1);
        // Info fetches the circle from the server, so the argument carries stored values rather
        // than the ones passed to create.
        AppFindCircleInfoBean circle = CircleFixtures.info(id);
        // the argument as the circle page's manage button makes it
        CircleEditArg arg = new CircleEditArg();
        // userType takes the circle's type, the user's standing in it; the category field shows
        // typeName, 兴趣 here.
        arg.userType = circle.type;
        arg.typeName = circle.type_name;
        arg.id = circle.id;
        arg.name = circle.name;
        arg.intro_content = circle.intro_content;
        arg.intro_img = circle.intro_img;
        arg.join_audit = circle.join_audit;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleEditActivity.class).putExtra("CircleEditArg", arg);
        CircleEditActivity activity = Robolectric.buildActivity(CircleEditActivity.class, intent).setup().get();
        EditText nameBox = activity.findViewById(R.id.et_name);
        assertEquals(name, nameBox.getText().toString());
        assertEquals("兴趣", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // The manage section shows for this user, who created the circle.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_manage).getVisibility());
        activity.findViewById(R.id.tv_manage_members).performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleUserListActivity.class.getName(), members.getComponent().getClassName());
        // The members link passes the circle id as circle_id; 0 is the default when it is missing,
        // which would fail this check.
        assertEquals(id, members.getIntExtra("circle_id", 0));

        // An empty name stops apply with the name prompt before anything is saved.
        nameBox.setText("");
        shadowOf(activity).clickMenuItem(R.id.circle_apply);
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        nameBox.setText(name + "改");
        idleFor(300);
        activity.findViewById(R.id.tv_type).performClick();
        idleFor(100);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 0 in the category dialog is 学习, checked after saving.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((CheckBox) activity.findViewById(R.id.cb_join_audit)).setChecked(true);
        // With join review checked, the save stores join_audit 2, as in the add test.
        shadowOf(activity).clickMenuItem(R.id.circle_apply);
        // The edit page finishes after a successful save.
        idleUntil(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        AppFindCircleInfoBean saved = CircleFixtures.info(id);
        assertEquals(name + "改", saved.name);
        assertEquals("学习", saved.type_name);
        assertEquals(2, saved.join_audit);
        // The edit leaves type unchanged: the user still holds the creator's 3.
        assertTrue(saved.type == 3);
    }
}
