/*
 * Describes the look of a theme: drawable resource ids for the background, button and frame, plus
 * three packed ARGB colors for text, frame and theme. A static registry, built on the first get,
 * holds one instance per built-in theme name. getStatusBarColor derives a darker shade of the
 * frame color rather than storing a separate value.
 */
package rc.games.slots;

import android.graphics.Color;

import java.util.TreeMap;

public class ThemeBackground extends ThemeItem {

  private static final String TAG = "ThemeBackground";
  private static final boolean DEBUG = false;

  private String name;
  private int background;
  private int button;
  private int frame;
  private int textColor;
  private int frameColor;
  private int themeColor;

  private static TreeMap<String, ThemeItem> all = new TreeMap<String, ThemeItem>();

  public ThemeBackground(final String backgroundName, final int backgroundResource,
          final int buttonResource, final int frameResource, final int textColorValue,
          final int frameColorValue, final int themeColorValue) {
    name = backgroundName;
    background = backgroundResource;
    button = buttonResource;
    frame = frameResource;
    textColor = textColorValue;
    frameColor = frameColorValue;
    themeColor = themeColorValue;
  }

  protected String getName() {
    return name;
  }

  protected int getBackground() {
    return background;
  }

  protected int getButton() {
    return button;
  }

  protected int getFrame() {
    return frame;
  }

  protected int getTextColor() {
    return textColor;
  }

  protected int getFrameColor() {
    return frameColor;
  }

  protected int getThemeColor() {
    return themeColor;
  }

  /**
   * Scales each of the frame color's red, green and blue channels by 0.6 and truncates the result.
   * For the Casino frame #087D08 the channels 8, 125, 8 become 4, 75, 4. Alpha is not carried
   * over, because Color.rgb always returns an opaque color.
   */
  protected int getStatusBarColor() {
	double darkenFactor = 0.6;	
	return Color.rgb((int)(Color.red(frameColor)*darkenFactor), (int)(Color.green(frameColor)*darkenFactor), (int)(Color.blue(frameColor)*darkenFactor));
  }  

  private static TreeMap<String, ThemeItem> all() {
    // Built only while empty, and Color.parseColor turns each hex string into the int form that
    // the color getters return.
    if (all.size() == 0) {
      ThemeBackground casino = new ThemeBackground(Global.CASINO, R.drawable.casino_bg,
              R.drawable.casino_button, R.drawable.casino_frame, Color.parseColor("#FFFFFF"), Color.parseColor("#087D08"), Color.parseColor("#044004"));
      all.put(Global.CASINO, casino);
      ThemeBackground fruit = new ThemeBackground(Global.FRUIT, R.drawable.fruit_bg,
              R.drawable.fruit_button, R.drawable.fruit_frame, Color.parseColor("#333333"), Color.parseColor("#26B8FE"), Color.parseColor("#135d80"));
      all.put(Global.FRUIT, fruit);
      ThemeBackground hearts = new ThemeBackground(Global.HEARTS, R.drawable.hearts_bg,
              R.drawable.hearts_button, R.drawable.hearts_frame, Color.parseColor("#FFFFFF"), Color.parseColor("#EA0001"), Color.parseColor("#800000"));
      all.put(Global.HEARTS, hearts);
    }
    return all;
  }

  protected static ThemeBackground get(String keyName) {
    return ((ThemeBackground) all().get(keyName));
  }

}
