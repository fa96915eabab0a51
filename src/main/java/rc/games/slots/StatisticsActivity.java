/*
 * Shows a read-only screen of slot statistics: onCreate applies the current ThemeManager colors,
 * then copies twelve preformatted strings from the shared Global.statistics object into the stats
 * layout, six for the current session and six for all play. Nothing is refreshed after creation,
 * so the figures are a snapshot taken when the activity opens.
 */
package rc.games.slots;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class StatisticsActivity extends Activity {

  private static final String TAG = "StatisticsActivity";
  private static final boolean DEBUG = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because Android throws if a window feature is requested
    // after content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // The false flag applies preference defaults only if they have never been applied, so values
    // the user has already changed are kept.
    PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    setContentView(R.layout.stats);
    View mainView = findViewById(R.id.stats_layout);
    mainView.setBackgroundColor(ThemeManager.getThemeColor());
    
    // Window.setStatusBarColor exists only from API 21, so older devices keep the default status
    // bar color.
    if (Build.VERSION.SDK_INT >= 21) {
	    Window window = getWindow(); 
	    window.setStatusBarColor(ThemeManager.getStatusBarColor());	
	}
    
    // Each lookup searches within mainView, and the one variable is reused for every field,
    // filling the six session values first and then the six overall ones.
    TextView textView = null;
    textView = (TextView) mainView.findViewById(R.id.stats_session_paid);
    textView.setText(Global.statistics.getSessionPaidStr());
    textView = (TextView) mainView.findViewById(R.id.stats_session_bet);
    textView.setText(Global.statistics.getSessionBetStr());
    textView = (TextView) mainView.findViewById(R.id.stats_session_paybackPercent);
    textView.setText(Global.statistics.getSessionPaybackPercentStr());
    textView = (TextView) mainView.findViewById(R.id.stats_session_wins);
    textView.setText(Global.statistics.getSessionWinsStr());
    textView = (TextView) mainView.findViewById(R.id.stats_session_spins);
    textView.setText(Global.statistics.getSessionSpinsStr());
    textView = (TextView) mainView.findViewById(R.id.stats_session_winPercent);
    textView.setText(Global.statistics.getSessionWinPercentStr());

    textView = (TextView) mainView.findViewById(R.id.stats_overall_paid);
    textView.setText(Global.statistics.getTotalPaidStr());
    textView = (TextView) mainView.findViewById(R.id.stats_overall_bet);
    textView.setText(Global.statistics.getTotalBetStr());
    textView = (TextView) mainView.findViewById(R.id.stats_overall_paybackPercent);
    textView.setText(Global.statistics.getTotalPaybackPercentStr());
    textView = (TextView) mainView.findViewById(R.id.stats_overall_wins);
    textView.setText(Global.statistics.getTotalWinsStr());
    textView = (TextView) mainView.findViewById(R.id.stats_overall_spins);
    textView.setText(Global.statistics.getTotalSpinsStr());
    textView = (TextView) mainView.findViewById(R.id.stats_overall_winPercent);
    textView.setText(Global.statistics.getTotalWinPercentStr());
    
    mainView.requestFocus();
  }

}
