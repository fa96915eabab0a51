/*
 * Checks the game rules without a screen: how a Payline pattern matches three reel symbols, how
 * WinningLines picks one payout for each played line at the current bet, and how Global.statistics
 * decides whether a spin is covered, counts a payout up and formats percentages. Global.statistics
 * is one static object shared by every test, so each statistics test starts with resetStatistics.
 */
package rc.games.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paytable and the statistics rules the spins rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  /**
   * In a pattern, symbol 0 matches any reel symbol.
   */
  private static final int WILD = 0;

  @Test
  public void paylinesMatchExactlyOrThroughTheWildCard() {
    assertTrue(new Payline(7, 7, 7, 1, 1, 1, 1, 1, 2).matches(new LineCheck(7, 7, 7)));
    assertFalse(new Payline(7, 7, 7, 1, 1, 1, 1, 1, 2).matches(new LineCheck(7, 7, 6)));

    Payline anyTwo = new Payline(2, WILD, WILD, 1, 2, 3, 4, 5, 1);
    assertTrue(anyTwo.matches(new LineCheck(5, 2, 3)));
    assertTrue(anyTwo.matches(new LineCheck(4, 6, 2)));
    assertFalse(anyTwo.matches(new LineCheck(3, 4, 5)));

    Payline twoTwos = new Payline(2, 2, WILD, 2, 4, 6, 8, 10, 1);
    // Matching ignores position: (2,5,2) holds two 2s and so matches (2,2,WILD), though its middle
    // symbol is 5.
    assertTrue(twoTwos.matches(new LineCheck(2, 5, 2)));
    assertFalse(twoTwos.matches(new LineCheck(2, 5, 6)));
  }

  @Test
  public void theHighestPaylineWinsEachPlayedLineAtTheBetPerLine() {
    Global.statistics.resetStatistics();
    // WinningLines reads the line count from Global.statistics, so only the first two LineChecks
    // are tried and the winning 7,7,7 at index 2 is skipped.
    Global.statistics.setLines(2);
    Global.statistics.setBet(3);
    LineCheck[] lines = {new LineCheck(2, 2, 2), new LineCheck(6, 2, 2), new LineCheck(7, 7, 7)};

    ArrayList<WinningLine> won = Payline.WinningLines(lines);
    assertEquals("the third line is not played", 2, won.size());
    assertEquals(0, won.get(0).index());
    assertEquals("2,2,2 pays 10 at a bet of 3, not 2,2,wild's 6", 10, won.get(0).payoff());
    assertEquals(1, won.get(1).index());
    // Each played line yields at most one WinningLine, keeping the line's index and its best
    // payoff; 6,2,2 gets the 6 that two 2s earn at a bet of 3, the third of twoTwos' 2,4,6,8,10.
    assertEquals(6, won.get(1).payoff());
  }

  @Test
  public void aSpinIsCoveredOnlyByTheBetTimesTheLines() {
    Global.statistics.resetStatistics();
    Global.statistics.setBet(3);
    Global.statistics.setLines(5);
    Global.statistics.setCredits(14);
    assertFalse(Global.statistics.canCoverBet());
    Global.statistics.setCredits(15);
    assertTrue(Global.statistics.canCoverBet());
  }

  @Test
  public void largePayoutsCountUpInFivesThenOnes() {
    Global.statistics.resetStatistics();
    for (int i = 0; i < 59; i++)
      Global.statistics.incrementWin(300);
    // Each of the 59 calls adds 5 toward 300, reaching 295; once only 5 remain, the next call adds
    // just 1.
    assertEquals(295, Global.statistics.getWin());
    Global.statistics.incrementWin(300);
    assertEquals(296, Global.statistics.getWin());

    Global.statistics.resetStatistics();
    // A payout of 200 counts by ones from the first call, so the fives apply only to larger
    // payouts.
    Global.statistics.incrementWin(200);
    assertEquals(1, Global.statistics.getWin());
  }

  @Test
  public void percentagesReadZeroUntilSomethingIsBetThenTwoDecimals() {
    Global.statistics.resetStatistics();
    assertEquals("0", Global.statistics.getSessionPaybackPercentStr());
    assertEquals("0", Global.statistics.getSessionWinPercentStr());
    assertEquals("0", Global.statistics.getTotalPaybackPercentStr());
    assertEquals("0", Global.statistics.getTotalWinPercentStr());

    Global.statistics.setBet(2);
    Global.statistics.setLines(5);
    Global.statistics.startSpin();
    Global.statistics.won(9);
    Global.statistics.startSpin();
    // Two spins at 2 on 5 lines bet 20, and 9 paid gives 45.00%; 1 win in 2 spins gives 50.00%.
    // The totals agree because nothing else was counted after the reset.
    assertEquals("45.00%", Global.statistics.getSessionPaybackPercentStr());
    assertEquals("50.00%", Global.statistics.getSessionWinPercentStr());
    assertEquals("45.00%", Global.statistics.getTotalPaybackPercentStr());
    assertEquals("50.00%", Global.statistics.getTotalWinPercentStr());
  }
}
