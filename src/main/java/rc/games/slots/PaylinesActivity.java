/*
 * Shows the payline chart image for the current theme, on a background and status bar coloured to
 * match that theme.
 */
package rc.games.slots;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class PaylinesActivity extends Activity 
{
	private static final String TAG = "PaylinesActivity";
	private static final boolean DEBUG = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Defaults from the preferences XML are written only when they are not already set.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        setContentView(R.layout.paylines);
        View v = findViewById(R.id.paylines_layout);
        v.setBackgroundColor(ThemeManager.getThemeColor());
        // setStatusBarColor is available from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) 
        	getWindow().setStatusBarColor(ThemeManager.getStatusBarColor());

        ImageView pl = (ImageView) v.findViewById(R.id.paylines);
        pl.setImageResource(ThemeManager.getPaylines());
        
	}//onCreate
}//PaylinesActivity
