/*
 * Holds the drawable ids for one theme's paylines image and its eight reel symbols, indexed 0 to
 * 7. A static registry, filled on the first get, stores one instance per built-in theme name.
 * Indices 0 and 1 use the same shared drawables in every theme, while indices 2 to 7 are specific
 * to each theme.
 */
package rc.games.slots;

import java.util.TreeMap;

public class ThemeSymbol extends ThemeItem {

  private static final String TAG = "ThemeSymbol";
  private static final boolean DEBUG = false;
  
  private String name;
  private int paylines;
  /**
   * Fixed at eight slots, and the constructor fills every one, placing argument symbolResourceN at
   * index N.
   */
  private int[] symbolResource = new int[8];
  
  private static TreeMap<String, ThemeItem> all = new TreeMap<String, ThemeItem>();

  public ThemeSymbol(final String symbolName, final int paylinesResource, final int symbolResource0,
          final int symbolResource1, final int symbolResource2, final int symbolResource3, 
          final int symbolResource4, final int symbolResource5, final int symbolResource6, 
          final int symbolResource7) {
    name = symbolName;
    paylines = paylinesResource;
    symbolResource[0] = symbolResource0;
    symbolResource[1] = symbolResource1;
    symbolResource[2] = symbolResource2;
    symbolResource[3] = symbolResource3;
    symbolResource[4] = symbolResource4;
    symbolResource[5] = symbolResource5;
    symbolResource[6] = symbolResource6;
    symbolResource[7] = symbolResource7;
  }

  protected String getName() {
    return name;
  }

  protected int getPaylines() {
    return paylines;
  }

  /**
   * There is no range check, so an index below 0 or above 7 throws ArrayIndexOutOfBoundsException.
   */
  protected int getResource(final int index) {
    return symbolResource[index];
  }
  
  private static TreeMap<String, ThemeItem> all() {
    // Filled only while empty, so all three sets are created on the first lookup of any name, and
    // get returns null for a name not among them.
    if (all.size() == 0) {
      ThemeSymbol casino = new ThemeSymbol(Global.CASINO, R.drawable.casino_paylines, R.drawable.symbol_0, 
      		R.drawable.symbol_1, R.drawable.casino_symbol_2, R.drawable.casino_symbol_3, R.drawable.casino_symbol_4, 
      		R.drawable.casino_symbol_5, R.drawable.casino_symbol_6, R.drawable.casino_symbol_7);
      all.put(Global.CASINO, casino);
      ThemeSymbol fruit = new ThemeSymbol(Global.FRUIT, R.drawable.fruit_paylines, R.drawable.symbol_0, 
      		R.drawable.symbol_1, R.drawable.fruit_symbol_2, R.drawable.fruit_symbol_3, R.drawable.fruit_symbol_4, 
      		R.drawable.fruit_symbol_5, R.drawable.fruit_symbol_6, R.drawable.fruit_symbol_7);
       all.put(Global.FRUIT, fruit);
      ThemeSymbol hearts = new ThemeSymbol(Global.HEARTS, R.drawable.hearts_paylines, R.drawable.symbol_0, 
      		R.drawable.symbol_1, R.drawable.hearts_symbol_2, R.drawable.hearts_symbol_3, R.drawable.hearts_symbol_4, 
      		R.drawable.hearts_symbol_5, R.drawable.hearts_symbol_6, R.drawable.hearts_symbol_7);
       all.put(Global.HEARTS, hearts);
    }
    return all;
  }

  protected static ThemeSymbol get(String keyName){
    return ((ThemeSymbol)all().get(keyName));
  }

}
