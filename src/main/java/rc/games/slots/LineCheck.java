/*
 * Holds the three symbols seen on one play line, left to right, for comparison against paylines.
 */
package rc.games.slots;

public class LineCheck 
{
	private int symbol0;
	private int symbol1;
	private int symbol2;
	
	protected LineCheck(int check0, int check1, int check2) 
	{
		this.symbol0 = check0;
		this.symbol1 = check1;
		this.symbol2 = check2;
	}
	
	protected int symbol0() { return symbol0; }
	protected int symbol1() { return symbol1; }
	protected int symbol2() { return symbol2; }
}
