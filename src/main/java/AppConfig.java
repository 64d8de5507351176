/**
 * Holds a config with depth 11, an item entry built from fixed text, and 109 empty camera-state
 * slots.
 */
public final
class AppConfig
{
	public boolean enabled;
	public CameraState[] assets;
	public short depth;
	public ItemEntry store;

	public AppConfig()
	{
		assets = null;
		depth = 11;
		PackedText text = new PackedText();
		store = new ItemEntry(Engine.append(Engine.text("gamelib").chars, text));
		assets = new CameraState[109];
	}
}
