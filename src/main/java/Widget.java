/**
 * An event listener that creates its own DelegatingWidget pointing back at itself and starts with
 * zOrder 109; onUpdate does nothing here.
 */
public class Widget extends EventListener {
public DelegatingWidget controller;
public CameraState view;
public boolean visible;
public int zOrder;
public Widget() {
zOrder = 109;
controller = new DelegatingWidget();
controller.delegate = this;
}
public void onUpdate() {
}
}
