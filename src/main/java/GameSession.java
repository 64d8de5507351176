/**
 * Creates three GameContext3 cards and a pool up front, with selectedIndex starting at -1 so that
 * no card index is selected.
 */
public final class GameSession
{
	public GameContext3[] cards;

	public ResourceHolder resources;

	public int selectedIndex;

	public Pool2 pool;

	public GameSession()
	{
		cards = new GameContext3[3];
		for(int i = 0; i < 3; i ++)
		{
			cards[i] = new GameContext3();
		}

		selectedIndex = -1;

		pool = new Pool2();
	}
}
