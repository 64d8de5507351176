/**
 * Runs the main menu session. The constructor seeds the app from the clock, registers the session
 * for handlers 17 to 26 and the pair (14, 0), and passes it to Core.play. onMove steps a startup
 * sequence held in state.sound, one or more stages per call: it loads a camera, merges two
 * progress records, applies a language, reads the MG_Impl property and finally stops. handleEvent
 * answers type -79 by pausing the session and showing the home screen.
 */
public final class MainMenu extends GameSession2 {
  public GameContext2 state;

  public MainMenu() {
    // Only the low 32 bits of the millisecond clock are kept as the seed.
    int time = (int) System.currentTimeMillis();
    Core.app.seed = time;
    state = new GameContext2();
    Core.registerHandler(17,17,this);
    Core.registerHandler(18,18,this);
    Core.registerHandler(19,19,this);
    Core.registerHandler(20,20,this);
    Core.registerHandler(21,21,this);
    Core.registerHandler(22,22,this);
    Core.registerHandler(23,23,this);
    Core.registerHandler(24,24,this);
    Core.registerHandler(25,25,this);
    Core.registerHandler(26,26,this);
    Core.registerHandler(14,0,this);
    Core.play((Listener) this);
  }

  public final boolean handleEvent(Widget2 from,
                                   int type,
                                   int param) {
    boolean handled = false;
    switch (type) {
      case -79: {
        Core.setFocus((Widget2) this, Core.app.session);
        tick();
        GameSession2 session = Core.app.session;
        // The owner is sent -115 only on the first pause; a session that is already paused is left
        // as it is.
        if (!session.paused) {
          LinkedUnit owner = session.head;
          if (owner != null) {
            Core.post(owner, -115, -1, owner);
          }
          session.paused = true;
        }
        Core.showScreen(Core.homeScreen);
        handled = true;
      }
    }
    return handled;
  }

  public final void onMove(int time,
                           int delta) {
    Config2 config = state.sound;
    int step = config.values[config.index];
    // Each switch checks the step left by the previous one, so several steps can run in a single
    // call. For example, step 4 advancing to 5 also runs the language step in the same call.
    switch (step) {
      case 2: {
        MainMenu session =
            (MainMenu) Core.app.session;
        Slot slot = session.state.mapper;
        // config.enabled makes the camera load only once; later calls poll until it is loaded,
        // then mark the slot and advance. step is not updated here, so the later switches match
        // nothing in this call.
        if (!config.enabled) {
          slot.sprite = Core.loadCamera(0);
          config.enabled = true;
        }
        CameraState sprite = slot.sprite;
        if (sprite != null
            && Core.isLoaded(sprite)) {
          Core.markSlot(true, slot);
          Core.advance(config);
        }
        break;
      }
      case 4: {
        MainMenu session =
            (MainMenu) Core.app.session;
        PairButtons pair = session.state.animator;
        Core.setRecordMode(0, pair.buttons[0]);
        Core.setRecordMode(0, pair.buttons[1]);
        ProgressRecord itemA =
            pair.buttons[0];
        ProgressRecord itemB =
            pair.buttons[1];
        // The record with the higher index is kept in slot 0 and receives the other record's text;
        // slot 1 is then cleared.
        if (itemB.index > itemA.index) {
          PackedText src = itemA.state;
          PackedText dst = itemB.state;
          int length = Core.length(src.chars);
          Core.setChars(src.chars,0,length,dst);
          pair.buttons[0] = itemB;
        } else {
          PackedText src = itemB.state;
          PackedText dst = itemA.state;
          int length = Core.length(src.chars);
          Core.setChars(src.chars,0,length,dst);
        }
        pair.buttons[1] = null;
        Core.saveEntry(0, pair);
        Core.saveEntry(1, pair);
        Core.saveEntry(2, pair);
        Core.saveEntry(3, pair);
        Core.saveEntry(8, pair);
        step = Core.advance(config);
        break;
      }
    }
    switch (step) {
      case 5: {
        CurveLut setting = Core.languageSetting();
        short id = setting.id;
        // Id 2 is swapped for the default; the result is applied only when it is neither 2 nor 1
        // and differs from the current language.
        if (id == 2) {
          id = Core.defaultLanguageId();
        }
        if (id != 2
            && id != 1
            && id != Core.languageId()) {
          Core.applyLanguage(id, Core.languageSetting());
        }
        step = Core.advance(config);
        break;
      }
    }
    switch (step) {
      case 7: {
        ScanState scan = Core.scanState();
        StringConstants constants =
            new StringConstants();
        PackedText text =
            new PackedText(Core.appProperty(Core.text("MG_Impl")));
        new PackedText(Core.appProperty(Core.text("MG_Impl")));
        // The property is trimmed and lowercased, then matched against four constants for codes 0
        // to 3; no match also gives 0.
        Core.trimText(text);
        Core.lowerText(text);
        int code;
        if (Core.textEquals(constants.nullText, text)) {
          code = 0;
        } else if (Core.textEquals(constants.staticText, text)) {
          code = 1;
        } else if (Core.textEquals(constants.empty, text)) {
          code = 2;
        } else if (Core.textEquals(constants.wapStatic, text)) {
          code = 3;
        } else {
          code = 0;
        }
        Core.setVariant(code, scan);
        step = Core.advance(config);
        break;
      }
    }
    switch (step) {
      case 8: {
        Core.commandTarget().send(-72);
        step = Core.advance(config);
        break;
      }
    }
    switch (step) {
      case 9: {
        // The final stage stops the session and clears state.sound.
        Core.stop(this);
        state.sound = null;
        break;
      }
    }
  }

  public final void tick() {
    // Sends -63 to the context and puts the first progress record in mode 1, while onMove's merge
    // stage sets both records to mode 0.
    state.context.send(-63);
    PairButtons pair = ((MainMenu) Core.app.session).state.animator;
    Core.setRecordMode(1, pair.buttons[0]);
  }

  public final void finish() {
    state.context.send(-64);
  }
}
