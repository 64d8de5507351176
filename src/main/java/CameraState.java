/**
 * Plain data holder; speed starts at 109 and width at 11.
 */
public final class CameraState {
    public Frame sprite;
    public int speed = 109;
    public int count;
    public boolean visible;
    public short width = 11;
}
