/*
 * Builds a static help screen: it applies the current theme colours, then fills three text views
 * from HTML strings, namely a version line built from the package info, a dedication paragraph and
 * the longer help body, each rendered through Html.fromHtml.
 */
package rc.games.slots;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class HelpActivity extends Activity 
{
	private static final String TAG = "HelpActivity";
	private static final boolean DEBUG = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to stay ahead of
		// the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// With readAgain false, default values from the preferences XML are written only if they
		// have not been set before, so user choices survive.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        
        setContentView(R.layout.help);
        View v = findViewById(R.id.help_layout);
        // The background and, on API 21 and later where the call exists, the status bar take their
        // colours from the active theme.
        v.setBackgroundColor(ThemeManager.getThemeColor());
        if (android.os.Build.VERSION.SDK_INT >= 21) 
           getWindow().setStatusBarColor(ThemeManager.getStatusBarColor());
        
        String appName = getString(R.string.app_name);
        // Placeholders are filled in order: app name, package versionName, developer string.
        String versionText = "%s <br>v%s by %s";
        String developer = getString(R.string.app_developer);
		// If the package lookup fails, the version line is left empty instead of showing raw %s
		// placeholders.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionText = String.format(versionText, appName, pInfo.versionName, developer); 
		} 
		catch (PackageManager.NameNotFoundException e) 
		{ versionText = ""; }
		
		TextView version = (TextView) v.findViewById(R.id.version);
		version.setText(Html.fromHtml(versionText));			  				
		
		TextView dedication = (TextView) v.findViewById(R.id.dedication);
		String dedicationText = "<p>"+getString(R.string.about_dedication)+"</p>" +
						 "<p>Simple Slots is a casino style slot machine with a simple interface.</p>" ;
		
		Spanned html;
    	// FROM_HTML_MODE_LEGACY exists from API 24; older devices use the single-argument
    	// fromHtml.
    	if (android.os.Build.VERSION.SDK_INT >= 24) 
    		html = Html.fromHtml(dedicationText, Html.FROM_HTML_MODE_LEGACY); 
    	else                  			
    		html = Html.fromHtml(dedicationText);
		dedication.setText(html);

		// The body is assembled as HTML in one buffer and rendered once into the help view.
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<p>Remember playing the classic slot machines where you pulled the arm " +
				  "and felt the weight of your spoils? Simple Slots harkens back to a simpler slot " +
				  "machine then you find in many of the casinos today.<p>");
		sb.append("<p>Simply tap to choose how many play lines (three horizontal and two diagonal) " +
				  "and the number of credits you're willing to wager, tap Spin and you're off into your very own casino world.</p>" );
		sb.append("<p>Tap the gear icon next to the Simple Slots title or the menu button on " +
		  		  "your device for options including:</p>");
		sb.append("<p><b>Settings/Preferences:</b><br>");
		sb.append("Choose from themes such as casino, fruit, or hearts, mute the sound or cheat!.</p>");
		sb.append("<p><b>Paylines:</b><br>");
		sb.append("See which symbols you need and how they payout.</p>");
		sb.append("<p><b>Statistics:</b><br>" );
		sb.append("See how much you've bet and with what frequency you're winning.</p>");
		sb.append("<p><b>Legal</b></p>" );
		sb.append("<p>"+getString(R.string.about_credits)+"</p>");
		sb.append("<p>Simple Slots&copy; 2011-2016 Alex Sample, All rights reserved.</p>" +
				"<p>http://slots-author.example</p>");
		sb.append("<p><b>Thanks for Playing!</b></p>");
		
		TextView text = (TextView) v.findViewById(R.id.help);
    	if (android.os.Build.VERSION.SDK_INT >= 24) 
    		html = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY); 
    	else                  			
    		html = Html.fromHtml(sb.toString());
		text.setText(html);
		
		// Focus goes to the root layout once all the texts are set.
		v.requestFocus();
	}	//onCreate
	    
}
