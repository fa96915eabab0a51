/*
 * Draws and runs a three-reel slot machine on a SurfaceView. A background loop calls Reels.update
 * at a fixed tick rate and then Reels.drawOn into the locked surface canvas. update advances
 * spinning reels, arms each reel's stop in turn, checks paylines once all three have stopped and
 * counts out the payout, while drawOn composes the frame, bet lines and labels. UI buttons reach
 * the same Reels object through setBet, setLines and doSpin. Reels posts messages to two Handlers
 * that refresh the credit, bet and win texts and the themed controls of the surrounding layout.
 */
package rc.games.slots;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself as surface callback in the constructor and as preference listener between
 * onResume and onPause; surfaceChanged enables drawing and surfaceDestroyed ends the loop thread.
 */
public class SlotsView extends SurfaceView implements SurfaceHolder.Callback,
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "SlotsView";
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	/**
	 * One vertical strip: a tall bitmap with every symbol stacked in shuffled order plus the first
	 * two repeated at the bottom, with _current as the index of the symbol in the top visible row.
	 * A reel stays still until startSpin, then advances one symbol per update until it reaches
	 * _stopAt.
	 */
	protected class Reel {
		private int _maxCurrent;
		private int _symbolCount;
		private int _left;
		private Bitmap _reelBitmap;
		/**
		 * Held at -1 by startSpin until prepareToStop picks a real index, so no position matches
		 * and the reel keeps turning.
		 */
		private int _stopAt;
		private int _reelState = REEL_STATE_STOPPED;
		private int _current = -1;
		private int[] _symbols;

		protected Reel(int[] symbols, int left) {
			_symbols = symbols;
			_symbolCount = _symbols.length;

			// Shuffle reel
			for (int i = 0; i < _symbolCount; i++) {
				// Swaps each position with a random one; the array passed in is shuffled in place,
				// so the passed array itself is reordered.
				int randomPosition = gRandomizer.nextInt(_symbolCount);
				int temp = _symbols[i];
				_symbols[i] = _symbols[randomPosition];
				_symbols[randomPosition] = temp;
			}
			_maxCurrent = _symbolCount - 1;

			// Height is _symbolCount + 2 rows so three rows can be shown from any start index:
			// with 10 symbols and _current 9, rows 9, 10 and 11 show symbols 9, 0 and 1.
			_reelBitmap = Bitmap.createBitmap(SYMBOL_WIDTH, SYMBOL_HEIGHT * (_symbolCount + 2), Bitmap.Config.ARGB_8888);
			Canvas _reelCanvas = new Canvas(_reelBitmap);
			Bitmap bitmap;

			// Draw symbols in shuffled order
			for (int i = 0; i < _symbolCount; i++) {
				// Each symbol image is decoded and scaled to one cell, then drawn at row i, so row
				// i of the strip always holds _symbols[i].
				bitmap = BitmapFactory.decodeResource(getResources(), ThemeManager.getResource(_symbols[i]));
				bitmap = Bitmap.createScaledBitmap(bitmap, SYMBOL_WIDTH, SYMBOL_HEIGHT, true);
				_reelCanvas.drawBitmap(bitmap, 0, SYMBOL_HEIGHT * i, null);
			}

			// Draw first two symbols again at end of reel so the reel wraps around when rolling
			for (int i = 0; i < 2; i++) {
				bitmap = BitmapFactory.decodeResource(getResources(), ThemeManager.getResource(_symbols[i]));
				bitmap = Bitmap.createScaledBitmap(bitmap, SYMBOL_WIDTH, SYMBOL_HEIGHT, true);
				_reelCanvas.drawBitmap(bitmap, 0, SYMBOL_HEIGHT * (_symbolCount + i), null);
			}

			// Random starting position
			_current = gRandomizer.nextInt(_maxCurrent);

			_left = left;
		}

		// Move to next symbol
		protected void update() {
			if (_reelState == REEL_STATE_SPINNING) {
				// Post-increment compares the old index: from _maxCurrent the index goes to 0,
				// otherwise it grows by one, so _current stays within 0 to _maxCurrent.
				if (_current++ >= _maxCurrent) {
					_current = 0;
				}
				// Checked after the move, so if _stopAt equals the current index when it is armed,
				// the reel turns a full revolution before stopping.
				if (_current == _stopAt) {
					_reelState = REEL_STATE_STOPPED;
				}
			}
		}

		protected void drawOn(Canvas canvas) {
			int yTop = 0;
			if (_reelState == REEL_STATE_SPINNING) {
				// While spinning, the strip is shifted down by a random 0 to SYMBOL_HEIGHT - 1
				// pixels each frame to blur the motion; stopped reels sit exactly on a row
				// boundary.
				yTop = gRandomizer.nextInt(SYMBOL_HEIGHT);
			}
			// Drawing at -(SYMBOL_HEIGHT * _current) puts row _current at the top; e.g. height 74
			// and _current 3 draw the strip at y = -222.
			canvas.drawBitmap(_reelBitmap, _left, -(SYMBOL_HEIGHT * _current) + yTop, null);
		}

		protected void prepareToStop() {
			// Only arms the stop with a uniform random index; the reel keeps spinning until update
			// lands on it.
			_stopAt = gRandomizer.nextInt(_symbolCount);
		}

		protected void startSpin() {
			_reelState = REEL_STATE_SPINNING;
			_stopAt = -1;
		}

		private int status() {
			return _reelState;
		}

		// Returns symbol displayed in the given row (0 = top, 1 = middle, 2 = bottom)
		private int displayedSymbol(int offset) {
			int returned = _current + offset;
			if (returned > _maxCurrent)
				returned -= _symbolCount;
			return _symbols[returned];
		}
	}

	/**
	 * Holds the three reels and the machine state (stopped, spinning, paying out), plus the
	 * drawing resources for the frame, shading and five bet lines. The game thread calls update
	 * and drawOn; the UI thread calls spin, setBet and setLines, and spin and drawOn are
	 * synchronized on this object.
	 */
	protected class Reels {
		private Drawable reelsFrame;
		/**
		 * Reels are composed here, then copied into the view canvas at the border offset; this
		 * bitmap is sized from VIEW_REELSWIDTH and VIEW_REELSHEIGHT, which must already hold their
		 * display-derived values when Reels is constructed.
		 */
		private final Bitmap reelsBitmap = Bitmap.createBitmap(VIEW_REELSWIDTH, VIEW_REELSHEIGHT, Bitmap.Config.ARGB_8888);
		private final Bitmap shadingBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.shading), VIEW_REELSWIDTH,
				VIEW_REELSHEIGHT, true);
		private final Canvas reelsCanvas = new Canvas(reelsBitmap);
		/**
		 * Rounded label backgrounds at the left edge, one per label position; index k pairs with
		 * betTextBGColors[k] and betLineColors[k].
		 */
		private final ShapeDrawable[] betLines = new ShapeDrawable[5];
		private final int[] betTextBGColors = new int[5];
		private final int[] betLineColors = new int[5];
		private final int betLineAlpha = 100;
		private final Paint betLineTextPaint = new Paint();
		private final int betLineLabelTextSize = (int) getResources().getDimension(R.dimen.bet_line_label_text_size);
		private final int betLineLabelTextOffset = (int) getResources().getDimension(R.dimen.bet_line_label_text_offset);
		private final int betLineLabelWidth = (int) getResources().getDimension(R.dimen.bet_line_label_width);
		private final int betLineLabelHeight = (int) getResources().getDimension(R.dimen.bet_line_label_height);
		private final float betLineWidth = getResources().getDimension(R.dimen.bet_line_width);
		/**
		 * Set by setLines and cleared by spin; while true and stopped, drawOn shows every played
		 * line, otherwise only won lines.
		 */
		private Boolean showLines = true;
		private final ShapeDrawable _reelLine1 = new ShapeDrawable(new RectShape());
		private final ShapeDrawable _reelLine2 = new ShapeDrawable(new RectShape());
		private Reel[] _reels = new Reel[NO_REELS];
		private int _state = STATE_STOPPED;
		/**
		 * Index of the next reel to receive prepareToStop; reaches NO_REELS once all three have
		 * been armed.
		 */
		private int _stoppedReel = 0;
		private Boolean _themeSet = false;
		private int _payout = 0;
		/**
		 * Uptime of the last stop order, or of the spin start, used to space stop orders STOP_TICK
		 * ms apart.
		 */
		private long _lastTick;
		private ArrayList<WinningLine> linesWon = new ArrayList<WinningLine>();
		private final Paint linePaint = new Paint();

		protected Reels() {
			betTextBGColors[0] = Color.parseColor("#7b0380");
			betTextBGColors[1] = Color.parseColor("#031180");
			betTextBGColors[2] = Color.parseColor("#800f03");
			betTextBGColors[3] = Color.parseColor("#03800f");
			betTextBGColors[4] = Color.parseColor("#037380");

			betLineColors[0] = Color.parseColor("#d204d9");
			betLineColors[1] = Color.parseColor("#041dd9");
			betLineColors[2] = Color.parseColor("#d91a04");
			betLineColors[3] = Color.parseColor("#04d91a");
			betLineColors[4] = Color.parseColor("#04c4d9");

			// Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
			// right-hand corners are rounded and labels sit flush against the left edge.
			float[] outerR = new float[] { 0, 0, 8, 8, 8, 8, 0, 0 };
			betLines[0] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			betLines[0].setBounds(new Rect(0, 0, betLineLabelWidth, betLineLabelHeight));
			betLines[0].getPaint().setColor(betTextBGColors[0]);
			betLines[1] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			// Label tops fall at 0, a quarter, half and three quarters of VIEW_HEIGHT and at the
			// bottom edge; e.g. VIEW_HEIGHT 816 gives 0, 204, 408, 612 and 816 minus the label
			// height.
			betLines[1].setBounds(new Rect(0, VIEW_HEIGHT / 4, betLineLabelWidth, VIEW_HEIGHT / 4 + betLineLabelHeight));
			betLines[1].getPaint().setColor(betTextBGColors[1]);
			betLines[2] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			betLines[2].setBounds(new Rect(0, VIEW_HEIGHT / 2, betLineLabelWidth, VIEW_HEIGHT / 2 + betLineLabelHeight));
			betLines[2].getPaint().setColor(betTextBGColors[2]);
			betLines[3] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			betLines[3].setBounds(new Rect(0, VIEW_HEIGHT / 4 * 3, betLineLabelWidth, VIEW_HEIGHT / 4 * 3 + betLineLabelHeight));
			betLines[3].getPaint().setColor(betTextBGColors[3]);
			betLines[4] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
			betLines[4].setBounds(new Rect(0, VIEW_HEIGHT - betLineLabelHeight, betLineLabelWidth, VIEW_HEIGHT));
			betLines[4].getPaint().setColor(betTextBGColors[4]);

			betLineTextPaint.setColor(Color.WHITE);
			betLineTextPaint.setTextSize(betLineLabelTextSize);
			betLineTextPaint.setAntiAlias(true);
			betLineTextPaint.setFakeBoldText(true);

			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(betLineWidth);
		}

		protected void initializeTheme() {
			// Rebuilds only when the theme name differs from currentTheme; a rebuild creates new
			// Reel objects, reshuffling the strips and dropping the old positions.
			if (currentTheme != ThemeManager.getName()) {
				currentTheme = ThemeManager.getName();
				_themeSet = false;
				int[][] _reelSymbols = ThemeManager.reelSymbols();
				int left;
				for (int i = 0; i < NO_REELS; i++) {
					// Each reel is offset by its index times symbol width plus separator; e.g.
					// width 310 and separator 5 give lefts 0, 315 and 630, and the two separator
					// rectangles below fill the gaps between them.
					left = SYMBOL_WIDTH * i + SEPARATOR * i;
					_reels[i] = new Reel(_reelSymbols[i], left);
				}
				Rect REEL_LINE1 = new Rect(SYMBOL_WIDTH, 0, SYMBOL_WIDTH + SEPARATOR, VIEW_REELSHEIGHT);
				Rect REEL_LINE2 = new Rect(SYMBOL_WIDTH * 2 + SEPARATOR, 0, SYMBOL_WIDTH * 2 + SEPARATOR * 2, VIEW_REELSHEIGHT);
				_reelLine1.getPaint().setColor(ThemeManager.getFrameColor());
				_reelLine1.setBounds(REEL_LINE1);
				_reelLine2.getPaint().setColor(ThemeManager.getFrameColor());
				_reelLine2.setBounds(REEL_LINE2);
				reelsFrame = getResources().getDrawable(ThemeManager.getFrame());
				reelsFrame.setBounds(0, 0, VIEW_WIDTH, VIEW_HEIGHT);
			}
		}

		private void setState(int state) {
			_state = state;
		}

		protected void onPause() {
			// Settles a pending payout before pausing so credits are not left mid-count.
			if (_state == STATE_PAYOUT) { // We're paying out
				// Finish the payout immediately
				completePayout();
			}
		}

		protected void update() {
			if (_state == STATE_STOPPED) {
				// spin reels in Simulation mode
				if (Global.SIMULATION_RUNNING)
					spin();
			} else if (_state == STATE_SPINNING) {
				// Winnings are checked one tick after the last reel stops, because the tick on
				// which it stops runs the update branch, so the stopped reels can be drawn before
				// payout starts.
				Boolean checkWinnings = true;
				for (int i = 0; i < NO_REELS; i++) {
					if (_reels[i].status() != REEL_STATE_STOPPED)
						checkWinnings = false;
				}

				if (checkWinnings) {
					// All reels stopped, check for wins
					checkWinnings();
				} else {
					Boolean inPlay;
					for (int i = 0; i < NO_REELS; i++) {
						// inPlay records the state before update so stop sounds fire only on the
						// tick a reel actually comes to rest.
						inPlay = (_reels[i].status() != REEL_STATE_STOPPED);
						_reels[i].update();
						if (inPlay && _reels[i].status() == REEL_STATE_STOPPED) {
							// For the reel that just stopped, each of the three rows is tested: a
							// hit sound plays when that row shows the highest symbol on this reel
							// and every reel to its left, otherwise a stop sound, so each stop
							// issues three sound calls. E.g. reel 1 stopping with only its top row
							// showing the highest symbol on reels 0 and 1 plays one hit and two
							// stops.
							int highSymbol = ThemeManager.getHighestSymbol();
							switch (i) {
							case 0:
								if (getReel(0, 0) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 1) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 2) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								break;
							case 1:
								if (getReel(0, 0) == highSymbol && getReel(1, 0) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 1) == highSymbol && getReel(1, 1) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 2) == highSymbol && getReel(1, 2) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								break;
							case 2:
								if (getReel(0, 0) == highSymbol && getReel(1, 0) == highSymbol
										&& getReel(2, 0) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 1) == highSymbol && getReel(1, 1) == highSymbol
										&& getReel(2, 1) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								if (getReel(0, 2) == highSymbol && getReel(1, 2) == highSymbol
										&& getReel(2, 2) == highSymbol)
									doHit();
								else
									ThemeManager.playStop();
								break;
							}
						}
					}

					// Tell next reel when to stop
					if (!Global.SIMULATION) {
						if (_lastTick + STOP_TICK <= SystemClock.uptimeMillis()) {
							if (_stoppedReel < NO_REELS) {
								_reels[_stoppedReel++].prepareToStop();
								_lastTick = SystemClock.uptimeMillis();
							}
						}
					} else if (_stoppedReel < NO_REELS) {
						_reels[_stoppedReel++].prepareToStop();
						_lastTick = SystemClock.uptimeMillis();
					}
				}
			} else if (_state == STATE_PAYOUT) { // Reels stopped. We're paying out
				// Each payout tick adds _payout to the win counter through incrementWin; the
				// payout completes once getWin reaches _payout, or on the first tick in
				// simulation.
				Global.statistics.incrementWin(_payout);
				if (Global.SIMULATION || Global.statistics.getWin() >= _payout)
					completePayout();
			}
		}

		protected void updateTextViews() {
			// Packs the three values as strings under the HANDLERKEY keys so the TextViews are
			// changed on the handler's thread rather than the game thread; skipped until
			// surfaceResume has created the handler.
			if (gUpdateTextHandler != null) {
				Message msg = gUpdateTextHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString(HANDLERKEY_CREDITS, Integer.toString(Global.statistics.getCredits()));
				b.putString(HANDLERKEY_BET, Integer.toString(Global.statistics.getPlayerBet()));
				b.putString(HANDLERKEY_WIN, Integer.toString(Global.statistics.getWin()));
				msg.setData(b);
				gUpdateTextHandler.sendMessage(msg);
			}
		}

		/**
		 * Column is the reel index 0 to 2; row runs 0 top to 2 bottom.
		 */
		protected int getReel(int column, int row) {
			return _reels[column].displayedSymbol(row);
		}

		protected void doHit() {
			ThemeManager.playHit();
		}

		// Synchronized with spin, which the UI thread calls, so that linesWon is not cleared while
		// it is drawn.
		protected synchronized void drawOn(Canvas canvas) {
			// set themed elements if required
			if (!_themeSet && gUpdateThemeHandler != null) {
				Message msg = gUpdateThemeHandler.obtainMessage();
				gUpdateThemeHandler.sendMessage(msg);
			}

			int linesPlayed;

			reelsFrame.draw(canvas);
			// Reels are redrawn from scratch each frame: white fill, the three strips, the
			// separators, then the shading overlay on top.
			reelsCanvas.drawColor(Color.WHITE);
			for (int i = 0; i < NO_REELS; i++)
				_reels[i].drawOn(reelsCanvas);
			_reelLine1.draw(reelsCanvas);
			_reelLine2.draw(reelsCanvas);
			reelsCanvas.drawBitmap(shadingBitmap, 0, 0, null);

			// Drawn lines bet
			Boolean[] showLine = new Boolean[Global.MAX_LINES];
			for (int i = 0; i < Global.MAX_LINES; i++) {
				showLine[i] = false;
			}
			linesPlayed = Global.statistics.getLines();
			// Played lines show only while stopped and after setLines; winning lines are added
			// afterwards regardless, so they stay marked until the next spin clears linesWon.
			if ((_state == STATE_STOPPED) & showLines) {
				showLine[0] = (linesPlayed > 0);
				showLine[1] = (linesPlayed > 1);
				showLine[2] = (linesPlayed > 2);
				showLine[3] = (linesPlayed > 3);
				showLine[4] = (linesPlayed > 4);
			}

			int linesWonCount = linesWon.size();
			for (int i = 0; i < linesWonCount; i++) {
				showLine[linesWon.get(i).index()] = true;
			}

			// Each line uses its own color at alpha 100 of 255 so the symbols stay visible beneath
			// it.
			if (showLine[3]) {
				linePaint.setColor(betLineColors[0]);
				linePaint.setAlpha(betLineAlpha);
				reelsCanvas.drawLine(2,
						0,
						VIEW_WIDTH,
						VIEW_HEIGHT - 10, linePaint);
			}
			if (showLine[2]) {
				linePaint.setColor(betLineColors[1]);
				linePaint.setAlpha(betLineAlpha);
				reelsCanvas.drawLine(3,
						VIEW_HEIGHT / 4,
						VIEW_WIDTH,
						VIEW_HEIGHT / 4, linePaint);
			}
			if (showLine[0]) {
				linePaint.setColor(betLineColors[2]);
				linePaint.setAlpha(betLineAlpha);
				reelsCanvas.drawLine(3,
						VIEW_HEIGHT / 2,
						VIEW_WIDTH,
						VIEW_HEIGHT / 2, linePaint);
			}
			if (showLine[1]) {
				linePaint.setColor(betLineColors[3]);
				linePaint.setAlpha(betLineAlpha);
				reelsCanvas.drawLine(3,
						VIEW_HEIGHT / 4 * 3,
						VIEW_WIDTH,
						VIEW_HEIGHT / 4 * 3, linePaint);
			}
			if (showLine[4]) {
				linePaint.setColor(betLineColors[4]);
				linePaint.setAlpha(betLineAlpha);
				reelsCanvas.drawLine(2,
						VIEW_HEIGHT - 20,
						VIEW_WIDTH,
						-10, linePaint);
			}

			// Draw reels bitmap onto view canvas
			canvas.drawBitmap(reelsBitmap, BORDER * density, BORDER * density, null);

			String bet = String.valueOf(Global.statistics.getBetPerLine());

			// Labels mirror the line thresholds: the top-left diagonal label appears from 4 lines,
			// top row from 3, middle always, bottom row from 2 and bottom-left diagonal from 5;
			// each shows the bet per line.
			if (linesPlayed > 3) {
				betLines[0].draw(canvas);
				canvas.drawText(bet, 2, betLineLabelTextOffset, betLineTextPaint);
			}
			if (linesPlayed > 2) {
				betLines[1].draw(canvas);
				canvas.drawText(bet, 2, VIEW_HEIGHT / 4 + betLineLabelTextOffset, betLineTextPaint);
			}
			betLines[2].draw(canvas);
			canvas.drawText(bet, 2, VIEW_HEIGHT / 2 + betLineLabelTextOffset, betLineTextPaint);
			if (linesPlayed > 1) {
				betLines[3].draw(canvas);
				canvas.drawText(bet, 2, VIEW_HEIGHT / 4 * 3 + betLineLabelTextOffset, betLineTextPaint);
			}
			if (linesPlayed > 4) {
				betLines[4].draw(canvas);
				canvas.drawText(bet, 2, VIEW_HEIGHT - 6, betLineTextPaint);
			}

			// The text fields are refreshed on every frame, not only when values change.
			updateTextViews();
		}

		private void setBet(int value) {
			// checkCredits may refuse the change: during payout it finishes the payout instead,
			// and while reels spin it plays an error sound.
			if (checkCredits()) {
				Global.statistics.setBet(value);
				ThemeManager.playCoin();
			}
		}

		private void setLines(int value) {
			if (checkCredits()) {
				Global.statistics.setLines(value);
				ThemeManager.playCoin();
				showLines = true;
			}
		}

		private synchronized void spin() {
			// Credits are checked first, which may finish a payout and refuse, then canCoverBet;
			// only then are lines hidden, the last result cleared, the spin booked in statistics
			// and every reel started. _lastTick is reset so the first reel is armed STOP_TICK ms
			// later.
			if (checkCredits()) {
				if (Global.statistics.canCoverBet()) {
					showLines = false;
					linesWon.clear();
					ThemeManager.playStart();

					Global.statistics.startSpin();
					setState(STATE_SPINNING);

					for (int i = 0; i < NO_REELS; i++)
						_reels[i].startSpin();
					_stoppedReel = 0;
					_lastTick = SystemClock.uptimeMillis();
				} else
					ThemeManager.playError();
			}
		}

		protected Boolean isInPlay() {
			return (_state != STATE_STOPPED);
		}

		/**
		 * Returns true only when stopped; a press during payout only completes it, so a second
		 * press is needed to act.
		 */
		protected Boolean checkCredits() {
			if (_state == STATE_PAYOUT) { // We're paying out
				// Finish the payout immediately
				completePayout();
				return false;
			} else if (isInPlay()) {
				ThemeManager.playError();
				return false;
			} else {
				// Check for comp
				if (Global.statistics.receivedAdditionalCredits()) {
					// The toast reports the fixed COMP_CREDITS. It is posted to the UI thread, since in
					// simulation this runs on the game thread, which has no looper for a toast.
					final CharSequence text = String.format(gContext.getString(R.string.notice_comp), Global.COMP_CREDITS);
					final int duration = Toast.LENGTH_LONG;

					post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(gContext, text, duration);
							toast.show();
						}
					});
					ThemeManager.playCoin();
				}
				return true;
			}
		}

		protected void checkWinnings() {
			// Resets the payout and won lines before evaluating, then plays a stop sound for the
			// final reel position.
			_payout = 0;
			linesWon.clear();
			ThemeManager.playStop();

			// The array length is the number of lines played, so only the first getLines()
			// paylines are evaluated, in the fixed order middle, bottom, top, then the two
			// diagonals.
			LineCheck[] lineCheck = new LineCheck[Global.statistics.getLines()];
			lineCheck[0] = new LineCheck(_reels[0].displayedSymbol(1), _reels[1].displayedSymbol(1),
					_reels[2].displayedSymbol(1));
			if (lineCheck.length > 1)
				lineCheck[1] = new LineCheck(_reels[0].displayedSymbol(2), _reels[1].displayedSymbol(2),
						_reels[2].displayedSymbol(2));
			if (lineCheck.length > 2)
				lineCheck[2] = new LineCheck(_reels[0].displayedSymbol(0), _reels[1].displayedSymbol(0),
						_reels[2].displayedSymbol(0));
			if (lineCheck.length > 3)
				lineCheck[3] = new LineCheck(_reels[0].displayedSymbol(0), _reels[1].displayedSymbol(1), _reels[2]
						.displayedSymbol(2));
			if (lineCheck.length > 4)
				lineCheck[4] = new LineCheck(_reels[0].displayedSymbol(2), _reels[1].displayedSymbol(1), _reels[2]
						.displayedSymbol(0));

			linesWon = Payline.WinningLines(lineCheck);
			// winSound stays 1 until a winning line reports another sound; the first such line
			// decides, so win2 plays if any won line asks for a sound other than 1.
			int winSound = 1;

			// Check for wins
			int linesWonCount = linesWon.size();
			if (linesWonCount > 0) {
				for (int i = 0; i < linesWonCount; i++) {
					if (winSound == 1)
						winSound = linesWon.get(i).winningSound();
					_payout += linesWon.get(i).payoff();
				}

				if (winSound == 1) {
					ThemeManager.playWin1();
				} else {
					ThemeManager.playWin2();
				}

				// With a win the state becomes PAYOUT and statistics record the total; the
				// counting happens later in update. Without a win the machine returns straight to
				// STOPPED.
				setState(STATE_PAYOUT);
				Global.statistics.won(_payout);
			} else
				setState(STATE_STOPPED);
		}

		protected void completePayout() {
			// State returns to STOPPED first so update stops counting, statistics settle the full
			// _payout, and both win sounds stop.
			setState(STATE_STOPPED);
			Global.statistics.completePayout(_payout);
			_payout = 0;
			ThemeManager.stopWin1();
			ThemeManager.stopWin2();
		}
	}

	/**
	 * The loop runs in _thread, built with this object as its Runnable; threadResume builds a new
	 * one when the previous thread has terminated.
	 */
	protected class SurfaceThread extends Thread implements Runnable {
		private SlotsView _slotsView;
		volatile Thread _thread;
		/**
		 * _run ends the loop; _surfaceReady gates updating and drawing until surfaceChanged sets
		 * it.
		 */
		Boolean _run = false;
		Boolean _surfaceReady = false;

		protected SurfaceThread(SlotsView slotsView) {
			_slotsView = slotsView;
			_thread = new Thread(this);
			_run = true;
			_thread.start();
		}

		// Set flag to indicate surface is ready to be updated
		protected void surfaceReady(Boolean surfaceReady) {
			_surfaceReady = surfaceReady;
		}

		protected void threadTerminate() {
			// Clears both flags, then interrupts the thread so a pending sleep ends with
			// InterruptedException and run returns.
			_run = false;
			surfaceReady(false);
			_thread.interrupt();
		}

		protected void threadResume() {
			if (_thread == null || _thread.getState() == State.TERMINATED) {
				_thread = new Thread(this);
				_run = true;
				_thread.start();
			} else {
				synchronized (this) {
					this.notify();
				}
			}
		}

		@Override
		public void run() {
			super.run();
			Canvas _c = null;
			SurfaceHolder _holder = _slotsView.getHolder();
			long nextTick = SystemClock.uptimeMillis();
			// gNextTick is the uptime of the next scheduled update, advanced by SKIP_TICKS (1000 /
			// 15 = 66 ms with integer division) per update.
			double gNextTick = nextTick + SKIP_TICKS;
			int loops;
			long sleepTime = 0;

			try {
				while (_run) {
					if (_surfaceReady) {
						loops = 0;

						// Runs as many updates as ticks have passed, capped at MAX_FRAMESKIP,
						// before drawing one frame, so game speed follows uptime rather than
						// drawing speed; e.g. after a 200 ms stall three updates run back to back.
						while (SystemClock.uptimeMillis() > gNextTick && loops < MAX_FRAMESKIP) {
							// Update what needs to be updated
							_reels.update();
							gNextTick = (gNextTick + SKIP_TICKS);
							loops++;
						}

						try {
							// lockCanvas returns null while the surface is unavailable; the holder
							// is fetched again and the frame skipped.
							_c = _holder.lockCanvas(null);
							if (_c == null)
								_holder = _slotsView.getHolder();
							else {
								// Drawing holds the holder's lock as well as the Reels lock taken
								// by drawOn.
								synchronized (_holder) {
									_reels.drawOn(_c);
								}
							}

						} finally {
							if (_c != null)
								try {
									// unlockCanvasAndPost can throw IllegalStateException once the
									// surface has gone away; that frame is then dropped.
									_holder.unlockCanvasAndPost(_c);
								} catch (IllegalStateException e) {
								}
						}
					}

					// Sleeps until the next tick when ahead of schedule.
					sleepTime = (long) (gNextTick - SystemClock.uptimeMillis());
					if (sleepTime > 0)
						Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			} catch (IndexOutOfBoundsException | NullPointerException e) {
				// Interruption from threadTerminate ends the loop quietly; index and null errors
				// also stop the thread, but are logged.
				Log.e(TAG, "Game thread stopped", e);
			}
		}
	}

	/**
	 * Bundle keys shared by updateTextViews and HandlerUpdateTextExtension.
	 */
	private static final String HANDLERKEY_CREDITS = "0";
	private static final String HANDLERKEY_BET = "1";
	private static final String HANDLERKEY_WIN = "2";
	/**
	 * Machine states; the reel states reuse the first two values.
	 */
	private static final int STATE_STOPPED = 1;
	private static final int STATE_SPINNING = 2;
	private static final int STATE_PAYOUT = 3;
	private static final int REEL_COUNT = 3;
	private static final int TICKS_PER_SECOND = 15;
	private static final int SKIP_TICKS = 1000 / TICKS_PER_SECOND;
	private static final int MAX_FRAMESKIP = 1000;

	/**
	 * Defaults in pixels, overwritten from display metrics in the constructor, where BORDER is
	 * treated as a dp count and multiplied by density.
	 */
	private int SYMBOL_WIDTH = 90;
	private int SYMBOL_HEIGHT = 74;
	private int SEPARATOR = 5;
	private int BORDER = 10;
	private int VIEW_WIDTH = 300;
	private int VIEW_HEIGHT = 245;
	private int VIEW_REELSWIDTH = VIEW_WIDTH - BORDER * 2;
	private int VIEW_REELSHEIGHT = VIEW_HEIGHT - BORDER * 2;
	private float density = 160;

	private Context gContext;
	private SharedPreferences sharedPreferences;
	/**
	 * One static generator seeded from the clock, shared by shuffling, start positions, stop
	 * positions and spin jitter.
	 */
	private static final Random gRandomizer = new Random(System.currentTimeMillis());
	private SurfaceThread gGameThread;
	private Reels _reels;

	private static final int NO_REELS = REEL_COUNT;
	/**
	 * Milliseconds between stop orders to successive reels.
	 */
	private static final int STOP_TICK = 650;
	private static final int REEL_STATE_STOPPED = STATE_STOPPED;
	private static final int REEL_STATE_SPINNING = STATE_SPINNING;

	/**
	 * Name of the theme the reels were last built for; starts null.
	 */
	private String currentTheme;

	private Handler gUpdateThemeHandler;
	private Handler gUpdateTextHandler;

	public SlotsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide portrait screen at density 3 gives VIEW_WIDTH 1080 - 60 =
		// 1020, VIEW_HEIGHT 816, a reels area of 960 by 756 and symbols of 310 by 242.
		density = dispMetrics.density;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			VIEW_WIDTH = dispMetrics.widthPixels - (int) (BORDER * 2 * density);
			VIEW_HEIGHT = (int) (VIEW_WIDTH * 0.8);
		} else {
			// In landscape the machine takes 60% of the screen width; in both orientations height
			// is 0.8 of width.
			VIEW_WIDTH = ((int) (dispMetrics.widthPixels * 0.6)) - (int) (BORDER * 2 * density);
			VIEW_HEIGHT = (int) (VIEW_WIDTH * 0.8);
		}

		// On small, low-density screens
		int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Small low-density screens use a fixed 75 dp margin instead and narrow the separator to
		// one pixel.
		if ((screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) & (dispMetrics.densityDpi == DisplayMetrics.DENSITY_LOW)) {
			VIEW_WIDTH = dispMetrics.widthPixels - (int) (75 * density);
			VIEW_HEIGHT = (int) (VIEW_WIDTH * 0.8);
			SEPARATOR = 1;
		}

		VIEW_REELSWIDTH = VIEW_WIDTH - (int) (BORDER * 2 * density);
		VIEW_REELSHEIGHT = VIEW_HEIGHT - (int) (BORDER * 2 * density);

		// Each symbol cell is a third of the view minus one border; in the example above 3 × 310 +
		// 2 × 5 = 940 fits the 960-pixel reels area.
		SYMBOL_WIDTH = (int) ((VIEW_WIDTH / 3) - BORDER * density);
		SYMBOL_HEIGHT = (int) ((VIEW_HEIGHT / 3) - BORDER * density);

		gContext = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(gContext);
		// The loop thread starts here, before the surface exists; it neither updates nor draws
		// until surfaceChanged marks the surface ready.
		gGameThread = new SurfaceThread(this);
		getHolder().addCallback(this);

		// Don't initialize when viewed in IDE
		if (!isInEditMode()) {
			// Reels must be created after the size fields above, since its field initializers size
			// bitmaps from them.
			_reels = new Reels();
			ThemeManager.initialize(gContext, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reports the computed size regardless of the parent's measure specs.
		setMeasuredDimension(VIEW_WIDTH, VIEW_HEIGHT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Do nothing
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Drawing starts on the first surfaceChanged, which follows surface creation.
		gGameThread.surfaceReady(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the loop thread; threadResume in surfaceResume starts a new one.
		gGameThread.threadTerminate();
	}

	public void surfaceResume(LinearLayout mainLayout) {
		gGameThread.threadResume();
		// Handlers are rebuilt on each resume and bind to the looper of the calling thread; they
		// update views found by id inside mainLayout.
		gUpdateTextHandler = new HandlerUpdateTextExtension(mainLayout);
		gUpdateThemeHandler = new HandlerUpdateThemeExtension(mainLayout);
	}

	public void onResume(LinearLayout mainLayout) {
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// The theme is checked before the thread resumes, so the first frames draw with the
		// current reels.
		_reels.initializeTheme();
		surfaceResume(mainLayout);
	}

	public void onPause() {
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		_reels.onPause();
	}

	protected void doOneSpin() {
		// Ignored while a spin or payout is in progress, avoiding the error sound and early payout
		// completion that checkCredits would otherwise trigger.
		if (!_reels.isInPlay())
			_reels.spin();
	}

	public void setBet(int bet) {
		_reels.setBet(bet);
	}

	public void setLines(int lines) {
		_reels.setLines(lines);
	}

	public void doSpin() {
		// A manual spin in simulation mode stops the automatic spinning that update starts while
		// SIMULATION_RUNNING is set.
		if (Global.SIMULATION)
			Global.SIMULATION_RUNNING = false;
		_reels.spin();
	}

	protected void initializeTheme(Boolean vibrate) {
		_reels.initializeTheme();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (Global.KEY_MUTE.equals(key)) { // Stop win sounds
			ThemeManager.stopWin1();
			ThemeManager.stopWin2();
		}

		if (Global.KEY_THEME.equals(key)) { // Force re-initialize of theme
			_reels.initializeTheme();
		}
	}

	/**
	 * Copies the three strings from the message bundle into the Credits, Bet and Win text views on
	 * the handler's thread.
	 */
	static class HandlerUpdateTextExtension extends Handler {
		private final View _view;

		private HandlerUpdateTextExtension(View view) {
			_view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			((TextView) _view.findViewById(R.id.Credits)).setText(msg.getData().getString(HANDLERKEY_CREDITS));
			((TextView) _view.findViewById(R.id.Bet)).setText(msg.getData().getString(HANDLERKEY_BET));
			((TextView) _view.findViewById(R.id.Win)).setText(msg.getData().getString(HANDLERKEY_WIN));
		}
	}

	/**
	 * Applies the current theme's background to the layout and its button drawable and text color
	 * to the three buttons and three labels.
	 */
	static class HandlerUpdateThemeExtension extends Handler {
		private final View _view;

		private HandlerUpdateThemeExtension(View view) {
			_view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			_view.setBackgroundResource(ThemeManager.getBackground());

			int buttonResource = ThemeManager.getButton();
			int textColor = ThemeManager.getTextColor();

			Button betButton = (Button) _view.findViewById(R.id.BetButton);
			betButton.setBackgroundResource(buttonResource);
			betButton.setTextColor(textColor);

			Button linesButton = (Button) _view.findViewById(R.id.LinesButton);
			linesButton.setBackgroundResource(buttonResource);
			linesButton.setTextColor(textColor);

			Button spinButton = (Button) _view.findViewById(R.id.SpinButton);
			spinButton.setBackgroundResource(buttonResource);
			spinButton.setTextColor(textColor);

			((TextView) _view.findViewById(R.id.CreditsLabel)).setTextColor(textColor);
			((TextView) _view.findViewById(R.id.BetLabel)).setTextColor(textColor);
			((TextView) _view.findViewById(R.id.WinLabel)).setTextColor(textColor);
		}
	}
}
