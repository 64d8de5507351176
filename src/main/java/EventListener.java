public class EventListener {
    /**
     * Returns false so that the event is treated as unhandled by default.
     */
    public boolean handleEvent(Widget2 obj, int event, int par) {
        return false;
    }
    public void onResize(int width, int height) {

    }
}
