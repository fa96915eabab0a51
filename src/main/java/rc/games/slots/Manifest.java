/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package rc.games.slots;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String C2D_MESSAGE="rc.games.slots.permission.C2D_MESSAGE";
	}
}
