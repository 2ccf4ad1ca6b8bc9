/*
 * Shows and stores two settings, the starting unit ("mbar" or "inhg") and the number of decimal
 * places (0 to 4), in the same preferences file that MainActivity reads in its onCreate. onCreate
 * first checks the radio buttons that match the stored values and only then attaches the
 * listeners. Each new selection is written at once with apply(). Both the action-bar up arrow and
 * the back button start MainActivity again, so its onCreate reads the settings again.
 */
package hu.sysatia.flightaltitudeconverter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Must match MainActivity's file name, or the settings would be written to a file the main
     * screen never reads.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    RadioGroup radioGroupDefault;
    RadioGroup radioGroupDecimals;


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {

        super.onCreate ( savedInstanceState );
        setContentView(R.layout.activity_settings); // This defines which xml file is used to display page contents

        // SETTING TITLE AND BACK BUTTON IN ACTION BAR
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        radioGroupDefault = findViewById(R.id.radiogroup1);
        radioGroupDecimals = findViewById(R.id.radiogroup2);

        // Load saved settings and set these as default on the Settings page (when being re-opened)
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The defaults "mbar" and 2 are the same as MainActivity's, so a fresh install shows the
        // choices the main screen already uses.
        String default_unit = prefs.getString("default", "mbar");
        int decimals = prefs.getInt("decimals", 2);

        // The check ignores case; any other stored value leaves neither unit button checked.
        if (default_unit.equalsIgnoreCase("mbar")) {		    // Now only does mbar <-> inHg, can extend to others later
            radioGroupDefault.check(R.id.RB_mbar);
        } else if (default_unit.equalsIgnoreCase("inhg")) {
            radioGroupDefault.check(R.id.RB_inhg);
        }
        // A stored value outside 0 to 4 leaves no decimals button checked.
        if (decimals == 0) {
            radioGroupDecimals.check(R.id.RB_0);
        } else if (decimals == 1) {
            radioGroupDecimals.check(R.id.RB_1);
        } else if (decimals == 2) {
            radioGroupDecimals.check(R.id.RB_2);
        } else if (decimals == 3) {
            radioGroupDecimals.check(R.id.RB_3);
        } else if (decimals == 4) {
            radioGroupDecimals.check(R.id.RB_4);
        }


        // Set after the check() calls above, so restoring the saved choice does not write it back
        // to the file.
        radioGroupDefault.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // id is the newly checked button; any id not listed below writes nothing.
                switch (id) {
                    case R.id.RB_mbar:
                        // Save in preferences file the new value
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putString("default", "mbar");
                        editor.apply();
                        break;

                    case R.id.RB_inhg:
                        SharedPreferences.Editor editorin = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        // Stored in lower case, the same spelling the equalsIgnoreCase test above
                        // matches.
                        editorin.putString("default", "inhg");
                        editorin.apply();
                        break;
                }
            }
        });
        // ----- DECIMALS -----
        radioGroupDecimals.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.RB_0:
                        // Save in preferences file the new value
                        SharedPreferences.Editor editor0 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        // MainActivity turns this number into its format string, for example 3
                        // gives "%.3f", so 1013.25 mbar shows as 29.921 inHg.
                        editor0.putInt("decimals", 0);
                        editor0.apply();
                        break;

                    case R.id.RB_1:
                        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor1.putInt("decimals", 1);
                        editor1.apply();
                        break;

                    case R.id.RB_2:
                        SharedPreferences.Editor editor2 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor2.putInt("decimals", 2);
                        editor2.apply();
                        break;

                    case R.id.RB_3:
                        SharedPreferences.Editor editor3 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor3.putInt("decimals", 3);
                        editor3.apply();
                        break;

                    case R.id.RB_4:
                        SharedPreferences.Editor editor4 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor4.putInt("decimals", 4);
                        editor4.apply();
                        break;
                }
            }
        });
    }

    /**
     * Starts a new MainActivity instead of only closing this screen, so the new settings are read
     * in its onCreate.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
        return true;
    }

    // Handle physical button press
    @Override
    public void onBackPressed() {
        // The default back handling closes this screen first, and then a fresh MainActivity is
        // started, which reads the settings again.
        super.onBackPressed ();
        Intent intent = new Intent(SettingsActivity.this , MainActivity.class);
        startActivity(intent);
    }
}
