/**
 * A per-player record whose constructor creates the state node and the sound sprite, then a gauge
 * view built with 0 over that sprite.
 */
public final class PlayerState {
public boolean enabled;
public GaugeView animator;
public BrickSprite sound;
public ContainerNode state;
public GaugeBar entry;
public ClipGroup sprite;
public ClipGroup altSprite;
public boolean done;
public int index;
public PlayerState() {
state = new ContainerNode();
sound = new BrickSprite();
animator = new GaugeView(0, sound);
}
}
