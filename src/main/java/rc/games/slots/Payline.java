/*
 * Defines the fixed table of winning symbol triples with their per-bet payouts and win sounds, and
 * checks each played line against it. The table is built lazily on first access and cleared by
 * onDestroy, which makes the next access rebuild it; WinningLines walks the played lines and
 * records the first payline each one matches.
 */
package rc.games.slots;

import java.util.ArrayList;

public class Payline
{
	private static final String TAG = "Payline";
	private static final boolean DEBUG = false; 

	private int[] paySymbol = new int[3];
	private int[] payout = new int[Global.MAX_BET];
	private int winningSound;
	
	private static ArrayList<Payline> all = new ArrayList<Payline>();
	
	protected 
	Payline(int symbol0, int symbol1, int symbol2, 
			int payout0, int payout1, int payout2, int payout3, int payout4, 
			int winSound) 
	{
		paySymbol[0] = symbol0;
		paySymbol[1] = symbol1;
		paySymbol[2] = symbol2;
		payout[0] = payout0;
		payout[1] = payout1;
		payout[2] = payout2;
		payout[3] = payout3;
		payout[4] = payout4;
		winningSound = winSound;
	}
	
	protected int winningSound() { return winningSound; }
	/**
	 * The payout column is chosen by bet per line, so that value must be 1 to MAX_BET; a bet of 3
	 * reads payout[2].
	 */
	protected int payoff() { return payout[Global.statistics.getBetPerLine() - 1];  }
	
	protected Boolean 
	containsWildCard()
	{
		int wildCard = ThemeManager.getWildCardSymbol();
		return (paySymbol[0] == wildCard
				||paySymbol[1] == wildCard
				||paySymbol[2] == wildCard);  
	}	//containsWildCard
	
	protected Boolean 
	matches(LineCheck lineCheck) 
	{
		Boolean standardMatch =
				(lineCheck.symbol0() == paySymbol[0]) 
		      &&(lineCheck.symbol1() == paySymbol[1]) 
		      &&(lineCheck.symbol2() == paySymbol[2]);
		if (standardMatch)
		{
			return true;
		}
		
		// Wild card handling only considers wild symbols in payline positions 1 and 2; position 0
		// is the symbol to be matched.
		int wildCard = ThemeManager.getWildCardSymbol();
		
		int wildCardCount = 0;
		if (paySymbol[1] == wildCard)
			wildCardCount++;
		if (paySymbol[2] == wildCard)
			wildCardCount++;
		
		if (wildCardCount == 0) return false;

		// Counts how many line symbols equal the payline's first symbol, at any position on the
		// line.
		int wildCardMatch = 0;
		if (lineCheck.symbol0() == paySymbol[0])
			wildCardMatch++;
		if (lineCheck.symbol1() == paySymbol[0])
			wildCardMatch++;
		if (lineCheck.symbol2() == paySymbol[0])
			wildCardMatch++;

		// With W as the wild card, a payline (A, W, W) pays on one A anywhere on the line, while
		// (A, A, W) needs at least two A symbols.
		if ((wildCardCount == 2) && (wildCardMatch == 1)) 
		{
			return true;
		}

		if (wildCardMatch <= 1) return false;
		
		//Always >= 1 so wildCardMatch > 1, wildcard is found
		return true;

	}
	
	private static ArrayList<Payline> 
	all()
	{
		// Rows are added in descending payout order, so the first match found by WinningLines is
		// the best-paying one.
		if (all.size() < 1)
		{
			all.add(new Payline(7,7,7,200,500,1000,2500,5000,2));
			all.add(new Payline(6,6,6,50,75,100,250,500,2));
			all.add(new Payline(5,5,5,20,30,50,100,200,2));
			all.add(new Payline(4,4,4,15,25,35,50,100,1));
			all.add(new Payline(3,3,3,10,15,20,40,50,1));
			all.add(new Payline(2,2,2,6,8,10,14,18,1));
			all.add(new Payline(2,2,0,2,4,6,8,10,1));
			all.add(new Payline(2,0,0,1,2,3,4,5,1));
		}
		return all;
	}
	
	protected static int paylineCount() { return all().size(); }
	protected static Payline get(int index) { return all().get(index); }
	
	protected static void onDestroy() { all().clear(); }
	
	protected static ArrayList<WinningLine> 
	WinningLines(LineCheck[] lineCheck) 
	{
		ArrayList<WinningLine> linesWon = new ArrayList<WinningLine>();
		
		int linesPlayed = Global.statistics.getLines();
		int paylinesCount = paylineCount();
		// lineCheck needs at least as many entries as lines played; the break below means each
		// line records at most one win.
		for (int x = 0; x < linesPlayed; x++)
		{
			Payline payline;
			for (int i = 0; i < paylinesCount; i++)
			{
				payline = get(i);
				if (payline.matches(lineCheck[x]))
				{
					WinningLine win = new WinningLine(x, payline);
					linesWon.add(win);
					break;
				}
			}
		}

		//Pick one win.sound to represent the winning sequence. 
		int winSound = 1;
		int linesWonCount = linesWon.size();
		if (linesWonCount > 0)
		{
			for (int i=0; i < linesWonCount; i++)
			{
				if (winSound == 1)
					winSound = linesWon.get(i).winningSound();
			}
		}
		
		return linesWon;
		
	}//WinningLines
	
}	//Payline
