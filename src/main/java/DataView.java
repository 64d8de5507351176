public final class DataView extends PngImage {
  public DataChunk data;

  /**
   * Reads the header before the pixel bytes; the chunk is kept so fill can decode later data.
   */
  @Override public void readData(Frame offset) {
    DataChunk h = (DataChunk) Core.loadResource((byte) 21, true, false, offset);
    width = h.chunkLength;
    height = h.chunkStart;

    byte[] j = (byte[]) Core.loadResource((byte) 33, false, false, offset);
    Core.decodeImage(h, j, this);
    data = h;
  }

  @Override public void fill(byte[] data) {
    Core.decodeImage(this.data, data, this);
  }
}
