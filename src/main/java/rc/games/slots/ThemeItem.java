package rc.games.slots;

/**
 * Common base so every registry can be a TreeMap<String, ThemeItem>; each get() casts back to its
 * own subclass.
 */
public abstract class ThemeItem {

	// Currently we have no code - we serve as a base from which others are derived.
	   
}
