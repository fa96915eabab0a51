/*
 * Pairs a won line's index with the Payline it matched, passing winningSound and payoff requests
 * straight through to that payline.
 */
package rc.games.slots;

public class WinningLine {

  private int lineWon;
  private Payline payline;
  
  protected WinningLine(final int index, final Payline paylineMatched) {
    lineWon = index;
    payline = paylineMatched;
  }

  protected int index() {
  	return lineWon;
  }

  protected int winningSound() {
  	return payline.winningSound();
  }

  protected int payoff() {
  	return payline.payoff();
  }

}
