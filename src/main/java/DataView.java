/**
 * PNG image that reads resource 21 as a header for width and height, then resource 33 as pixel
 * bytes, and decodes them. It keeps the header so that fill() can decode new bytes later.
 */
public final class DataView extends PngImage {
  public DataChunk data;

  @Override public void readData(Frame frame) {
    DataChunk header = (DataChunk) Core.loadResource((byte) 21, true, false, frame);
    width = header.width;
    height = header.height;

    byte[] pixels = (byte[]) Core.loadResource((byte) 33, false, false, frame);
    Core.decodeImage(header, pixels, this);
    data = header;
  }

  @Override public void fill(byte[] data) {
    Core.decodeImage(this.data, data, this);
  }
}
