/**
 * Scroll screen that picks a language from a five-entry list. refresh selects the row whose
 * command maps to the current language id, configures the panel with that row selected, and builds
 * a LevelScene from the five item commands. It then hands that scene to the main menu's popup
 * scroller and plays it. isLocked applies the language mapped from a command before delegating to
 * the superclass.
 */
public final class BytecodeRewriter extends ScrollScreen {

    public BytecodeRewriter(int slotId, int cameraId) { super(slotId, cameraId); }

    @Override public final void onRedraw() {
        if(Engine.getDisplayState().ready) super.onRedraw();
        else redrawBase();
    }

    @Override public final boolean isLocked(int itemIdx)  {
        boolean          locked = false;
    
        // Only commands from -121 to -81 inclusive switch language; the value returned is then the
        // superclass answer for -73, and false for every other index.
        if(itemIdx <= -81 && itemIdx >= -121) {
            short level = (short)Engine.languageOfCommand(itemIdx);
            Engine.applyLanguage(level, Engine.languageSetting());
            Engine.languageSetting().id = level;
            
            locked = super.isLocked(-73);
        }

        super.isLocked(itemIdx);
        if(itemIdx == 167) super.isLocked(-59);
        
        return locked;
    }

    @Override public final void refresh() {
        super.refresh();

        short             level = Engine.languageId();
        int                row = 0;
        // Only the first five items are scanned; if none matches, row stays 0 and the first entry
        // is selected.
        for(int i= 0; i< 5; i++) {
            if(level == Engine.languageOfCommand(Engine.item(i, cursor).command)) { row = i; break; }
        }
        savedSelection = row;
        Engine.configurePanel(cursor, 0, savedSelection, 1);
        
        if(slot == 39) Engine.setPanelOffset(-60, this.leftPanel);
        else Engine.setPanelOffset(-59, this.leftPanel);

        int[]             names = new int[5];
        int[]             levels = new int[5];
        for(int i= 0; i< 5; i++) {
            levels[i] = Engine.item(i, cursor).command;
            names[i] = 9+i;
        }
        
        PackedText text = new PackedText();
        ActorBase scene = new LevelScene(text, 5, names, levels, (byte)0);
        scene.index = savedSelection;

        ScrollHandler menu = ((MainMenu)Engine.app.session).state.popups;
        Engine.setModel(scene, menu.scrollState);
        Engine.play(menu);
        menu.onMove(0, 0);
    }
}
