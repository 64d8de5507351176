/**
 * Groups rendering references: two layers, tile and overlay records, palette, data source, camera
 * and a frame counter.
 */
public final class RenderContext{
	public int frameCount;
	public ResourceSlot palette;
	public DataSource renderer;
	public ContainerNode frontLayer;
	public ContainerNode backLayer;
	public ShortRecord tiles;
	public ShortRecord overlay;
	public WaveRenderer camera;
}
