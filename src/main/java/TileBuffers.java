// tile buffers
public final class TileBuffers {
    public CameraState[]         primaryTiles;
    public CameraState[]         secondaryTiles = null;

    public int                  tileCount;

    public TileBuffers() {
        super();
        
        // primaryTiles is then replaced by a four-slot array and secondaryTiles gets eight;
        // tileCount stays 0.
        primaryTiles = null;

        secondaryTiles = new CameraState[8];
        primaryTiles = new CameraState[4];
    }
}
