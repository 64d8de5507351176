/*
 * A scene holder whose entries Vector starts empty with capacity 0 and grows by 32 at a time.
 */
import java.util.Vector;

public final class SceneData {
public int seed;
public Vector entries;
public FontRegistrar imageData;
public TileSet tileData;
public PlayerState2 player;
public GameSession2 session;
public SceneData() {
entries = new Vector(0, 32);
}
}
