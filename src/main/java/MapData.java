/**
 * Task carrying a 2D int grid, raw bytes and a tile list.
 */
public final class MapData extends Task {
    public int[][] grid = null;
    public byte[] data = null;
    public short[] tiles;
    public short tileCount;
}
