// data chunk
public abstract class DataChunk {
    public short               height;
    public short               width;
    /**
     * Null on construction; nothing in this class assigns it.
     */
    public byte[]              chunkBytes = null;

    public abstract void fill(byte[] img);
}
