// data chunk
public abstract class DataChunk {
    public short               chunkStart;
    public short               chunkLength;
    public byte[]              chunkBytes = null;

    public abstract void fill(byte[] img);
}
