/*
 * Plays the main screen through its real buttons, dialogs and trackball while a game thread draws
 * the reels onto a bitmap, and checks the views, saved preferences, sounds and Global.statistics.
 * Most tests first seed the saved game with save, since Slots loads credits, bet per line and
 * lines from its preferences when it starts. SurfaceHost advances the clock and waits for frames,
 * because view text changes only after the game thread draws and posts to the main looper.
 * shownPayout recomputes a spin's pay from the visible symbols, and payoutUnderWay spins until a
 * win is still being counted up.
 */
package rc.games.slots;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.games.slots.SurfaceHost.background;
import static rc.games.slots.SurfaceHost.save;
import static rc.games.slots.SurfaceHost.sounds;
import static rc.games.slots.SurfaceHost.text;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the main screen, played through its real buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SlotsTest {

  @After
  public void tearDown() {
    SurfaceHost.end();
  }

  @Test
  public void startRestoresTheSavedGameAndAppliesTheTheme() {
    save(1234, 3, 2);
    Slots slots = SurfaceHost.start().get();

    assertEquals("1234", text(slots, R.id.Credits));
    // Bet shows the total stake, 3 per line on 2 lines.
    assertEquals("6", text(slots, R.id.Bet));
    assertEquals("0", text(slots, R.id.Win));
    assertEquals(R.drawable.casino_bg, background(slots.findViewById(R.id.layout)));
    Button spin = (Button) slots.findViewById(R.id.SpinButton);
    assertEquals(R.drawable.casino_button, background(spin));
    assertEquals(Color.WHITE, spin.getCurrentTextColor());
    assertEquals(Color.parseColor("#044B04"), slots.getWindow().getStatusBarColor());
    ColorDrawable window = (ColorDrawable) slots.getWindow().getDecorView().getBackground();
    assertEquals(Color.parseColor("#044004"), window.getColor());
    LinearLayout ads = (LinearLayout) slots.findViewById(R.id.adLayout);
    assertTrue(ads.getChildAt(0) instanceof AdView);
  }

  @Test
  public void betDialogSetsTheBetPerLine() {
    save(2000, 1, 2);
    Slots slots = SurfaceHost.start().get();

    slots.findViewById(R.id.BetButton).performClick();
    // Position 2 is the third item, 3, giving a total bet of 3 times 2 = 6.
    choose(5, 2);

    assertEquals(3, Global.statistics.getBetPerLine());
    assertTrue(sounds().wasResourcePlayed(R.raw.coin));
    // The Bet text changes only after the game thread draws a frame and its message reaches the
    // main looper.
    SurfaceHost.frame((SlotsView) slots.findViewById(R.id.SlotsView));
    assertEquals("6", text(slots, R.id.Bet));
  }

  @Test
  public void linesDialogSetsTheLinesPlayed() {
    save(2000, 1, 1);
    Slots slots = SurfaceHost.start().get();

    slots.findViewById(R.id.LinesButton).performClick();
    // Position 4 picks 5 lines; at 1 per line the Bet view then reads 5.
    choose(5, 4);

    assertEquals(5, Global.statistics.getLines());
    SurfaceHost.frame((SlotsView) slots.findViewById(R.id.SlotsView));
    assertEquals("5", text(slots, R.id.Bet));
  }

  @Test
  public void spinPaysTheLinesPlayedAndTheTrackballSpinsToo() {
    save(2000, 1, 5);
    Slots slots = SurfaceHost.start().get();
    SlotsView view = (SlotsView) slots.findViewById(R.id.SlotsView);
    // Loops until a spin pays, at most ten times; the seeded game makes each spin cost 1 on each
    // of 5 lines.
    int payout = 0;
    for (int spins = 1; spins <= 10 && payout == 0; spins++) {
      int credits = Global.statistics.getCredits();
      sounds().clearPlayed();
      slots.findViewById(R.id.SpinButton).performClick();
      // The stake is taken as soon as Spin is pressed, before the reels stop.
      assertEquals(credits - 5, Global.statistics.getCredits());
      assertEquals(spins, Global.statistics.getTotalSpins());

      SurfaceHost.play(view);
      int stops = sounds().getResourcePlaybacks(R.raw.stop).size()
          + sounds().getResourcePlaybacks(R.raw.hit).size();
      assertEquals("three sounds as each reel stops, one for the check", 10, stops);
      // The expected payout comes from the symbols on screen and Payline rather than from the
      // game's own sum.
      payout = shownPayout(view);
      assertEquals(String.valueOf(credits - 5 + payout), text(slots, R.id.Credits));
      assertEquals(String.valueOf(payout), text(slots, R.id.Win));
    }
    assertTrue("five lines win within ten spins", payout > 0);

    int spins = Global.statistics.getTotalSpins();
    // A trackball move of 1 along x starts another spin without the button.
    slots.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 0, 0));
    assertEquals(spins + 1, Global.statistics.getTotalSpins());
  }

  @Test
  public void soundButtonMutesAndUnmutes() {
    Slots slots = SurfaceHost.start().get();
    Button sound = (Button) slots.findViewById(R.id.MuteButton);

    sound.performClick();
    assertTrue(ThemeManager.isMuted());
    // Mute lives in the default shared preferences, not in the Slots file; the opposite defaults
    // on the two reads make a missing key fail both checks.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(slots).getBoolean("_muteIndex", false));
    assertEquals(R.drawable.sound_off_btn, background(sound));

    sound.performClick();
    assertFalse(ThemeManager.isMuted());
    assertFalse(PreferenceManager.getDefaultSharedPreferences(slots).getBoolean("_muteIndex", true));
    assertEquals(R.drawable.sound_on_btn, background(sound));
  }

  @Test
  public void gameStateIsSavedOnPauseAndRestoredOnStart() {
    save(2000, 2, 3);
    // No surface is given, since taking the stake needs no game thread.
    ActivityController<Slots> first = Robolectric.buildActivity(Slots.class).setup();
    first.get().findViewById(R.id.SpinButton).performClick();
    first.pause();
    // Clearing memory after the pause saves the game proves the second activity reads it back from
    // storage: 2000 minus 2 times 3 = 1994.
    Global.statistics.resetStatistics();

    Robolectric.buildActivity(Slots.class).setup();
    assertEquals(1994, Global.statistics.getCredits());
    assertEquals(2, Global.statistics.getBetPerLine());
    assertEquals(3, Global.statistics.getLines());
    assertEquals(1, Global.statistics.getTotalSpins());
  }

  @Test
  public void pressesWhileTheReelsSpinAreRefusedAndAPressSettlesAPayout() {
    save(2000, 5, 5);
    Slots slots = SurfaceHost.start().get();
    SlotsView view = (SlotsView) slots.findViewById(R.id.SlotsView);
    slots.findViewById(R.id.SpinButton).performClick();
    // The first press started a spin costing 5 times 5 = 25; clearing the played sounds leaves
    // only what the second press makes.
    sounds().clearPlayed();

    slots.findViewById(R.id.SpinButton).performClick();
    assertTrue(sounds().wasResourcePlayed(R.raw.error));
    assertEquals(1975, Global.statistics.getCredits());
    assertEquals(1, Global.statistics.getTotalSpins());

    int payout = payoutUnderWay(slots, view);
    int spins = Global.statistics.getTotalSpins();
    // A press during the count-up ends it at once: the reels return to stopped, no new spin
    // starts, and after a frame Win shows the whole payout.
    slots.findViewById(R.id.SpinButton).performClick();
    assertEquals(1, SurfaceHost.state(view));
    assertEquals(spins, Global.statistics.getTotalSpins());
    SurfaceHost.frame(view);
    assertEquals(String.valueOf(payout), text(slots, R.id.Win));
  }

  @Test
  public void pausingSettlesAPayoutUnderWay() {
    save(2000, 5, 5);
    ActivityController<Slots> controller = SurfaceHost.start();
    SlotsView view = (SlotsView) controller.get().findViewById(R.id.SlotsView);
    int payout = payoutUnderWay(controller.get(), view);

    // Pausing during the count-up pays the rest into Win and leaves the reels stopped.
    controller.pause();
    assertEquals(1, SurfaceHost.state(view));
    assertEquals(payout, Global.statistics.getWin());
  }

  @Test
  public void reelSeparatorsStandInTheGapsBetweenTheReels() {
    SlotsView view = (SlotsView) SurfaceHost.start().get().findViewById(R.id.SlotsView);
    Object reels = SurfaceHost.reels(view);
    Rect first = ((ShapeDrawable) SurfaceHost.field(SlotsView.Reels.class, "_reelLine1", reels)).getBounds();
    Rect second = ((ShapeDrawable) SurfaceHost.field(SlotsView.Reels.class, "_reelLine2", reels)).getBounds();
    // Reel i starts at i * (symbol width + separator); first.left is the symbol width.
    int step = first.left + first.width();
    // With symbols 100 wide and 10-pixel separators, the first separator spans 100 to 110, so step
    // is 110 and the second starts at 210.
    assertEquals(first.width(), second.width());
    assertEquals(step + first.left, second.left);
  }

  @Test
  public void lowCreditsAreToppedUpAndABetOfZeroCannotSpin() {
    save(20, 1, 1);
    Slots slots = SurfaceHost.start().get();
    // Twenty credits on 1 times 1 triggers a 2000-credit top-up before the stake of 1 is taken,
    // leaving 1999.
    slots.findViewById(R.id.SpinButton).performClick();
    // Runs what the press posted to the main looper, so the toast exists before it is read.
    shadowOf(getMainLooper()).idle();
    assertEquals("You have been given 2000 complimentary credits.", ShadowToast.getTextOfLatestToast());
    assertEquals(1999, Global.statistics.getCredits());

    save(2000, 0, 1);
    // A second Slots starts over the first; each shadow is kept in SurfaceHost's list, so tearDown
    // ends both game threads.
    slots = SurfaceHost.start().get();
    slots.findViewById(R.id.SpinButton).performClick();
    // A bet of 0 per line is refused with the error sound, taking no credits and counting no spin.
    assertTrue(sounds().wasResourcePlayed(R.raw.error));
    assertEquals(2000, Global.statistics.getCredits());
    assertEquals(0, Global.statistics.getTotalSpins());
  }

  /** Checks the dialog offers 1 to count and picks the item at the given position. */
  private static void choose(int count, int position) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = dialog.getListView();
    // Positions are zero-based while item text starts at 1, so position p selects p + 1.
    assertEquals(count, list.getCount());
    for (int i = 0; i < count; i++)
      assertEquals(String.valueOf(i + 1), list.getItemAtPosition(i));
    list.performItemClick(null, position, position);
  }

  /** What the lines played pay for the symbols the reels show, worked out with Payline. */
  private static int shownPayout(SlotsView view) {
    SlotsView.Reels reels = SurfaceHost.reels(view);
    // Row index on each reel for the five lines in order; only the first getLines() rows are used,
    // as unplayed lines never pay.
    int[][] rows = {{1, 1, 1}, {2, 2, 2}, {0, 0, 0}, {0, 1, 2}, {2, 1, 0}};
    LineCheck[] lines = new LineCheck[Global.statistics.getLines()];
    for (int i = 0; i < lines.length; i++)
      lines[i] = new LineCheck(reels.getReel(0, rows[i][0]), reels.getReel(1, rows[i][1]),
          reels.getReel(2, rows[i][2]));
    int payout = 0;
    // WinningLines reads the bet and lines from Global.statistics, so the sum is at the current
    // bet per line.
    for (WinningLine line : Payline.WinningLines(lines))
      payout += line.payoff();
    return payout;
  }

  /** Spins until the reels stop on a win, and returns the payout being counted up. */
  private static int payoutUnderWay(Slots slots, SlotsView view) {
    for (int spins = 0; spins < 10; spins++) {
      // Spin is pressed only when the reels are stopped; in the press test they are already
      // spinning on the first pass.
      if (SurfaceHost.state(view) == 1)
        slots.findViewById(R.id.SpinButton).performClick();
      // Credits are read after the press has taken the stake, so the difference once stopped is
      // exactly the payout.
      int credits = Global.statistics.getCredits();
      if (SurfaceHost.spinToStop(view)) {
        int payout = Global.statistics.getCredits() - credits;
        // Credits take the whole payout when the reels stop while Win counts up, so Win below it
        // shows the count is still running.
        assertTrue(Global.statistics.getWin() < payout);
        return payout;
      }
    }
    throw new AssertionError("five lines win within ten spins");
  }
}
