/**
 * A data card whose current, row and type start at -1 and return there on reset. getHint appends
 * the formatted type to string 169. count always returns 157, and randomIndex returns current
 * unchanged.
 */
public final class IndexedItem extends DataCard {
  public int itemId, variant, kind, value;
  public int current;

  public int row;

  public int type;

  public IndexedItem() {
    type = -1;
    row = -1;
    current = -1;
  }

  public final int count() {
    return 157;
  }

  public final PackedText getHint() {
    PackedText packed = new PackedText(Core.getString(Core.resource(-2143387546), 169));
    PackedText out = new PackedText();
    Core.formatInt(this.type, out, false);
    Core.append(out.chars, packed);
    return packed;
  }

  public final void reset() {
    this.type = -1;
    this.row = -1;
    this.current = -1;
    super.reset();
  }

  public final int randomIndex() {
    return current;
  }
}
