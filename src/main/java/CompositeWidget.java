// decorated widget
public final class CompositeWidget extends ClipGroup {
    public ClipGroup           innerWidget;
    public RotorGroup           painter;

    public int                  offsetValue = 0;
    public ResourceHolder           layoutHelper;
    public ContainerNode          eventHandler;

    @Override public final void onMove(int item, int accept) {
        // The painter moves first, then the inner widget is redrawn before the handler sees the
        // move.
        painter.onMove(item, accept);
        Engine.invalidate((Widget2)innerWidget);

        eventHandler.onMove(item, accept);
    }
}
