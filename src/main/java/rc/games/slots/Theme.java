/*
 * Bundles a background and a symbol set under one theme name and keeps a lazily built registry of
 * the three built-in themes, keyed by the Global theme names. all() fills the map on first use by
 * fetching the matching ThemeBackground and ThemeSymbol entries, which fill their own registries
 * the same way. get returns null for any name not in the map.
 */
package rc.games.slots;

import java.util.TreeMap;

public class Theme extends ThemeItem {

  private static final String TAG = "Theme";
  private static final boolean DEBUG = false;

  private String themeName;
  private ThemeBackground themeBackground;
  private ThemeSymbol themeSymbol;
  
  private static TreeMap<String, ThemeItem> all = new TreeMap<String, ThemeItem>();

  protected Theme(String name, ThemeBackground background, ThemeSymbol symbol) {
    themeName = name;
    themeBackground = background;
    themeSymbol = symbol;
  }
  
  protected String getName() {
    return themeName;
  }
  
  protected void setName(String name) {
    themeName = name;
  }
  
  /**
   * A null background is replaced by the Casino one on read and stored, so later calls return that
   * same object.
   */
  protected ThemeBackground getBackground() {
    // Be sure we have a valid background
    if (themeBackground == null)
      themeBackground = ThemeBackground.get(Global.CASINO);
    return themeBackground;
  }
  
  protected void setBackground(ThemeBackground background) {
    // Be sure we have a valid background
    if (background == null)
      themeBackground = ThemeBackground.get(Global.CASINO);
    else
      themeBackground = background;
  }
  
  protected ThemeSymbol getSymbol() {
    return themeSymbol;
  }
  
  protected void setSymbol(ThemeSymbol symbol) {
    // Be sure we have a valid symbol
    if (symbol == null)
      themeSymbol = ThemeSymbol.get(Global.CASINO);
    else
      themeSymbol = symbol;
  }

  private static TreeMap<String, ThemeItem> all() {
    // The map is filled only while it is empty, so the first get of any key builds all three
    // themes and later calls reuse them.
    if (all.size() == 0) {
      Theme casino = new Theme(Global.CASINO, ThemeBackground.get(Global.CASINO), ThemeSymbol.get(Global.CASINO));
      all.put(Global.CASINO, casino);
      Theme fruit = new Theme(Global.FRUIT, ThemeBackground.get(Global.FRUIT), ThemeSymbol.get(Global.FRUIT));
      all.put(Global.FRUIT, fruit);
      Theme hearts = new Theme(Global.HEARTS, ThemeBackground.get(Global.HEARTS), ThemeSymbol.get(Global.HEARTS));
      all.put(Global.HEARTS, hearts);
    }
    return all;
  }

  protected static void initialize() {
  }

  protected static Theme get(String keyName) {
    return ((Theme) all().get(keyName));
  }

}
