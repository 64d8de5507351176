// int array codec
public final class IntArrayCodec extends Cell {
    public int[]              valueBuffer = new int[1];
    
    public DataChunk[]         itemCodecs = null;
    public int                  currentValue = 17;

    @Override public final void serialize(int key, boolean isLoading, FrameCounter holder) {
        // Only key 200 is handled here; every other key goes to the superclass.
        if(key == 200) {
            if(isLoading) {
                int[]              idx = valueBuffer;
                
                Engine.readInts(idx, 1, holder);
                
                currentValue = idx[0];

                // The loaded value indexes itemCodecs directly, so itemCodecs must be set and the
                // value must lie within its bounds.
                Engine.setImage(itemCodecs[currentValue], this);
                Engine.invalidate(this);
            }
            else {
                // Saving writes currentValue as a single int.
                Engine.writeInts(new int[]{ currentValue }, 1, holder);
            }
        }
        else super.serialize(key, isLoading, holder);
    }    
    
}
