/*
 * Gives Java Sound a mixer, through the MixerProvider service, that hands out only clips. Each
 * clip keeps no sound data, only its length in frames, and works out its position from the wall
 * clock. start() notes the start time, tells its listeners START and schedules a daemon Timer for
 * the remaining length, which calls stop(). stop() keeps the position reached and tells its
 * listeners STOP, so code waiting for a sound's end sees it end on time. The static started counts
 * every start that begins playing.
 */
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.sound.sampled.*;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound card that plays nothing, for test machines that have none: the phone's MMAPI players
 * (MicroEmulator plays sound files on Java Sound clips) open, play for their length and end on it.
 * Installed through src/test/resources/META-INF/services; `started` counts the sounds played.
 */
public class SilentAudio extends MixerProvider {
  /**
   * Counts starts across every clip in the JVM.
   */
  public static int started;
  static final Mixer.Info INFO = new Mixer.Info("Silent", "tests", "plays nothing", "1") {};

  /** Lets the threads started from here find the card (Maven has the test resources already). */
  public static void install() throws Exception {
    // The directory that holds META-INF/services, wrapped in a loader over the current context
    // loader. It is set before Phone starts the emulator thread, which inherits this thread's
    // context class loader.
    URL res = new File("src/test/resources").toURI().toURL();
    Thread t = Thread.currentThread();
    t.setContextClassLoader(new URLClassLoader(new URL[] {res}, t.getContextClassLoader()));
  }

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    // Returns a new Card on every request, whatever info is passed; a card keeps no state.
    return new Card();
  }

  static class Card implements Mixer {
    static final Line.Info CLIP = new Line.Info(Clip.class);
    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] {CLIP}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    /**
     * Gives the clip info for a clip request and an empty array for anything else.
     */
    public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
    /**
     * Only Clip lines are offered; getLine refuses any other line class with
     * IllegalArgumentException.
     */
    public boolean isLineSupported(Line.Info info) { return info.getLineClass() == Clip.class; }
    public Line getLine(Line.Info info) throws LineUnavailableException {
      if (!isLineSupported(info)) throw new IllegalArgumentException("only clips");
      return new Sound();
    }
    public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] lines, boolean maintainSync) {}
    public void unsynchronize(Line[] lines) {}
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() {}
    public void close() {}
    public boolean isOpen() { return true; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}
  }

  /** A clip whose position runs with the clock while it plays; it stops by itself at its end. */
  static class Sound implements Clip {
    AudioFormat format;
    long frames, from, startedAt = -1;
    boolean open;
    Vector listeners = new Vector();
    Timer end;

    public void open(AudioFormat f, byte[] data, int offset, int size) {
      format = f;
      // The frame count comes from the byte size: 8820 bytes of 2-byte frames give 4410. max(1,
      // ...) keeps a frame size of 0 or -1 (NOT_SPECIFIED) from causing a division by zero or a
      // negative count.
      frames = size / Math.max(1, f.getFrameSize());
      open = true;
    }
    public void open(AudioInputStream in) throws java.io.IOException {
      // Reads the stream to its end only to count the bytes. The buffer is reused, and open(...)
      // keeps none of the data anyway.
      byte[] b = new byte[4096];
      int n, size = 0;
      while ((n = in.read(b)) > 0) size += n;
      open(in.getFormat(), b, 0, size);
    }
    public int getFrameLength() { return (int) frames; }
    /**
     * The length comes from the frames and the frame rate: 44100 frames at 44100 Hz give 1000000
     * us.
     */
    public long getMicrosecondLength() { return (long) (frames * 1000000L / format.getFrameRate()); }
    /**
     * Moving the position while running restarts the clock from now, so elapsed time counts from
     * the new frame.
     */
    public void setFramePosition(int frame) { from = frame; if (startedAt >= 0) startedAt = System.currentTimeMillis(); }
    public void setMicrosecondPosition(long us) { setFramePosition((int) (us * format.getFrameRate() / 1000000L)); }
    public void setLoopPoints(int start, int last) {}
    public void loop(int count) {}
    public void drain() {}
    public void flush() {}
    public synchronized void start() {
      // A clip that is not open, or is already running, ignores start, so each real start is
      // counted once.
      if (!open || startedAt >= 0) return;
      started++;
      startedAt = System.currentTimeMillis();
      tell(LineEvent.Type.START);
      // The Timer is a daemon, so a pending end never keeps the JVM alive. Its delay is the
      // remaining length in ms, and at least 1.
      end = new Timer(true);
      end.schedule(new TimerTask() {
        public void run() {
          Sound.this.stop();
        }
      }, Math.max(1, (getMicrosecondLength() - getMicrosecondPosition()) / 1000));
    }
    public synchronized void stop() {
      if (startedAt < 0) return;
      // The reached position is kept in from, so a later start resumes from there.
      from = getLongFramePosition();
      startedAt = -1;
      end.cancel();
      tell(LineEvent.Type.STOP);
    }
    void tell(LineEvent.Type type) {
      // Listeners are called from a copy, so a listener that removes itself during update does not
      // disturb the loop.
      Vector copy = (Vector) listeners.clone();
      for (int i = 0; i < copy.size(); i++)
        ((LineListener) copy.elementAt(i)).update(new LineEvent(this, type, getLongFramePosition()));
    }
    public boolean isRunning() { return startedAt >= 0; }
    public boolean isActive() { return startedAt >= 0; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return (int) frames * format.getFrameSize(); }
    public int available() { return 0; }
    public int getFramePosition() { return (int) getLongFramePosition(); }
    public long getLongFramePosition() {
      // The elapsed ms times the frame rate gives the frames played: 500 ms at 8000 Hz is 4000
      // frames. The sum is capped at frames, so the position never passes the end, even before the
      // Timer fires.
      long run = startedAt < 0 ? 0 : (long) ((System.currentTimeMillis() - startedAt) * format.getFrameRate() / 1000);
      return Math.min(frames, from + run);
    }
    public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1000000L / format.getFrameRate()); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public Line.Info getLineInfo() { return new DataLine.Info(Clip.class, format); }
    public void open() { open = true; }
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type control) { return false; }
    public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
    public void addLineListener(LineListener listener) { listeners.addElement(listener); }
    public void removeLineListener(LineListener listener) { listeners.removeElement(listener); }
  }
}
