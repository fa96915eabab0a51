/*
 * Runs the slot game screen. onCreate applies default preferences, inflates the layout, removes an
 * obsolete preference key, restores the shared Global.statistics from this activity's private
 * preferences and sizes a banner ad to the widest format the screen holds. onResume and onPause
 * keep ThemeManager focus and the SlotsView in step, and onPause saves statistics so the next
 * onCreate restores them. Button handlers pass bet, line and spin choices to the SlotsView found
 * by id, and menu choices start other activities and are logged through Firebase Analytics.
 */
package rc.games.slots;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Slots extends AppCompatActivity {

    /**
     * Assigned only at the end of onCreate; analyze checks it for null, so menu events logged
     * before then are dropped.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    private static final String TAG = "Slots";
    private final static boolean DEBUG = false;
    private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    /**
     * This is the unit id given to the AdView in setupAds, while the SDK initialise call there
     * passes MY_AD_UNIT_ID directly.
     */
    private static final String AD_UNIT_ID = MY_AD_UNIT_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the hardware volume keys change the music stream, the stream whose level
        // SoundManager reads to scale each effect's volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The same metrics object is passed on to setupAds to convert the ad's dip size into
        // pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayMetrics(metrics);

        //
        // Set the default shared preference values.
        //
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The layout must be inflated before setMuteIcon and setupAds look up views by id, or both
        // would find nothing.
        setContentView(R.layout.slots);

        //
        // Get the previous game state from the shared preferences.
        //
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Runs before the statistics restore so the obsolete key is gone before the game reads
        // these preferences.
        migrate(settings);

        // Loads both the current values and the session starting points, so session figures begin
        // at zero after each launch.
        Global.statistics.restoreStatistics(settings);
        setMuteIcon();

        setupAds(metrics);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Picks the largest of three ad formats whose dip width fits the screen width in pixels, sizes
     * the ad container to match, then loads one request. At density 2.0 on a 1536 px wide screen,
     * 728 dip is 1456 px and fits, giving a 728x90 leaderboard; at density 3.0 on 1080 px, 728 dip
     * (2184 px) and 480 dip (1440 px) both fail, so the 320x50 banner is kept.
     */
    private void setupAds(DisplayMetrics metrics)
    {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), MY_AD_UNIT_ID);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // A layout without adLayout gets no ad and skips the location lookup.
        if (adLayout != null) {
            // Banner dimensions are the fallback when neither wider format fits.
            int adLayoutWidth = 320;
            int adLayoutHeight = 50;

            AdView adView = new AdView(this);

            // The AdSize can be banner size 320x50.
            if (canFit(728)) {
                adLayoutWidth = 728;
                adLayoutHeight = 90;
                adView.setAdSize(AdSize.LEADERBOARD);
            }
            else if (canFit(480)) {
                adLayoutWidth = 480;
                adLayoutHeight = 60;
                adView.setAdSize(AdSize.FULL_BANNER);
            }
            else {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.setAdUnitId(AD_UNIT_ID);

            // The container is converted from dip to pixels and given exactly the chosen ad size,
            // so the slot matches the ad on any density.
            int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adLayoutWidth, metrics);
            int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adLayoutHeight, metrics);
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(layoutWidth,layoutHeight);

            adLayout.setLayoutParams(adParams);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            //
            // Check permissions
            //
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                //
                // Get the location manager
                //
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // With no accuracy requirement and no paid providers allowed, getBestProvider with
                // enabledOnly true returns null when no enabled provider matches, and the request
                // then goes out without a location.
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.NO_REQUIREMENT);
                criteria.setCostAllowed(false);

                String provider = locationManager.getBestProvider(criteria, true);

                if (provider != null) {
                    Location loc = locationManager.getLastKnownLocation(provider);

                    adRequestBuilder.setLocation(loc);
                }
            }

            // The view is attached to the container before the request is made.
            adLayout.addView(adView);
            adView.loadAd(adRequestBuilder.build());
        }
    }

    /*
     * Compute the screen size in dip from the metrics density.
     * The metrics width and height are in pixels (for this device),
     * so they are divided by the density.
     */
    private void displayMetrics(DisplayMetrics metrics) {
        // Dividing pixels by density gives dip, for example 1080 px at density 3.0 is 360 dip.
        int widthDP = (int)(metrics.widthPixels / metrics.density);
        int heightDP = (int)(metrics.heightPixels / metrics.density);
        Math.min(widthDP, heightDP);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus goes to ThemeManager here and is withdrawn in onPause, bracketing the time the
        // activity is in the foreground.
        ThemeManager.setFocus(true);
        // Refreshed on resume because the mute state can be changed elsewhere while this activity
        // is paused.
        setMuteIcon();
        // Set the layout image.
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout);
        SlotsView slotsView = (SlotsView) findViewById(R.id.SlotsView);
        slotsView.onResume(mainLayout);

        // While a simulation runs, every resume forces the maximum lines and bet per line.
        if (Global.SIMULATION_RUNNING) {
            SlotsView sv = getSlotsView();
            if (sv != null) {
                sv.setLines(Global.MAX_LINES);
                sv.setBet(Global.MAX_BET);
            }
        }
        // Status bar colour can only be set on API 21 and later.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ThemeManager.getStatusBarColor());
        }

        // The window background follows the theme colour, so it is reapplied on every resume.
        getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getThemeColor()));
    }

    @Override
    public void onPause() {
        super.onPause();

        ThemeManager.setFocus(false);
        //
        // Save persistent state in the shared preferences.
        //
        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        // Saving on every pause keeps the stored statistics current even when the process is later
        // killed without onDestroy.
        Global.statistics.saveStatistics(settings);

        SlotsView slotsView = (SlotsView) findViewById(R.id.SlotsView);
        slotsView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases resources held in static state by ThemeManager and Payline once the activity
        // goes away.
        ThemeManager.onDestroy();
        Payline.onDestroy();
    }

    /**
     * Writes only when the old key exists, so a normal start makes no preference edit.
     */
    private void migrate(SharedPreferences settings) {
        // Remove previous preferences that are no longer used.
        if (settings.contains("_themeIndex")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("_themeIndex");
            editor.apply();
        }
    }

    /**
     * Converts the ad's dip width to pixels and compares it with the screen width. A 480 dip ad at
     * density 2.0 needs 960 px, so it fits on a 1080 px screen but not on a 900 px one.
     */
    protected boolean canFit(int adWidth) {
        // Compare the ad width in pixels with the screen width
        int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, this.getResources().getDisplayMetrics());
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        return metrics.widthPixels >= adWidthPx;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        SlotsView sv = getSlotsView();
        if (sv != null) {
            sv.doOneSpin();
        }
        return true;
    }

    /**
     * Offers the bet values 1 to Global.MAX_BET. The dialog index is zero based, so picking the
     * third entry gives item 2 and setBet(3).
     */
    public void bet(View v) {
        if (Global.SIMULATION) Global.SIMULATION_RUNNING = false;

        final CharSequence[] items = new CharSequence[Global.MAX_BET];
        for (int i=0; i < Global.MAX_BET; i++) {
            items[i] = String.valueOf(i+1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.credit_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                SlotsView sv = getSlotsView();
                if (sv != null) {
                    sv.setBet(item+1);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same scheme as bet for the number of paylines: entry index plus one, from 1 to
     * Global.MAX_LINES.
     */
    public void lines(View v) {
        if (Global.SIMULATION) Global.SIMULATION_RUNNING = false;
        final CharSequence[] items = new CharSequence[Global.MAX_LINES];
        for (int i=0; i < Global.MAX_LINES; i++) {
            items[i] = String.valueOf(i+1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.payline_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                SlotsView sv = getSlotsView();
                if (sv != null) {
                    sv.setLines(item+1);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Any manual bet, lines or spin action stops a running simulation when simulation mode is
     * built in.
     */
    public void spin(View v) {
        if (Global.SIMULATION) Global.SIMULATION_RUNNING = false;
        // Spin...
        SlotsView sv = getSlotsView();
        if (sv != null) {
            sv.doSpin();
        }
    }

    /**
     * Returns null when the layout has no view with this id; every caller checks before use.
     */
    private SlotsView getSlotsView() {
        return (SlotsView) findViewById(R.id.SlotsView);
    }

    public void options(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        String[] FragmentTitles = {"Paylines","Statistics", "Preferences", "Help" };
        // The item index follows the order of FragmentTitles, so indexes 0 to 3 open paylines,
        // statistics, settings and help.
        builder.setItems(FragmentTitles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:{
                        Intent i = new Intent(Slots.this, PaylinesActivity.class);
                        startActivity(i);
                    } break;
                    case 1:{
                        Intent i = new Intent(Slots.this, StatisticsActivity.class);
                        startActivity(i);
                    } break;
                    case 2:{
                        Intent i = new Intent(Slots.this, SettingsActivity.class);
                        startActivity(i);
                    } break;
                    case 3:{
                        Intent i = new Intent(Slots.this, HelpActivity.class);
                        startActivity(i);
                    } break;
                    case 4: {
                        Global.statistics.resetStatistics();
                    } break;
                    case 5: {
                        Global.SIMULATION_RUNNING = true;
                    } break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Mute is flipped in ThemeManager first, and that resulting state is written under
     * Global.KEY_MUTE in the default shared preferences, a separate store from the
     * activity-private preferences holding statistics.
     */
    public void toggleSound(View v) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        ThemeManager.toggleSound();

        // save the setting to the prefs
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Global.KEY_MUTE, ThemeManager.isMuted());
        editor.apply();
        setMuteIcon();
    }

    /**
     * The button background reflects the current ThemeManager mute state; a layout without the
     * button is left alone.
     */
    private void setMuteIcon() {
        Button muteButton = (Button)findViewById(R.id.MuteButton);
        if (muteButton != null) {
            if (ThemeManager.isMuted())
                muteButton.setBackgroundResource(R.drawable.sound_off_btn);
            else
                muteButton.setBackgroundResource(R.drawable.sound_on_btn);
        }
    }

    /*
     * Menu processing:
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Builds include the debug menu, with the reset and simulation items, only when
        // Global.SIMULATION is set.
        inflater.inflate(Global.SIMULATION ? R.menu.debug : R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Each handled item is logged before it acts and returns true; an unknown id returns false
        // so the framework can handle it.
        switch (item.getItemId()) {
            case R.id.menu_paylines: {
                analyze("menu_paylines");
                Intent i = new Intent(this, PaylinesActivity.class);
                startActivity(i);
            } return true;
            case R.id.menu_stats: {
                analyze("menu_stats");
                Intent i = new Intent(this, StatisticsActivity.class);
                startActivity(i);
            } return true;
            case R.id.resetStatistics: {
                analyze("menu_resetStats");
                Global.statistics.resetStatistics();
            } return true;
            case R.id.runSimulation: {
                analyze("menu_runSim");
                Global.SIMULATION_RUNNING = true;
            }  return true;
            case R.id.menu_settings: {
                analyze("menu_settings");
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
            } return true;
            case R.id.menu_help: {
                analyze("menu_help");
                Intent i = new Intent(this, HelpActivity.class);
                startActivity(i);
            } return true;
            default:
                return false;
        }
    }

    /**
     * Reports the menu choice as a SHARE event whose VALUE parameter carries the item name.
     */
    private void analyze(String msg) {
        if (mFirebaseAnalytics != null) {
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.VALUE, msg);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, b);
        }
    }
}
