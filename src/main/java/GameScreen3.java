public class GameScreen3
{
	public CompositeWidget owner;
}
