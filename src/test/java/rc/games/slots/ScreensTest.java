/*
 * Opens each of the four secondary screens through Slots' options dialog and its options menu,
 * then checks what the paylines, statistics, settings and help screens show, the two debug menu
 * items, and that settings changes reach the running game. Tests that draw or spin start Slots
 * through SurfaceHost so a game thread runs; the others build the activity alone. tearDown clears
 * the static simulation flag and ends every game thread so neither carries into the next test.
 */
package rc.games.slots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.games.slots.SurfaceHost.background;
import static rc.games.slots.SurfaceHost.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The options dialog, the menu and the four screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  /**
   * Ordered as both the dialog and the menu list their items, so a test indexes it with the item
   * position.
   */
  private static final Class<?>[] SCREENS = {PaylinesActivity.class, StatisticsActivity.class,
      SettingsActivity.class, HelpActivity.class};

  @After
  public void tearDown() {
    Global.SIMULATION_RUNNING = false;
    SurfaceHost.end();
  }

  @Test
  public void optionsDialogOpensEachScreen() {
    Slots slots = Robolectric.buildActivity(Slots.class).setup().get();
    String[] titles = {"Paylines", "Statistics", "Preferences", "Help"};
    for (int i = 0; i < titles.length; i++)
      assertEquals(SCREENS[i].getName(), option(slots, titles[i], i).getComponent().getClassName());
  }

  @Test
  public void optionsMenuOpensEachScreenAndLogsTheChoice() {
    Slots slots = Robolectric.buildActivity(Slots.class).setup().get();
    Menu menu = new RoboMenu(slots);
    slots.onCreateOptionsMenu(menu);
    // The menu's third item reads Settings where the dialog's reads Preferences; both start
    // SettingsActivity.
    String[] titles = {"Paylines", "Statistics", "Settings", "Help"};
    String[] logged = {"menu_paylines", "menu_stats", "menu_settings", "menu_help"};
    assertEquals(titles.length, menu.size());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], menu.getItem(i).getTitle());
      assertTrue(slots.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i)));
      assertEquals(SCREENS[i].getName(),
          shadowOf(slots).getNextStartedActivity().getComponent().getClassName());
      // Each selection logs one event under this tag, so the i-th log belongs to the i-th item;
      // logEvent writes the event name, then key=value for each parameter.
      String log = ShadowLog.getLogsForTag("FirebaseAnalytics").get(i).msg;
      assertEquals("share value=" + logged[i], log);
    }
  }

  @Test
  public void debugMenuItemsResetTheStatisticsAndRunTheSimulation() {
    ActivityController<Slots> controller = SurfaceHost.start();
    Slots slots = controller.get();
    Global.statistics.setCredits(50);
    shadowOf(slots).clickMenuItem(R.id.resetStatistics);
    assertEquals(2000, Global.statistics.getCredits());
    assertEquals(1, Global.statistics.getBetPerLine());
    assertEquals(1, Global.statistics.getLines());

    // Twenty credits is low enough that the next spin first grants 2000 complimentary credits, as
    // the toast shows.
    Global.statistics.setCredits(20);
    shadowOf(slots).clickMenuItem(R.id.runSimulation);
    // A single 100 ms step lets the simulation start a spin with no button pressed.
    SurfaceHost.step((SlotsView) slots.findViewById(R.id.SlotsView), 100);
    assertEquals("the reels spin by themselves", 1, Global.statistics.getTotalSpins());
    assertEquals("You have been given 2000 complimentary credits.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void paylinesScreenShowsTheThemesPaytable() {
    // The theme is static state read when the activity is set up, so it is chosen before
    // PaylinesActivity is built.
    ThemeManager.current(Global.HEARTS);
    Activity paylines = Robolectric.buildActivity(PaylinesActivity.class).setup().get();
    ImageView image = (ImageView) paylines.findViewById(R.id.paylines);
    assertEquals(R.drawable.hearts_paylines, shadowOf(image.getDrawable()).getCreatedFromResId());
    ColorDrawable colour = (ColorDrawable) paylines.findViewById(R.id.paylines_layout).getBackground();
    assertEquals(Color.parseColor("#800000"), colour.getColor());
  }

  @Test
  public void statisticsScreenShowsSessionAndOverallFigures() {
    // The saved game bets 2 on 5 lines, 10 a spin; Slots loads it and the stored totals at setup,
    // so both are committed before the activity is built.
    SurfaceHost.save(1000, 2, 5);
    RuntimeEnvironment.getApplication().getSharedPreferences("Slots", Activity.MODE_PRIVATE).edit()
        .putInt("_totalPaid", 90).putInt("_totalBet", 100).putInt("_totalWins", 3)
        .putInt("_totalSpins", 4).commit();
    Slots slots = Robolectric.buildActivity(Slots.class).setup().get();
    // Two spins bet 20 and one win pays 30: session payback 30/20 = 150.00%, win rate 1/2 =
    // 50.00%. Overall adds the stored totals: 120 paid over 120 bet is 100.00%, and 4 wins in 6
    // spins round to 66.67%.
    Global.statistics.startSpin();
    Global.statistics.won(30);
    Global.statistics.startSpin();

    Activity stats = Robolectric.buildActivity(StatisticsActivity.class,
        option(slots, "Statistics", 1)).setup().get();
    // Each figure's view id is stats_session_ or stats_overall_ followed by the name, resolved
    // through id().
    String[] ids = {"paid", "bet", "paybackPercent", "wins", "spins", "winPercent"};
    String[] session = {"30", "20", "150.00%", "1", "2", "50.00%"};
    String[] overall = {"120", "120", "100.00%", "4", "6", "66.67%"};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(session[i], text(stats, id(stats, "stats_session_" + ids[i])));
      assertEquals(overall[i], text(stats, id(stats, "stats_overall_" + ids[i])));
    }
  }

  @Test
  public void helpScreenShowsVersionDedicationAndHelp() {
    Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
    assertEquals("Simple Slots \nv1.0 by Alex Sample", text(help, R.id.version));
    assertTrue(text(help, R.id.dedication).startsWith(help.getString(R.string.about_dedication)));
    assertTrue(text(help, R.id.help).contains(help.getString(R.string.about_credits)));
    assertTrue(text(help, R.id.help).contains("Thanks for Playing!"));
  }

  @Test
  public void preferencesChangeCreditsMuteAndThemeAndTheGameFollows() {
    ActivityController<Slots> slots = SurfaceHost.start();
    Intent intent = option(slots.get(), "Preferences", 2);
    // Slots is paused as it would be while the settings screen covers it.
    slots.pause();
    ActivityController<SettingsActivity> settings =
        Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    // Idling the main looper lets the preference fragment be added before it is looked up.
    shadowOf(getMainLooper()).idle();
    PreferenceFragment fragment = (PreferenceFragment) settings.get().getFragmentManager()
        .findFragmentById(android.R.id.content);

    ((EditTextPreference) fragment.findPreference(Global.KEY_CREDITS)).setText("1,500x");
    // Setting the text updates the live statistics at once: non-digits are dropped, so 1,500x
    // gives 1500, and 123456789 is capped at 99999999.
    assertEquals(1500, Global.statistics.getCredits());
    ((EditTextPreference) fragment.findPreference(Global.KEY_CREDITS)).setText("123456789");
    assertEquals(99999999, Global.statistics.getCredits());
    ((CheckBoxPreference) fragment.findPreference(Global.KEY_MUTE)).setChecked(true);
    assertTrue(ThemeManager.isMuted());
    ((ListPreference) fragment.findPreference(Global.KEY_THEME)).setValue(Global.FRUIT);
    // The fruit theme recolours the settings window itself straight away, both its background and
    // its status bar.
    Window window = settings.get().getWindow();
    assertEquals(Color.parseColor("#135d80"), ((ColorDrawable) window.getDecorView().getBackground()).getColor());
    assertEquals(Color.rgb(22, 110, 152), window.getStatusBarColor());

    // Settings is destroyed before Slots resumes, the order used when returning to the game.
    settings.pause().stop().destroy();
    slots.resume();
    SlotsView view = (SlotsView) slots.get().findViewById(R.id.SlotsView);
    // The reels are drawn only by the game thread, so a whole frame is awaited before the last
    // bitmap is read; Robolectric's description of it names the drawables it drew.
    SurfaceHost.frame(view);
    assertTrue(shadowOf(SurfaceHost.lastFrame(view)).getDescription().contains("fruit_symbol_"));
    assertEquals(R.drawable.fruit_bg, background(slots.get().findViewById(R.id.layout)));
    Button bet = (Button) slots.get().findViewById(R.id.BetButton);
    assertEquals(R.drawable.fruit_button, background(bet));
    assertEquals(Color.parseColor("#333333"), bet.getCurrentTextColor());
    assertEquals(R.drawable.sound_off_btn, background(slots.get().findViewById(R.id.MuteButton)));
    assertEquals("99999999", text(slots.get(), R.id.Credits));
  }

  /** Picks an item of the options dialog by its title and returns the screen it starts. */
  private static Intent option(Slots slots, String title, int position) {
    // The title is checked before the click, so a reordered dialog fails here rather than opening
    // the wrong screen.
    slots.findViewById(R.id.OptionsButton).performClick();
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    assertEquals(title, list.getItemAtPosition(position));
    list.performItemClick(null, position, position);
    // getNextStartedActivity also removes this Intent from Robolectric's queue of started
    // activities.
    return shadowOf(slots).getNextStartedActivity();
  }

  private static int id(Activity activity, String name) {
    // Resolves a view id from its resource name, so ids can be built from strings.
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }
}
