/*
 * Boots the application under Robolectric and builds the activity that the manifest names for
 * ACTION_MAIN with CATEGORY_LAUNCHER. It then keeps building each activity the current one has
 * started, until none is pending, so the last one built is the screen a user would land on. After
 * idling, it prints that activity's decor view as an indented tree with each view's class, id
 * name, text, visibility and size. All output goes to standard out, where the Start command shows
 * it next to the pass or fail line.
 */
package com.gartatia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the application, then the launcher activity that the manifest names, follows the
 * activities it starts, and prints the screen as a view tree. Run by {@link Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen extends AppTestCase {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setPackage limits the query to this app's own launcher entries; if there are several,
        // get(0) takes the first, and if there are none it throws and the run fails.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        String launcher = launchers.get(0).activityInfo.name;
        System.out.println("launcher activity: " + launcher);
        // setup() takes the activity through create, start, resume and visible, so any activity it
        // starts in those steps is already recorded on its shadow.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        Intent next;
        // Each pass reads the pending start from the newest activity and builds its target with
        // that same intent, so extras pass along a chain such as splash to main screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Gives work posted with delays, such as replies and timers, a chance to run before the
        // tree is read.
        idleFor(3000);
        System.out.println("screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // A GONE view and its whole subtree are skipped, while an INVISIBLE one is still printed
        // with a marker because it keeps its place in the layout.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id with no resource entry, so the line is printed without the name.
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // ids made at run time have no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        // A view 1080 wide and 200 high ends its line with "[1080x200]"; a view that was never
        // laid out shows [0x0].
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces, so a grandchild of the decor view is
                // indented by four.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
