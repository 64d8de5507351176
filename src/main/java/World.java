/**
 * The chart's lanes: for each lane 0-2 the indices of its notes in GameState.camera, in time order
 * (Engine.initLevel).
 */
public class World
{
	/**
	 * lanes[l][k] is the index of the k-th note of lane l.
	 */
	public int[][] lanes;
}
