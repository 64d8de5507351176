// slot state
public final class SlotState {
    public Holder2           leftImage, rightImage, iconImage, badgeImage;
    
    public PackedText          titleText, hintText, extraText;
    
    public byte[]               slotData;
    public int                  slotIndex;
    public byte                 slotFlags;
    
    public SlotState() {
        super();
        
        slotData = null;
        // slotIndex starts at -1 and slotData at null, while the three texts start as new
        // PackedText objects rather than null.
        slotIndex = -1;
        
        titleText = new PackedText();
        hintText = new PackedText();
        extraText = new PackedText();
    }
}
