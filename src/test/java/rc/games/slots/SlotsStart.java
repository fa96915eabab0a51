package rc.games.slots;

import static rc.games.slots.SurfaceHost.text;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the game under Robolectric as the host would. It launches Slots, gives its reels
 * a surface, presses Spin, lets the clock run until the reels have stopped and the win is paid,
 * and prints what the screen's Credits, Bet and Win show before and after the spin.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotsStart {

  @After
  public void tearDown() {
    SurfaceHost.end();
  }

  @Test
  public void start() {
    ActivityController<Slots> controller = SurfaceHost.start();
    Slots slots = controller.get();
    SlotsView view = (SlotsView) slots.findViewById(R.id.SlotsView);
    print("Before the spin:", slots);
    slots.findViewById(R.id.SpinButton).performClick();
    SurfaceHost.play(view);
    print("After the spin: ", slots);
    controller.pause().stop().destroy();
  }

  private static void print(String when, Slots slots) {
    System.out.println(when + " Credits " + text(slots, R.id.Credits) + "  Bet "
        + text(slots, R.id.Bet) + "  Win " + text(slots, R.id.Win));
  }
}
