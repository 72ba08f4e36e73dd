/*
 * Starts MainActivity under Robolectric with a launcher intent and prints its content view tree to
 * standard output. Each view gets one line, and nested views are indented two spaces deeper than
 * their parent.
 */
package com.garvelia.miracast.screenmirroring.pro;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches MainActivity as a phone's launcher would and prints the views of the
 * screen it shows. Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so the layout is
        // inflated before it is walked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view without an id prints no id part; any other view prints its resource entry name,
        // such as " #iv_b".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + id + (text == null ? "" : " \"" + text + "\""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
