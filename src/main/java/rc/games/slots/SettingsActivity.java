/*
 * Shows the preference screen and applies changes as they happen: credits and mute go to the
 * shared statistics and ThemeManager, and the theme is re-read after every change so the window
 * colours follow it. The change listener is held only between onResume and onPause.
 */
package rc.games.slots;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity 
			 		          implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String TAG = "SettingsPrefActivity";
	private static final boolean DEBUG = false;
	private SharedPreferences sharedPreferences;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Below API 11 the preferences are inflated directly into the activity; otherwise a
		// fragment replaces the content view.
		if (Build.VERSION.SDK_INT < 11) 
            addPreferencesFromResource(R.xml.preferences);
        else
        	//noinspection ResourceType
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getThemeColor()));
		if (android.os.Build.VERSION.SDK_INT >= 21) 
        	getWindow().setStatusBarColor(ThemeManager.getStatusBarColor());
	}	//onCreate
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) 
	{
		
		if (key.equals(Global.KEY_CREDITS))
		{
			// Non-digits are stripped before parsing, so "1,250" becomes 1250; an empty result or
			// a number too large for int fails parsing and leaves credits at 0.
			String creditString = sharedPreferences.getString(key, "0").replaceAll("\\D", "");
			int newCredits = 0;
			try { newCredits = Integer.parseInt(creditString); }
			catch (NumberFormatException e) {}
			// Capped at 99999999, so 123456789 becomes 99999999.
			newCredits = Math.min(newCredits, 99999999);	//8 significant digits
			Global.statistics.setCredits(newCredits);
		}
		else if (key.equals(Global.KEY_MUTE))
		{
			ThemeManager.setMute(sharedPreferences.getBoolean(key, Global.DEFAULT_MUTE));
		}

		// This runs for every key, not only the theme, so colours are refreshed on any change.
		String theme = sharedPreferences.getString(Global.KEY_THEME, Global.DEFAULT_THEME);
		ThemeManager.current(theme);

		if (android.os.Build.VERSION.SDK_INT >= 21) 
        	getWindow().setStatusBarColor(ThemeManager.getStatusBarColor());
		getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.getThemeColor()));
				
	}//onSharedPreferenceChanged
	
    @Override
    public void onPause() 
    {
    	// Unregistering here means changes made while the screen is hidden are not handled by this
    	// activity.
    	sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    	super.onPause();
    }

    @Override
    public void onResume() 
    {
    	sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

	/**
	 * Used from API 11 up to load the same preferences XML.
	 */
	@SuppressLint("NewApi") 
	public static class SettingsFragment extends PreferenceFragment
	{
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        addPreferencesFromResource(R.xml.preferences);
	    }
	}	//SettingsFragment
	
}	//SettingsActivity
