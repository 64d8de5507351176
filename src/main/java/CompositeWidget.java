// decorated widget
public final class CompositeWidget extends ClipGroup {
    public ClipGroup           innerWidget;
    public RotorGroup           painter;

    public int                  offsetValue = 0;
    public ResourceHolder           layoutHelper;
    public ContainerNode          timeline;

    /**
     * The painter moves first, then innerWidget is marked for redraw, and only after that does the
     * timeline move with the same time and delta.
     */
    @Override public final void onMove(int time, int delta) {
        painter.onMove(time, delta);
        Engine.invalidate(innerWidget);

        timeline.onMove(time, delta);
    }
}
