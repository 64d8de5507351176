/**
 * Default listener: events are reported unhandled and frames do nothing.
 */
public class EventListener {
    public boolean handleEvent(Widget2 source, int event, int param) {
        return false;
    }
    public void onFrame(int time, int delta) {

    }
}
