import java.awt.Point;

// one such sturcture for each across/down word
class Node {
	
	public static final int DIR_ACROSS = 0, DIR_DOWN = 1, DIR_BACK = 2, DIR_UP = 3;
	
	int id;
	int direction;	// one of the DIR_ constants
	int x, y;
	int length;
	
	int kendokuValue;
	int kendokuOp;
	
	int iClue;
	String word;
	String clue;
	String template;
	
	boolean solved;	// read from the puzzle file with each word
	
	/**
	 * Fixed at 50 entries, so a word's length must stay at most 50.
	 */
	Point cellLoc[] = new Point[50];	// address of each cell belonging to this word
	
	
}
