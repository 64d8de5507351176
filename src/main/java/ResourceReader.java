/*
 * Opens a named resource and reads its size header to set the chunk limits before loading the
 * first chunk.
 */
import java.io.InputStream;

public final class ResourceReader extends ReaderBase {
  public InputStream stream;

  public int position;

  public int count;

  public int limit;

  public boolean compressed;

  public int chunkSize;

  public byte[] header;

  public int readPos;

  public PackedText buffer;

  /**
   * The name is built as one character, then the resource name, then another character, and is
   * copied into buffer before chunk 0 is opened.
   */
  public ResourceReader(PackedText resourceName) {
    header = new byte[4];
    buffer = new PackedText();
    PackedText buf = buffer;
    PackedText separator = Core.fromChar((short) 47);
    PackedText path = Core.append(resourceName.chars, separator);
    PackedText extension = Core.fromChar((short) 46);
    PackedText fullName = Core.append(extension.chars, path);
    int strLen = Core.length(fullName.chars);
    Core.setChars(fullName.chars, 0, strLen, buf);
    Core.openChunk(0, this);
    if (stream != null) {
      count = 4096;
      limit = count;
      // Two header ints give a total and a real size; the total is replaced by the real size when
      // it is zero or larger, and it becomes the chunk size.
      int totalSize = Core.readInt(this);
      int realSize = Core.readInt(this);
      position = position + 8;
      if (totalSize == 0 || realSize < totalSize) {
        totalSize = realSize;
      }
      limit = totalSize;
      count = realSize;
      chunkSize = totalSize;
      if (compressed) {
        Core.scanChunk(this);
        // Chunks round up: a count of 10000 with a chunk size of 4096 gives 2, then 3 since 8192
        // falls short; the last chunk is scanned if it opens, and then chunk 0 is reopened.
        int chunks = count / chunkSize;
        if (chunks * chunkSize < count) {
          chunks = chunks + 1;
        }
        Core.openChunk(chunks - 1, this);
        if (stream != null) {
          Core.scanChunk(this);
        }
        Core.openChunk(0, this);
      }
      Core.loadChunk(0, this);
    }
  }
}
