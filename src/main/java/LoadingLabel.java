/**
 * Label with a second line under the main text that cycles through dots while the actor is in
 * state 4. loadResources() takes sprite 2 as that line, and setup() centers it below the main
 * sprite and makes the layer tall enough for both. onMove() rewrites the buffer every 300 time
 * units, and reset() detaches the second line before the base reset.
 */
public final class LoadingLabel extends LabelView {
  public LoadingLabel() {
    // The buffer has no field initializer, so the value assigned here is the one setup() and
    // onMove() use.
    buffer = new PackedText();
  }
  public TileDrawable label;

  @Override
  public void loadResources() {
    super.loadResources();
    label = Core.findLabel(mainAnim.sprite, 2);
  }

  @Override
  public void finish() {
    // Before the base finish, the right button is hidden, its command is set to 218 and this
    // listener is stopped.
    rightShown = false;

    rightCommand = 218;
    Core.stop((Listener) this);
    super.finish();
  }

  @Override
  public void setup() {
    Core.layoutLabel(this);

    TileDrawable target = sprite;
    PackedText text = new PackedText(textBuffer);
    Core.setText(text, true, target);

    // The second line is added to the main layer before its text is set and it is positioned.
    Core.add(mainLayer, label);

    target = label;
    text = new PackedText(buffer);
    Core.setText(text, true, target);

    TileDrawable tile = sprite;
    TileDrawable label = this.label;
    // Centers the line horizontally: a 100-wide sprite and a 40-wide label give x = 30. The line
    // sits at the sprite's height, directly below it.
    int x = (tile.width - label.width) >> 1;
    Core.setPosition((short) x, tile.height, label);

    Core.setSize(mainLayer.width, (short) (sprite.height + this.label.height), mainLayer);
  }

  @Override
  public void reset() {
    if (label != null) {
      Core.attach((ClipGroup) null, (Widget2) label);
      label = null;
    }
    super.reset();
  }

  @Override
  public void onMove(int time, int delta) {
    if (state == 4) {
      progress += delta;
      // Subtracting 300 instead of zeroing keeps the leftover time, so a total of 350 leaves 50
      // toward the next step.
      if (progress >= 300) {
        progress -= 300;
        // dotCount starts at 3, so the first step wraps to 0 and shows the case-0 text. After that
        // it cycles 1, 2, 3, 0.
        dotCount = ((dotCount + 1) % 4);
        PackedText str = buffer;

        PackedText txt = Core.text("");
        Core.setChars(txt.chars, 0, Core.length(txt.chars), str);
        switch (dotCount) {
        case 0:
          str = buffer;
          txt = Core.text("");
          Core.setChars(txt.chars, 0, Core.length(txt.chars), str);
          break;
        case 1:
          str = buffer;
          txt = Core.text(".");
          Core.setChars(txt.chars, 0, Core.length(txt.chars), str);
          break;
        case 2:
          str = buffer;
          txt = Core.text(". .");
          Core.setChars(txt.chars, 0, Core.length(txt.chars), str);
          break;
        case 3:
          str = buffer;
          txt = Core.text(". . .");
          Core.setChars(txt.chars, 0, Core.length(txt.chars), str);
          break;
        default:
          break;
        }
        TileDrawable target = label;
        Core.setText(new PackedText(buffer), true, target);
        // In state 4 the base onMove never runs, whether or not this tick advanced the dots.
        return;
      }
    } else {
      super.onMove(time, delta);
    }
  }

  public int dotCount = 3, progress;
  public PackedText buffer;
}
