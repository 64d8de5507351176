// memory status widget
public final class MemoryMonitor extends Widget {
    public int          lastCheckTime;
    public int          lastFreeKb = -2;

    public MemoryMonitor()  {
        zOrder = 3244131;
    }

    public final void onFrame(int time, int delta) {
        // Runs at most once per 5000 time units; lastCheckTime advances only when a check actually
        // runs.
        if(time - lastCheckTime < 5000) return;

        System.gc();
        System.gc();
        System.gc();
        System.gc();
        
        // Both figures are whole kilobytes; used is total minus free, e.g. 8192 total and 3000
        // free give 5192 used.
        int          totalKb = (int)(Runtime.getRuntime().totalMemory() / 1024);
        int          freeKb = (int)(Runtime.getRuntime().freeMemory() / 1024);
        int          usedKb = totalKb - freeKb;
        PackedText msg = new PackedText(usedKb);

        // The used figure, then FREE and the free figure, a space apart.
        Engine.append(Engine.text(" ").chars, msg);
        
        PackedText freeText = new PackedText(freeKb);
        
        Engine.append(Engine.text("FREE ").chars, msg);
        Engine.append(freeText.chars, msg);

        // The label is rewritten only when free memory changed.
        if(freeKb != lastFreeKb) {
            TileDrawable label = (TileDrawable)Engine.resource(1, view.sprite);
            Engine.setText(msg, true, label);
            
            lastFreeKb = freeKb;
        }

        lastCheckTime = time;
    }

    /**
     * With lastCheckTime at -5000, onFrame(0,0) sees 0 - (-5000) = 5000, passes the interval
     * check, and redraws because -2 never equals a real free figure.
     */
    public final void onUpdate() { lastFreeKb = -2; lastCheckTime = -5000; onFrame(0,0); }
}
