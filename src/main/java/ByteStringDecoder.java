/**
 * Builds a String of length characters from bytes, starting at offset. When the low seven bits of
 * flags are zero, each character is two big-endian bytes; otherwise each is one byte.
 */
public final class ByteStringDecoder {
public byte flags;
public byte[] bytes;
public int offset;
public short length;
public final String toString() {
StringBuffer out = new StringBuffer();
for (int i = 0; i < length; i++) {
short c;
// two bytes per character when the low seven flag bits are clear
if ((flags & 0x7f) == 0) {
c = (short)(((bytes[offset + (i << 1)] & 0xff) << 8) | (bytes[offset + (i << 1) + 1] & 0xff));
} else {
c = (short)(bytes[offset + i] & 0xff);
}
char ch;
if ((c <= 127) || ((flags & 0x7f) == 0)) {
ch = (char)c;
} else {
boolean inRange = (c >= 128) && (c <= 255);
if (!inRange && Engine.debugEnabled) {
Engine.log(new StringBuffer().append(Engine.logPrefix).append("iso2utf.character code: ").append(c).append(" is out of bounds for this method (must be in the range 128-255)").toString(), 4);
}
// Only one-byte codes above 127 reach this lookup. For example, byte 0xE9 gives c = 233, which
// reads isoTable[105].
ch = (char)Engine.isoTable[c - 128];
}
out.append(ch);
}
return out.toString();
}
}
