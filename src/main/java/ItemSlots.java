/**
 * A slot container whose one-entry slots array gets a new ItemSlot when the object is constructed.
 */
public final class ItemSlots extends SlotBase {
public CameraState panel;
public ItemSlot[] slots = new ItemSlot[1];
public int index;
public ItemSlots() {
int i = 0;
for (i = 0; i < 1; i++) {
slots[i] = (i == 0) ? (new ItemSlot()) : null;
}
}
}
