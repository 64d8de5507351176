// animation with datakey
public final class ResourceSlot extends Cell {
    public DataSource             dataSource;
    public int[]             valueBuffer = new int[1];
    public int                 valueIndex;

    @Override public final void serialize(int key, boolean isLoading, FrameCounter output) {
        // Key 7 carries one int, the bound value index; other keys go to the superclass.
        if(key == 7) {
            if(isLoading) {
                int[]              idx = valueBuffer;
                
                Engine.readInts(idx, 1, output);
                Engine.bind(idx[0], this);
                
            }
            else {
                Engine.writeInts(new int[]{ valueIndex }, 1, output);
            }
        }
        else super.serialize(key, isLoading, output);
    }
    
    @Override public final void load(Frame frame) {
        cache = null;

        super.load(frame);
        // The data source is loaded before the index is read and bound; draw does nothing while
        // dataSource is null.
        dataSource = (DataSource)Engine.loadResource((byte)37, true, false, frame);

        // The index comes from the frame's animation data and is bound at once.
        valueIndex = Engine.readInt(frame.anim);
        Engine.bind(valueIndex, this);
    }
    
    @Override public final void draw(Segment graphics) {
        if(dataSource == null) return;

        Engine.drawFrame(valueIndex, graphics, posX, posY, width, height, anchor, transform, offsetX, offsetY, dataSource);
    }
    

}
