/**
 * Actor that shows its text buffer in a label sprite. activate() loads camera 1245222 only when no
 * camera is set, and loadResources() takes label sprite 1 from it. setup() lays out the label,
 * draws a new text made from the buffer, sizes the main layer and attaches the third layer.
 */
public class LabelView extends ActorBase {
  /** A label builds itself in setup(); it has no popup body of its own to initialize. */
  public void initialize() {
  }

  public TileDrawable sprite;
  public PackedText textBuffer = new PackedText();

  @Override
  public void activate() {
    super.activate();

    if (mainAnim == null) {
      mainAnim = Core.loadCamera(1245222);
    }
  }
  public LabelView() {
    this((byte) 0);
  }

  @Override
  public void loadResources() {
    super.loadResources();
    // This dereferences mainAnim, so activate() must have set it first.
    sprite = Core.findLabel(mainAnim.sprite, 1);
  }

  @Override
  public void setup() {
    Core.layoutLabel(this);

    TileDrawable target = sprite;
    Core.setText(new PackedText(textBuffer), true, target);

    // The layer height is the sprite height plus 8, so a 20-high sprite gives a 28-high layer.
    Core.setSize(mainLayer.width, (short) (sprite.height + 8), mainLayer);

    Core.attach(index, (Widget2) thirdLayer);
  }

  public LabelView(byte variant) {}

  public LabelView(PackedText text, byte variant) {
    super(variant);
    PackedText buffer = this.textBuffer;
    Core.setChars(text.chars, 0, Core.length(text.chars), buffer);
  }
}
