/*
 * Robolectric tests that drive the app the way a user would. Each test launches the activity the
 * manifest names as launcher, types values, clicks views and menu items, and then checks the view
 * texts and the shared preferences. The launch and next helpers build activities from the real
 * intents, so a missing manifest entry fails the test. The prefs field opens the same preferences
 * file that MainActivity uses, so a test can seed settings before launching and can check what the
 * app stored; Robolectric resets the preferences for each test.
 */
package hu.sysatia.flightaltitudeconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each use of the app, run from the launcher activity as a phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name comes from MainActivity's own constant, so writes made here are seen by the
     * activity, and the reverse.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);

    /** Opens the launcher activity named in the manifest. */
    private MainActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher component is not an Activity, and the cast below fails
        // if it is not MainActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and the options menu exists before any clicks.
        return (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that {@code from} started, which must be of the given type and registered. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes the oldest intent not yet taken, so two calls in a row see two
        // separate starts; it returns null if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // resolveActivity returns null when the activity is not declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int style(Activity activity, int id) {
        Typeface typeface = ((TextView) activity.findViewById(id)).getTypeface();
        // A null typeface means no style was set, which counts as normal.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    /**
     * Returns the result view's text, which stays empty when the input is rejected.
     */
    private static String convert(MainActivity main, String value) {
        ((EditText) main.findViewById(R.id.editText)).setText(value);
        main.findViewById(R.id.button).performClick();
        return text(main, R.id.textView2);
    }

    @Test
    public void startShowsDefaultUnitsAndEmptyHistory() throws Exception {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.editText).isFocused());
        assertEquals("mBar", text(main, R.id.textView3));
        assertEquals("inHg", text(main, R.id.textView5));
        assertEquals("No conversions yet.", text(main, R.id.tv_history1));
        assertEquals(Typeface.ITALIC, style(main, R.id.tv_history1));
    }

    @Test
    public void convertsBothWays() throws Exception {
        MainActivity main = launch();
        assertEquals("29.92", convert(main, "1013.25"));
        assertEquals("is", text(main, R.id.textView));
        assertEquals("inHg", text(main, R.id.textView5));
        main.findViewById(R.id.imageView2).performClick();
        // Two decimal places are kept even when the last digit is zero.
        assertEquals("1013.20", convert(main, "29.92"));
        assertEquals("mBar", text(main, R.id.textView5));
    }

    @Test
    public void emptyOrNonNumericInputOnlyToasts() throws Exception {
        MainActivity main = launch();
        assertEquals("", convert(main, ""));
        assertEquals("Please enter a value!", ShadowToast.getTextOfLatestToast());
        // The connecting label changes to "is" only after a successful conversion.
        assertEquals("to", text(main, R.id.textView));
        assertEquals("No conversions yet.", text(main, R.id.tv_history1));
        assertFalse(prefs.contains("history1"));
        // "." gets past the empty check but fails as a number, so a different toast appears and
        // nothing is saved.
        assertEquals("", convert(main, "."));
        assertEquals("Please enter a number!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("history1"));
    }

    @Test
    public void swapClearsAndSwapsUnits() throws Exception {
        MainActivity main = launch();
        convert(main, "1000");
        main.findViewById(R.id.imageView2).performClick();
        assertEquals("inHg", text(main, R.id.textView3));
        assertEquals("mBar", text(main, R.id.textView5));
        assertEquals("", text(main, R.id.editText));
        assertEquals("", text(main, R.id.textView2));
        assertEquals("to", text(main, R.id.textView));
        main.findViewById(R.id.imageView2).performClick();
        assertEquals("mBar", text(main, R.id.textView3));
    }

    @Test
    public void historyKeepsFiveNewestAcrossRestart() throws Exception {
        MainActivity main = launch();
        // Six conversions into five history slots, so the entry for 1 drops out.
        for (int i = 1; i <= 6; i++) {
            convert(main, String.valueOf(i));
        }
        // Once history exists, the italic placeholder style is replaced by normal text.
        assertEquals(Typeface.NORMAL, style(main, R.id.tv_history1));
        main.finish();
        // The new instance can only show the history by reading it back from preferences.
        MainActivity restarted = launch();
        // The entry has a prefix before " | " that the test does not pin down. Slot 1 holds the
        // newest conversion: 6 mBar becomes 0.18 inHg at two decimals.
        assertTrue(text(restarted, R.id.tv_history1).endsWith(" | 6 mBar is 0.18 inHg"));
        assertTrue(text(restarted, R.id.tv_history5).endsWith(" | 2 mBar is 0.06 inHg"));
    }

    @Test
    public void settingsFromMenuShowSavedChoices() throws Exception {
        // commit() writes synchronously, so the values are stored before launch reads them.
        prefs.edit().putString("default", "inhg").putInt("decimals", 3).commit();
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        ActionBar bar = settings.getSupportActionBar();
        assertEquals("Settings", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(((RadioButton) settings.findViewById(R.id.RB_inhg)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.RB_3)).isChecked());
    }

    @Test
    public void chosenSettingsReachMainScreenByUpAndBack() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        // Clicking a radio button stores the choice at once; there is no separate save step.
        settings.findViewById(R.id.RB_inhg).performClick();
        settings.findViewById(R.id.RB_0).performClick();
        assertEquals("inhg", prefs.getString("default", null));
        assertEquals(0, prefs.getInt("decimals", -1));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        MainActivity reopened = next(settings, MainActivity.class);
        assertEquals("inHg", text(reopened, R.id.textView3));
        // Zero decimals and inHg as the default unit, so 1 inHg converts to 34 mBar.
        assertEquals("34", convert(reopened, "1"));

        // Back also finishes the settings screen and starts MainActivity; the next call takes that
        // second intent.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        next(settings, MainActivity.class);
    }
}
