/**
 * The saved progress: best scores per entry and column, the best-entry text, and play statistics.
 */
public class DecoderState
{
	// best score per entry (20) and column (4)
	public int[][] bestScores = new int[20][4];
	public PackedText buffer = new PackedText();
	// play counts of the three modes (easy, normal, hard: texts 153-155)
	public int[] modePlays = new int[3];
	/**
	 * Saved with section 2 as a length and its values; saved values past four are dropped.
	 */
	public int[] partPlays = new int[4];
	// play time in ms
	public int playTime;
	public int songsFinished;
}
