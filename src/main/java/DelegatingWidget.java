// delegate group
public class DelegatingWidget extends ClipGroup {
    public EventListener              delegate;

    /**
     * Both key handling and frame movement go to delegate, so it must be set before either call.
     */
    @Override public final boolean canAccept(Widget2 container, int key, int action) { return delegate.handleEvent(container, key, action); }
    @Override public void onMove(int time, int delta) { delegate.onFrame(time, delta); }
}
