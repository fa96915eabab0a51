package rc.games.slots;

public class Global
{
	/*
	 * This class is a placeholder for variables and constants
	 * that have application level scope.
	 * Please keep in mind that application level scope can be terminated at
	 * any time or when either the user or system closes the application.
	 */
	
	protected static final int COMP_CREDITS = 2000;
	protected static final int DIALOG_BET_ID = 1;
	protected static final int DIALOG_BETLINES_ID = 2;
	protected static final int MAX_LINES = 5;
	/**
	 * Payline keeps five payouts and reads them at bet per line minus one, so bets must stay
	 * within 1..5.
	 */
	protected static final int MAX_BET = 5;
	protected static final int START_CREDITS = 2000;
	protected static final Boolean SIMULATION = false;
	/**
	 * Unlike the other flags this one is not final and can be changed at runtime.
	 */
	protected static Boolean SIMULATION_RUNNING = false;
	protected static final Boolean DEFAULT_MUTE = false;

	protected static final String CASINO = "Casino";
	protected static final String FRUIT = "Fruit";
	protected static final String HEARTS = "Hearts";
	protected static final String DEFAULT_THEME = CASINO;
	
	protected static final Statistics statistics = new Statistics();
	/**
	 * Shared-preference keys; SettingsActivity compares each changed key against these.
	 */
	protected static final String KEY_CREDITS = "_creditsIndex";
	protected static final String KEY_MUTE = "_muteIndex";
	protected static final String KEY_THEME = "_themeIndex";
	protected static final String KEY_VIBRATE = "_vibrateIndex";
	protected static final String KEY_PAYALLWINS = "_payallIndex";
}
