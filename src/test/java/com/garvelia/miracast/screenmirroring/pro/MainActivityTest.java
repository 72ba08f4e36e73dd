/*
 * Checks MainActivity under Robolectric by launching it, tapping its views and reading the toasts,
 * dialogs, queued intents, preferences and timed state that result. Each test builds a fresh
 * activity through launch(). idle() moves the main looper's clock forward so posted delayed work
 * runs at a chosen moment, which pins the rate popup's loading delay, the delayed action after a
 * star tap and the back-press timeout to the millisecond. Started activities are only recorded, so
 * clicks that would leave the app are checked in place.
 */
package com.garvelia.miracast.screenmirroring.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Builds the activity with the default intent and runs it up to visible, so its launch-time
     * counting and any popup it opens have already happened.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock on by millis and runs every task due by then; idle(0) runs
     * only tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog openRatePopup(MainActivity activity) {
        activity.findViewById(R.id.btn_rateus).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the drawable resource a star's background was created from, which tells an empty
     * star from a filled one.
     */
    private static int star(Dialog dialog, int id) {
        return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The first launch stores counter 1 and shows no dialog. With 5 stored, the next launch shows
     * the rate popup and leaves the counter at 6.
     */
    @Test
    public void launchCountsAndOpensRatePopupEveryFifthLaunch() {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.iv_b));
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, preferences.getInt("counter", 0));

        // commit() writes synchronously, so the value is stored before the next launch reads it.
        preferences.edit().putInt("counter", 5).commit();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingGIF));
        assertEquals(6, preferences.getInt("counter", 0));
    }

    /**
     * Robolectric starts any intent unchecked by default, so the first intent the button tries is
     * the one recorded.
     */
    @Test
    public void wirelessDisplayOpensSettings() {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_b).performClick();
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wirelessDisplayFallsBackToSamsungPickerThenCastSettingsThenToast() {
        MainActivity activity = launch();
        // From here an intent that no registered activity answers fails to start, so each fallback
        // is reached by registering handlers one at a time.
        shadowOf(activity.getApplication()).checkActivities(true);
        View button = activity.findViewById(R.id.iv_b);
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With nothing resolvable, every choice fails and only the toast appears.
        assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());

        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        IntentFilter cast = new IntentFilter("android.settings.CAST_SETTINGS");
        cast.addCategory(Intent.CATEGORY_DEFAULT);
        answer(packageManager, new ComponentName("com.cast", "com.cast.Settings"), cast);
        button.performClick();
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        String samsung = "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once the picker package has a launcher activity it wins over cast settings, so it is
        // tried earlier in the order.
        answer(packageManager, new ComponentName(samsung, samsung + ".Picker"), launcher);
        button.performClick();
        assertEquals(samsung, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Registers the activity with the filter, so package-manager resolution finds it for matching
     * intents.
     */
    private static void answer(ShadowPackageManager packageManager, ComponentName activity, IntentFilter filter) {
        packageManager.addActivityIfNotPresent(activity);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void rateUsFiveStarsOpensStorePage() {
        MainActivity activity = launch();
        Dialog popup = openRatePopup(activity);
        // At 2100 ms the GIF is gone and the stars are shown, still empty.
        idle(2100);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ratinglayout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.ratingGIF).getVisibility());
        assertEquals(R.drawable.ic_star_icon_third, star(popup, R.id.iv_star_5));

        // Five stars fill every star. 200 ms later the popup has closed, the rating-message toast
        // is shown and the store page for this package is queued.
        popup.findViewById(R.id.iv_star_5).performClick();
        assertEquals(R.drawable.fill_rating_third_icon, star(popup, R.id.iv_star_1));
        assertEquals(R.drawable.fill_rating_third_icon, star(popup, R.id.iv_star_5));
        idle(200);
        assertFalse(popup.isShowing());
        assertEquals(activity.getString(R.string.ratingMessage), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void rateUsHidesStarsUntilLoadedIgnoresNoChoiceAndCancels() {
        MainActivity activity = launch();
        // Showing the popup moves the clock on a frame, so time is counted from before the tap.
        long tapped = SystemClock.uptimeMillis();
        Dialog popup = openRatePopup(activity);
        long shown = SystemClock.uptimeMillis();
        // Reaches 2099 ms after the tap. For example, if showing took 16 ms, this idles 2083 ms.
        idle(tapped + 2099 - shown);
        assertEquals(View.GONE, popup.findViewById(R.id.ratinglayout).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ratingGIF).getVisibility());
        // Brings the clock to 2100 ms after showing, 2116 ms after the tap in the example above.
        // Together with the previous step, this brackets when the stars appear.
        idle(shown - tapped + 1);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ratinglayout).getVisibility());

        // With no star chosen, rate_click neither closes the popup nor starts anything.
        activity.rate_click();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        popup.findViewById(R.id.cancelIMG).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void contactUsAfterLowRatingSendsMail() {
        MainActivity activity = launch();
        Dialog popup = openRatePopup(activity);
        idle(2100);
        // Two stars, then four stars 100 ms later; only the later choice takes effect.
        popup.findViewById(R.id.iv_star_2).performClick();
        idle(100);
        popup.findViewById(R.id.iv_star_4).performClick();
        assertEquals(R.drawable.fill_rating_third_icon, star(popup, R.id.iv_star_4));
        assertEquals(R.drawable.ic_star_icon_third, star(popup, R.id.iv_star_5));
        // 200 ms after the last tap the popup is closed and a four-star rating has opened a
        // contact dialog instead of the store page.
        idle(200);
        assertFalse(popup.isShowing());
        // The rate popup and one contact dialog: the first tap's delayed call was cancelled.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        Dialog contact = ShadowDialog.getLatestDialog();
        // OK closes the dialog and queues a chooser wrapping a mailto SENDTO intent with the
        // contact address and subject.
        contact.findViewById(R.id.l_ok).performClick();
        assertFalse(contact.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Contact Us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void infoOpensAndItsBackArrowCloses() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is only recorded, so it is used here to build InfoActivity directly.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        info.findViewById(R.id.iv_back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void privacyShowsPolicyAndCloses() throws InterruptedException {
        MainActivity activity = launch();
        activity.findViewById(R.id.ib_menu_drawer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.privacyData);
        // Polls up to 250 times at 20 ms, about five seconds, until the text view gets content.
        // The real sleep lets work off the main thread progress, and idle(0) runs whatever it
        // posted back to the main looper.
        for (int i = 0; i < 250 && text.length() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(text.getText().toString().startsWith("Privacy Policy\n\nThis app"));
        dialog.findViewById(R.id.privacyButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsGoesHomeAndExits() {
        MainActivity activity = launch();
        // The first press shows the exit hint and starts nothing.
        activity.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second press calls System.exit(0), which would end the test JVM: refuse it here.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is refused while this manager
            // is installed.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, activity::onBackPressed);
        } finally {
            // Removing the manager in finally keeps it from refusing exits in later tests even
            // when the assertion fails.
            System.setSecurityManager(null);
        }
        // The home intent was queued before exit was attempted, so it is still recorded.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backPressIsForgottenAfterTwoSeconds() {
        MainActivity activity = launch();
        activity.onBackPressed();
        // The flag is still set at 1999 ms and clears at 2000 ms, when the delayed reset runs.
        idle(1999);
        assertTrue(activity.doubleBackToExitPressedOnce);
        idle(1);
        assertFalse(activity.doubleBackToExitPressedOnce);
    }

    @Test
    public void optionsMenuTakesSettings() {
        MainActivity activity = launch();
        // RoboMenu gives the activity an in-memory Menu to fill, so the settings item can be
        // looked up and selected.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
