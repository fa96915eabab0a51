package rc.games.slots;

import java.util.TreeMap;

/**
 * Pairs one background with one symbol set under a name, looked up from a registry that is filled
 * on first use.
 */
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
   * A null background, even one passed to the constructor, is replaced with Casino on first read.
   */
  protected ThemeBackground getBackground() {
    // Be sure we have a valid background
    if (themeBackground == null)
      themeBackground = ThemeBackground.get("Casino");
    return themeBackground;
  }
  
  protected void setBackground(ThemeBackground background) {
    // Be sure we have a valid background
    if (background == null)
      themeBackground = ThemeBackground.get("Casino");
    else
      themeBackground = background;
  }
  
  /**
   * Unlike getBackground, this has no fallback, so a null from the constructor is returned as is.
   */
  protected ThemeSymbol getSymbol() {
    return themeSymbol;
  }
  
  protected void setSymbol(ThemeSymbol symbol) {
    // Be sure we have a valid symbol
    if (symbol == null)
      themeSymbol = ThemeSymbol.get("Casino");
    else
      themeSymbol = symbol;
  }

  /**
   * Keys must match those in the ThemeBackground and ThemeSymbol registries, since each entry is
   * built by name from them.
   */
  private static TreeMap<String, ThemeItem> all() {
    if (all.size() == 0) {
      Theme casino = new Theme("Casino", ThemeBackground.get("Casino"), ThemeSymbol.get("Casino"));
      all.put("Casino", casino);
      Theme fruit = new Theme("Fruit", ThemeBackground.get("Fruit"), ThemeSymbol.get("Fruit"));
      all.put("Fruit", fruit);
      Theme hearts = new Theme("Hearts", ThemeBackground.get("Hearts"), ThemeSymbol.get("Hearts"));
      all.put("Hearts", hearts);
    }
    return all;
  }

  protected static void initialize() {
  }

  /**
   * Returns null for an unknown name; ThemeManager then substitutes Casino.
   */
  protected static Theme get(String keyName) {
    return ((Theme) all().get(keyName));
  }

}
