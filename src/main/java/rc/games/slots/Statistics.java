/*
 * Keeps the game's credits, bet per line, lines, current win and running totals in static fields,
 * so every Statistics instance reads and writes the same values. restoreStatistics loads them from
 * preferences and also records them as session starting points, saveStatistics writes the current
 * values back, and resetStatistics sets both to defaults. A spin is charged by startSpin, its
 * payout counted up by incrementWin, credited by won and fixed by completePayout. Session strings
 * subtract the starting points from the totals, while total strings use the full stored values.
 */
package rc.games.slots;

import android.content.SharedPreferences;

import java.text.DecimalFormat;

public class Statistics {
    /*
     * Persisted game state keys:
     */
    private static final String STATSKEY_CREDITS = "_credits";
    private static final String STATSKEY_BET = "_bet";
    private static final String STATSKEY_WIN = "_win";
    private static final String STATSKEY_LINES = "_lines";

    private static final String STATSKEY_TOTALPAID = "_totalPaid";
    private static final String STATSKEY_TOTALBET = "_totalBet";
    private static final String STATSKEY_TOTALWINS = "_totalWins";
    private static final String STATSKEY_TOTALSPINS = "_totalSpins";

    /*
     * The current session starting points:
     */
    @SuppressWarnings("WeakerAccess")
    private static int _start_credits = Global.START_CREDITS;
    @SuppressWarnings("WeakerAccess")
    private static int _start_bet = 0;
    @SuppressWarnings("WeakerAccess")
    private static int _start_win = 0;
    @SuppressWarnings("WeakerAccess")
    private static int _start_lines = 1;

    @SuppressWarnings("WeakerAccess")
    private static int _start_totalPaid = 0;
    @SuppressWarnings("WeakerAccess")
    private static int _start_totalBet = 0;
    @SuppressWarnings("WeakerAccess")
    private static int _start_totalWins = 0;
    @SuppressWarnings("WeakerAccess")
    private static int _start_totalSpins = 0;

    /*
     * Primary game state (gets persisted):
     */
    private static int _credits = Global.START_CREDITS;
    private static int _bet = 0;
    private static int _win = 0;
    private static int _lines = 1;

    private static int _totalPaid = 0;
    private static int _totalBet = 0;
    private static int _totalWins = 0;
    private static int _totalSpins = 0;

    protected int getCredits() {
        return _credits;
    }

    protected void setCredits(int value) {
        _credits = value;
    }

    protected int getBetPerLine() {
        return _bet;
    }

    protected void setBet(int value) {
        _bet = value;
    }

    protected int getWin() {
        return _win;
    }

    protected int getLines() {
        return _lines;
    }

    protected void setLines(int value) {
        _lines = value;
    }

    /**
     * Bet per line times lines, for example 3 credits on 5 lines charges 15.
     */
    protected int getPlayerBet() {
        // actual bet charged on each spin
        return _bet * _lines;
    }

    protected int getTotalPaid() {return _totalPaid;}

    protected int getTotalBet() {return _totalBet;}

    protected int getTotalWins() {return _totalWins;}

    protected int getTotalSpins() {return _totalSpins;}

    /**
     * With 10 credits, a bet of 2 and 5 lines the charge is 10, so 10 >= 10 allows the spin.
     */
    protected Boolean canCoverBet() {
        // The credits must cover the bet on every line played. Returns false whenever the bet is 0.
        return _credits >= getPlayerBet() & _bet != 0;
    }

    /**
     * Below 25 credits the balance is replaced by Global.COMP_CREDITS rather than added to; at
     * exactly 25 nothing changes.
     */
    protected Boolean receivedAdditionalCredits() {
        Boolean result = false;
        if (_credits < 25) {
            _credits = Global.COMP_CREDITS;

            result = true;
        }

        return result;
    }

    /**
     * Credits are reduced here without a range check, so canCoverBet is the guard before a spin;
     * the win shown is cleared for the new spin.
     */
    protected void startSpin() {
        _credits -= getPlayerBet();

        // update current session spin totals
        _totalBet += getPlayerBet();
        _totalSpins += 1;

        // Reset the win.
        _win = 0;
    }

    /**
     * Payouts over 200 rise by 5 while the win is more than 5 below the payout, then by 1. For 250
     * the counter reaches 245 in steps of 5 and goes on by 1; payouts of 200 or less always step
     * by 1, and the caller decides when counting stops.
     */
    protected void incrementWin(int payout) {
        // Count large payouts up in steps of 5.
        if ((payout > 200) && (_win < payout - 5)) {
            _win += 5;
        }
        else {
            _win += 1;
        }
    }

    /**
     * Credits and the win totals change once per winning spin, separately from the displayed
     * counting.
     */
    protected void won(int payout) {
        _credits += payout;

        // update current session win totals
        _totalPaid += payout;
        _totalWins += 1;
    }

    /**
     * Sets the displayed win straight to the payout so the count always ends on the exact amount.
     */
    protected void completePayout(int payout) {
        _win = payout;
    }

    protected void saveStatistics(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(STATSKEY_CREDITS, _credits);
        editor.putInt(STATSKEY_BET, _bet);
        editor.putInt(STATSKEY_WIN, _win);
        editor.putInt(STATSKEY_LINES, _lines);
        editor.putInt(STATSKEY_TOTALPAID, _totalPaid);
        editor.putInt(STATSKEY_TOTALBET, _totalBet);
        editor.putInt(STATSKEY_TOTALWINS, _totalWins);
        editor.putInt(STATSKEY_TOTALSPINS, _totalSpins);
        editor.apply();
    }

    /**
     * Missing keys fall back to Global.START_CREDITS, a bet of 1, one line and zero for the rest.
     */
    protected void restoreStatistics(SharedPreferences settings) {
        _start_credits = settings.getInt(STATSKEY_CREDITS, Global.START_CREDITS);
        _start_bet = settings.getInt(STATSKEY_BET, 1);
        _start_win = settings.getInt(STATSKEY_WIN, 0);
        _start_lines = settings.getInt(STATSKEY_LINES, 1);
        _start_totalPaid = settings.getInt(STATSKEY_TOTALPAID, 0);
        _start_totalBet = settings.getInt(STATSKEY_TOTALBET, 0);
        _start_totalWins = settings.getInt(STATSKEY_TOTALWINS, 0);
        _start_totalSpins = settings.getInt(STATSKEY_TOTALSPINS, 0);

        // set the current game state to the stored data or defaults
        _credits = _start_credits;
        _bet = _start_bet;
        _win = _start_win;
        _lines = _start_lines;
        _totalPaid = _start_totalPaid;
        _totalBet = _start_totalBet;
        _totalWins = _start_totalWins;
        _totalSpins = _start_totalSpins;
    }

    /**
     * Chained assignments reset both current values and starting points, so session and all-time
     * figures both return to zero.
     */
    protected void resetStatistics() {
        _credits = _start_credits = Global.START_CREDITS;
        _bet = _start_bet = 1;
        _win = _start_win = 0;
        _lines = _start_lines = 1;

        _totalPaid = _start_totalPaid = 0;
        _totalBet = _start_totalBet = 0;
        _totalWins = _start_totalWins = 0;
        _totalSpins = _start_totalSpins = 0;
    }

    protected String getSessionPaidStr() {
        return Integer.toString(_totalPaid - _start_totalPaid);
    }

    protected String getSessionBetStr() {
        return Integer.toString(_totalBet - _start_totalBet);
    }

    /**
     * A session with no bets returns "0", avoiding a division by zero. Otherwise paid over bet is
     * formatted as a percentage, for example 90 paid on 100 bet gives "90.00%".
     */
    protected String getSessionPaybackPercentStr() {
        double payBack;
        String paybackStr = "";
        if ((_totalBet - _start_totalBet) == 0) {
            paybackStr = "0";
        }
        else {
            DecimalFormat twoPlaces = new DecimalFormat("0.00%");
            payBack = (double)(_totalPaid - _start_totalPaid)/(double)(_totalBet - _start_totalBet);
            paybackStr = twoPlaces.format(payBack);
        }

        return paybackStr;
    }

    protected String getSessionWinsStr() {
        return Integer.toString(_totalWins - _start_totalWins);
    }

    protected String getSessionSpinsStr() {
        return Integer.toString(_totalSpins - _start_totalSpins);
    }

    /**
     * Wins per spin in this session, for example 3 wins in 12 spins gives "25.00%"; no spins gives
     * "0".
     */
    protected String getSessionWinPercentStr() {
        double winPercent;
        String winPercentStr = "";
        if ((_totalSpins - _start_totalSpins) == 0) {
            winPercentStr = "0";
        }
        else {
            DecimalFormat twoPlaces = new DecimalFormat("0.00%");
            winPercent = (double)(_totalWins - _start_totalWins)/(double)(_totalSpins - _start_totalSpins);
            winPercentStr = twoPlaces.format(winPercent);
        }

        return winPercentStr;
    }

    protected String getTotalPaidStr() {
        return Integer.toString(_totalPaid);
    }

    protected String getTotalBetStr() {
        return Integer.toString(_totalBet);
    }

    /**
     * Same calculation as the session payback but over the full stored totals.
     */
    protected String getTotalPaybackPercentStr() {
        double payBack;
        String paybackStr = "";
        if (_totalBet == 0) {
            paybackStr = "0";
        }
        else {
            DecimalFormat twoPlaces = new DecimalFormat("0.00%");
            payBack = (double)(_totalPaid)/(double)(_totalBet);
            paybackStr = twoPlaces.format(payBack);
        }

        return paybackStr;
    }

    protected String getTotalWinsStr() {
        return Integer.toString(_totalWins);
    }

    protected String getTotalSpinsStr() {return Integer.toString(_totalSpins);}

    /**
     * All-time wins per spin, returning "0" when no spin has been recorded.
     */
    protected String getTotalWinPercentStr() {
        double winPercent;
        String winPercentStr = "";
        if (_totalSpins == 0) {
            winPercentStr = "0";
        }
        else {
            DecimalFormat twoPlaces = new DecimalFormat("0.00%");
            winPercent = (double)(_totalWins)/(double)(_totalSpins);
            winPercentStr = twoPlaces.format(winPercent);
        }

        return winPercentStr;
    }

}
