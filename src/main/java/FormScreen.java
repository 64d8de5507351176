/**
 * Fills a form screen with text chosen by its slot. onEnter finds the two column labels in the
 * layout. refresh sets the right column string, shifts two cells by the right column's first line
 * width, then builds the body text and fits it into the main list. Slots 62, 69 and 70 assemble
 * their body from several strings, with character substitutions or a version check; every other
 * slot takes a single string. When the text overflows, the body area is cut to whole lines above
 * the bar.
 */
public final class FormScreen extends TargetSprite {
  public TileDrawable rightColumn;

  public TileDrawable leftColumn;

  public PackedText text;

  public FormScreen(int w, int h) {
    super(w, h);
  }

  public final void onEnter() {
    super.onEnter();
    rightColumn = Core.findLabel(layout, 4);
    leftColumn = Core.findLabel(layout, 5);
  }

  public final void refresh() {
    super.refresh();
    // Strings come in pairs per slot from 61 up: slot 63 gives off 4, so the right column uses
    // string 85 and the default body uses string 86.
    int off = 2 * (slot - 61);
    Core.setText(Core.getString(Core.resource(-2143387546), 81 + off), true, rightColumn);

    Cell firstCell = Core.findCell(layout, 6);
    Cell secondCell = Core.findCell(layout, 7);
    // Both cells are moved right by the first frame delay of the right column, and secondCell
    // narrows by the same amount so its right edge stays put.
    Core.setPosition((short) (firstCell.posX + rightColumn.lineWidths[0]), firstCell.posY, firstCell);
    Core.setPosition((short) (secondCell.posX + rightColumn.lineWidths[0]), secondCell.posY, secondCell);
    Core.setSize((short) (secondCell.width - rightColumn.lineWidths[0]), secondCell.height, secondCell);

    if (slot == 69) {
      text = new PackedText();
      PackedText source = Core.getString(Core.resource(-2143387546), 100);
      // Each pass replaces the first remaining match, so the loop ends once indexOf finds none.
      while (true) {
        int pos = Core.indexOf((short) 127, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8482;
      }
      Core.append(source.chars, text);
      Core.append(Core.getString(Core.resource(-2143387546), 98).chars, text);
      PackedText dot = new PackedText(Core.text("."));
      PackedText version = new PackedText((byte) 1);
      Core.append(dot.chars, version);
      Core.append(new PackedText((byte) 6).chars, version);
      Core.append(dot.chars, version);
      Core.append(new PackedText((short) 89).chars, version);
      PackedText built = new PackedText(version);
      // The assembled version is compared with the MIDlet-Version application property, and a
      // mismatch gets "-Error" appended before it joins the text.
      if (!Core.textEquals(built, new PackedText(Core.appProperty(Core.text("MIDlet-Version"))))) {
        Core.append(Core.text("-Error").chars, built);
      }
      Core.append(new PackedText(built).chars, text);
      Core.append(Core.getString(Core.resource(-2143387546), 101).chars, text);
      Core.append(Core.getString(Core.resource(-2143387546), 102).chars, text);
    } else if (slot == 70) {
      text = new PackedText();
      Core.append(Core.getString(Core.resource(-2143387546), 103).chars, text);
      Core.append(Core.text("\n\n").chars, text);
      Core.append(Core.getString(Core.resource(-2143387546), 104).chars, text);
    } else if (slot == 62) {
      text = new PackedText();
      PackedText source = Core.getString(Core.resource(-2143387546), 84);
      // Five codes in string 84 are each replaced everywhere by another code, one loop per pair,
      // before the string becomes the body text.
      while (true) {
        int pos = Core.indexOf((short) 163, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8804;
      }
      while (true) {
        int pos = Core.indexOf((short) 164, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8805;
      }
      while (true) {
        int pos = Core.indexOf((short) 165, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8800;
      }
      while (true) {
        int pos = Core.indexOf((short) 167, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8776;
      }
      while (true) {
        int pos = Core.indexOf((short) 182, 0, source);
        if (pos == -1) break;
        source.chars[pos] = 8543;
      }
      Core.append(source.chars, text);
    } else {
      text = Core.getString(Core.resource(-2143387546), 82 + off);
    }

    ActorRecord[] records =
      new ActorRecord[3];
    // The left column gets three font records: record 7, record 9, then record 7 again.
    ActorRecord rec0 =
      Core.recordAt(Core.resource(3506283), 7);
    ActorRecord rec1 =
      Core.recordAt(Core.resource(3506283), 9);
    ActorRecord rec2 =
      Core.recordAt(Core.resource(3506283), 7);
    records[0] = rec0;
    records[1] = rec1;
    records[2] = rec2;
    Core.setFonts(records, (short) 3, leftColumn);
    ItemGroup target = mainList;
    PackedText content = text;
    // The main list must hold the body clip group at child 0 and a bar group with two actors at
    // child 1, or these casts throw.
    ClipGroup body = (ClipGroup) Core.child(0, (ClipGroup) target);
    ClipGroup bar = (ClipGroup) Core.child(1, (ClipGroup) target);
    Actor2 upper = (Actor2) Core.child(0, bar);
    Actor2 lower = (Actor2) Core.child(1, bar);
    short width = target.width;
    short height = target.height;
    short barHeight = bar.height;
    target.second = lower;
    target.first = upper;
    target.body = body;
    TileDrawable view = (TileDrawable) Core.item(0, target);
    Core.attach(body, view);
    Core.setSize(width, height, view);
    Core.setText(new PackedText(content), true, view);
    // With height 100, line height 12 and bar height 15, visible starts at 98, which fits 8 lines;
    // 10 lines overflow, so visible becomes 12 * ((98 - 16) / 12) = 72 and the bar moves to y 83.
    int visible = height - 2;
    short lineH = (short) Core.lineHeight(view.font);
    // shrink the text area to whole lines above the bar when the text does not fit
    if (view.lineCount > visible / lineH) {
      visible = lineH * ((visible - (1 + barHeight)) / lineH);
      Core.setPosition(bar.posX, (short) (height - barHeight - 2), bar);
    }
    Core.setSize(width, (short) visible, body);
    Core.relayout(target);
  }

  public final void releaseAll() {
    // Drops the built body text before the superclass releases its own resources.
    if (text != null){
      text = null;
    }
    super.releaseAll();
  }
}
