/**
 * Menu screen that keeps one item group fetched from its layout in onEnter; refresh invalidates
 * it, sendBack gives it session focus, and releaseAll drops it.
 */
public class TargetSprite extends MenuScreen3 {
    public ItemGroup mainList;

    public TargetSprite(int w, int h) {
        super(w, h);
    }

    @Override
    public void releaseAll() {
        this.mainList = null;
        super.releaseAll();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        this.mainList = (ItemGroup) Engine.resource(-1, this.layout);
    }

    @Override
    public void sendBack() {
        super.sendBack();
        Engine.setFocus(this.mainList, Engine.app.session);
    }

    @Override
    public void refresh() {
        super.refresh();
        Engine.invalidate(this.mainList);
    }
}
