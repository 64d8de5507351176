import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalibrationTest {
  @Test
  public void a_scratch() throws Exception {
    Phone.toMainMenu();
    synchronized (Engine.paintLock) { Phone.table().contains(375); }
    GameScreen2 s = (GameScreen2) Phone.waitForScreen(75, false);
    int next = 0;
    for (int i = 0; i < 400; i++) {
      Thread.sleep(50);
      if (i % 5 == 0) System.out.println("phase " + s.phase + " elapsed " + s.elapsed + " popup " + Phone.popup() + " hits " + s.hitCount + " sum " + s.score2 + " nextA " + s.nextStepA + " B " + s.nextStepB + " scroll " + s.scrollY);
      if (Phone.popup() != null) Phone.press(Phone.RIGHT_SOFT);
      if (s.phase == 2 && next < 8 && s.elapsed > 1500 * (next + 1) + 100) { Phone.press(Phone.SELECT); next++; }
      if (s.phase == 4 && i % 40 == 0) Phone.press(Phone.UP);
    }
  }
}
