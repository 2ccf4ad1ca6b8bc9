package hu.sysatia.flightaltitudeconverter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts pressures between inHg and mbar, shows the last five conversions and keeps them in the
 * shared preferences file MY_PREFS_NAME.
 */
public class MainActivity extends AppCompatActivity {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Button button;
    ImageView imageview;
    EditText editText;
    TextView textView,textView3, textview2, textView5, tv_history1, tv_history2, tv_history3, tv_history4, tv_history5;
    double value, convertedValue;
    /**
     * When true, the typed value is in inHg and the result is in mBar; when false, the reverse.
     * setTexts draws the unit labels from this flag.
     */
    Boolean inHgstate = true;
    /**
     * Used for both the shown result and the history line. It is only changed by the decimals
     * setting, values 0 to 4.
     */
    String formatString = "%.2f";


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_main );
        // Instánciák -- instances
        editText = findViewById ( R.id.editText );
        // Focus the input field on startup
        editText.requestFocus();
        //textView2 is the converted value
        textview2 = findViewById ( R.id.textView2 );
        button = findViewById ( R.id.button );
        imageview = findViewById ( R.id.imageView2 );
        //textView3 is the unit before conversion
        textView3 = findViewById ( R.id.textView3 );
        //textView is the little "to" next to arrows
        textView = findViewById ( R.id.textView );
        //textView5 is the unit after conversion
        textView5 = findViewById ( R.id.textView5 );
        //tv_history is the history table
        tv_history1 = findViewById ( R.id.tv_history1 );
        tv_history2 = findViewById ( R.id.tv_history2 );
        tv_history3 = findViewById ( R.id.tv_history3 );
        tv_history4 = findViewById ( R.id.tv_history4 );
        tv_history5 = findViewById ( R.id.tv_history5 );
        // Read the settings	REMEMBER TO UPDATE WHEN SETTING IS ADDED!!!!
        SharedPreferences prefs = getSharedPreferences ( MY_PREFS_NAME, MODE_PRIVATE );
        // Only "mbar", in any case, clears inHgstate. Any other stored value keeps its initial
        // true, so conversion starts from inHg.
        String default_unit = prefs.getString ( "default", "mbar" );
        // Values outside 0 to 4 match no branch below and keep "%.2f".
        int decimals = prefs.getInt( "decimals", 2);

        //Read the history stored in prefs file
        setHistory ( );

        // Set the default unit to be next to text field
        if (default_unit.equalsIgnoreCase ( "mbar" )) {		// Now only does mbar <-> inHg, can extend to others later
            inHgstate = false;							// If the conversion should start from mbar, set state to false
        } else if (default_unit.equalsIgnoreCase ( "mbar" )) {
            inHgstate = true;
        }

        // Set default decimal places after comma
        if (decimals == 0) {
            formatString = "%.0f";
        } else if (decimals == 1) {
            formatString = "%.1f";
        } else if (decimals == 2) {
            formatString = "%.2f";
        } else if (decimals == 3) {
            formatString = "%.3f";
        } else if (decimals == 4) {
            formatString = "%.4f";
        }

        // Must come after the inHgstate choice so the labels match the starting direction.
        setTexts ( );

        imageview.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // Swapping direction clears the typed value and the old result, so no result stays
                // on screen under swapped unit labels.
                textView.setText ( "to" );
                textview2.setText ( "" );
                editText.setText ( "" );
                if (inHgstate) {		// If state is set to inHg, change to mbar, else other way.
                    inHgstate = false;
                    setTexts ( );							// Call to change unit displays
                } else {
                    inHgstate = true;
                    setTexts ( );
                }
            }
        } );

        button.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {

                String inputString = editText.getText ( ).toString ( );

                // An empty field only shows a toast; nothing is converted or added to history.
                if (!inputString.isEmpty ()) {
                    // Perform Conversion
                    // Text that is not a number, such as a lone "." or "-", only shows a toast too.
                    try {
                        if (inHgstate) {
                            value = Double.parseDouble ( inputString );
                            // 1 inHg = 33.8638 mbar, so 29.92 inHg gives 1013.204896, shown as
                            // "1013.20" with "%.2f".
                            convertedValue = (value * 33.8638);
                            // String.format without a Locale uses the default locale, so the decimal
                            // separator may be a comma.
                            textview2.setText ( String.format(formatString ,  convertedValue) );
                            textView.setText ( "is" );
                            textView5.setText ( "mBar" );
                        } else {
                            value = Double.parseDouble ( inputString );
                            // The reverse divides: 1013.25 mbar gives about 29.9213, shown as "29.92".
                            convertedValue = (value / 33.8638);
                            textview2.setText ( String.format(formatString , convertedValue) );
                            textView.setText ( "is" );
                            textView5.setText ( "inHg" );
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText ( getApplicationContext ( ), "Please enter a number!", Toast.LENGTH_SHORT ).show ( );
                        return;
                    }
                        // Get current date and time
                        String date = new SimpleDateFormat ( "dd-MM", Locale.getDefault () ).format ( new Date () );
                        String time = new SimpleDateFormat ( "HH:mm:ss", Locale.getDefault ( ) ).format ( new Date ( ) );

                        // Get the saved preferences
                        SharedPreferences prefs = getSharedPreferences ( MY_PREFS_NAME, MODE_PRIVATE );
                        // Entries 1 to 4 are read before any write so each can move one slot down;
                        // entry 5 is dropped.
                        String oldHistory1 = prefs.getString ( "history1", "" );
                        String oldHistory2 = prefs.getString ( "history2", "" );
                        String oldHistory3 = prefs.getString ( "history3", "" );
                        String oldHistory4 = prefs.getString ( "history4", "" );

                        // Put new conversion to history and shift down previous history entries
                    String newHistory = date + " " + time + " | " + inputString + " " + textView3.getText ( ) + " is " + textview2.getText () + " " + textView5.getText ( );
                    SharedPreferences.Editor editor = getSharedPreferences ( MY_PREFS_NAME, MODE_PRIVATE ).edit ( );
                        editor.putString ( "history1", newHistory );
                    editor.putString ( "history2", oldHistory1 );
                    editor.putString ( "history3", oldHistory2 );
                    editor.putString ( "history4", oldHistory3 );
                    editor.putString ( "history5", oldHistory4 );
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so setHistory below already reads the new entries.
                    editor.apply ( );
                    // Update displayed history
                    setHistory ( );
                } else {
                    Toast.makeText ( getApplicationContext ( ), "Please enter a value!", Toast.LENGTH_SHORT ).show ( );
                }
            }
        } );
    }

    /**
     * Shows the five stored entries in order, newest first. An empty first slot means nothing was
     * converted yet, so an italic placeholder is shown instead.
     */
    private void setHistory ( ) {
        SharedPreferences prefs = getSharedPreferences ( MY_PREFS_NAME, MODE_PRIVATE );
        // Read corresponding history entries from prefs file
        String history1 = prefs.getString ( "history1", "" );
        String history2 = prefs.getString ( "history2", "" );
        String history3 = prefs.getString ( "history3", "" );
        String history4 = prefs.getString ( "history4", "" );
        String history5 = prefs.getString ( "history5", "" );
        // Display values
        tv_history1.setText ( history1 );
        tv_history2.setText ( history2 );
        tv_history3.setText ( history3 );
        tv_history4.setText ( history4 );
        tv_history5.setText ( history5 );

        if (history1.isEmpty ( )) {
            tv_history1.setText ( "No conversions yet." );
            tv_history1.setTypeface ( null, Typeface.ITALIC );
        } else {
            // Resets italics once a real entry exists, since the same view may have shown the
            // placeholder before.
            tv_history1.setTypeface ( null, Typeface.NORMAL );
        }
    }

    // END history

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ( ).inflate ( R.menu.main_menu, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        int id = item.getItemId ( );

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings are read only in onCreate, so changed options take effect once a new
            // MainActivity is created.
            startActivity ( new Intent ( MainActivity.this, SettingsActivity.class ) );
            return true;
        }
        return super.onOptionsItemSelected ( item );
    }

    /**
     * textView3 labels the typed value and textView5 the result; the pair always names opposite
     * units.
     */
    private void setTexts ( ) {
        if (inHgstate) {
            textView5.setText ( "mBar" );
            textView3.setText ( "inHg" );
        } else {
            textView5.setText ( "inHg" );
            textView3.setText ( "mBar" );
        }
    }
}
