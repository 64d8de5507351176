/**
 * Builds two progress records whose keys combine the text "a" with the number 1 or 2. Both records
 * take this object's owner and the value 9.
 */
public final class PairButtons {
  public ProgressRecord[] buttons;

  public PairButtons() {
    buttons = new ProgressRecord[2];

    PackedText empty = new PackedText();
    PackedText key = new PackedText(Core.append(Core.text("a").chars, empty));

    buttons[0] = new ProgressRecord(Core.append(new PackedText(1).chars, key), Core.ownerOf(this), 9);
    buttons[1] = new ProgressRecord(Core.append(new PackedText(2).chars, key), Core.ownerOf(this), 9);
  }
}
