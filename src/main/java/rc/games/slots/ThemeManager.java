/*
 * Static front door for theme and sound, so callers can ask for the current theme's resources and
 * colors, or for sound playback, without holding a Theme or SoundManager themselves. initialize
 * reads the saved theme and mute setting from the default shared preferences, builds the
 * SoundManager and then hands over to the slots view. onDestroy tears the shared state down. Every
 * theme getter goes through current(), which falls back to the Casino theme when none is set, and
 * every sound call is skipped while no SoundManager exists.
 */
package rc.games.slots;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ThemeManager {

  private static final String TAG = "ThemeManager";
  private static final boolean DEBUG = false;

  private static SoundManager gSoundManager;

  private static Theme current;

  /**
   * Order matters here. Preferences are migrated first, and the theme is chosen before the view's
   * initializeTheme runs, so any getter it calls sees the stored theme. Mute is set on the
   * SoundManager right after it is built.
   */
  static void initialize(final Context context, final SlotsView aSlotsView) {

    SharedPreferences gSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    migrate(gSharedPreferences);

    gSoundManager = new SoundManager();
    gSoundManager.initSounds(context);

    Theme.initialize();
    current(gSharedPreferences.getString(Global.KEY_THEME, Global.DEFAULT_THEME));

    gSoundManager.setMute(gSharedPreferences.getBoolean(Global.KEY_MUTE, Global.DEFAULT_MUTE));
    aSlotsView.initializeTheme(false);
  }

  private static void migrate(SharedPreferences gSharedPreferences) {
    // Removes the stored _frameIndex entry only when it is present, and apply saves the change in
    // the background without blocking.
    if (gSharedPreferences.contains("_frameIndex")) {
      SharedPreferences.Editor editor = gSharedPreferences.edit();
      editor.remove("_frameIndex");
      editor.apply();
    }
  }
  
  private static Theme current() {
    if (current == null) {
      // Will default to the Casino theme
      current = Theme.get(Global.CASINO);
    }
    return current;
  }

  protected static String getName() {
    return current().getName();
  }

  /**
   * An unknown name makes Theme.get return null, so the Casino theme is used instead; a saved name
   * that is not among the three registry keys still yields a usable theme.
   */
  static void current(String name) {
    current = Theme.get(name);
    if (current == null) {
      current = Theme.get(Global.CASINO);
    }
  }

  /**
   * After this runs, current() falls back to Casino again, isMuted reports true, and every play or
   * stop call does nothing until initialize runs again.
   */
  protected static void onDestroy() {

    if (gSoundManager != null)
      gSoundManager.onDestroy();
    gSoundManager = null;

    current = null;
  }

  /**
   * Builds a new array on each call, with three rows of twelve entries, so a caller may change its
   * copy without affecting later calls. The values run from 1 to 7, and the wild card value 0
   * returned by getWildCardSymbol does not appear.
   */
  static int[][] reelSymbols() {    
	int[][] reelSymbols = {
    		{1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7}, 
    		{1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7}, 
    		{1, 1, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7}
    		};
	return (reelSymbols);
  }
  
  /*********************************************************************
   * BACKGROUND
   ********************************************************************/

  protected static int getBackground() {
    return (current().getBackground().getBackground());
  }

  protected static String getBackgroundName() {
    return (current().getBackground().getName());
  }

  /*********************************************************************
   * BUTTON
   ********************************************************************/

  protected static int getButton() {
    return (current().getBackground().getButton());
  }

  /*********************************************************************
   * FRAME
   ********************************************************************/
  
  static int getFrame() {
    return (current().getBackground().getFrame());
  }

  static int getTextColor() {
    return (current().getBackground().getTextColor());
  }

  static int getFrameColor() {
    return (current().getBackground().getFrameColor());
  }
  
  static int getThemeColor() {
    return (current().getBackground().getThemeColor());
  }

  static int getStatusBarColor() {
    return (current().getBackground().getStatusBarColor());
  }  

  /*********************************************************************
   * SYMBOL
   ********************************************************************/

  protected static String getSymbolName() {
    return (current().getSymbol().getName());
  }

  protected static int getPaylines() {
    return (current().getSymbol().getPaylines());
  }

  static int getResource(final int symbolIndex) {
    return (current().getSymbol().getResource(symbolIndex));
  }

  /**
   * 7 is the top index of the eight-entry symbol resource array in ThemeSymbol, so getResource
   * accepts indices 0 through this value.
   */
  static int getHighestSymbol() {
    return (7);
  }

  static int getWildCardSymbol() {
    return (0);
  }

  /*********************************************************************
   * SOUND
   ********************************************************************/

  static boolean isMuted() {
    // With no SoundManager in place, sound is reported as muted.
    if (gSoundManager == null) // Shouldn't happen but just in case.
      return (true);
    else
      return gSoundManager.isMuted();
  }

  static void setMute(boolean mute) {
    if (gSoundManager != null)
      gSoundManager.setMute(mute);
  }

  static void setFocus(final boolean isActivityFocused) {
    if (gSoundManager != null)
      gSoundManager.setFocus(isActivityFocused);
  }

  static void toggleSound() {
    if (gSoundManager != null)
      gSoundManager.toggleSound();
  }

  static void playCoin() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_COIN);
  }

  static void playError() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_ERROR);
  }

  static void playStart() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_START);
  }

  static void playStop() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_STOP);
  }

  static void playHit() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_HIT);
  }

  static void playWin1() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_WIN1);
  }

  static void playWin2() {
    if (gSoundManager != null)
      gSoundManager.playSound(SoundManager.SND_WIN2);
  }

  static void stopWin1() {
    if (gSoundManager != null)
      gSoundManager.stopSound(SoundManager.SND_WIN1);
  }

  static void stopWin2() {
    if (gSoundManager != null)
      gSoundManager.stopSound(SoundManager.SND_WIN2);
  }

}
