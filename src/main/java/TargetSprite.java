/**
 * Keeps a second item group resolved on entry and redraws or refocuses it alongside the base
 * screen.
 */
public class TargetSprite extends MenuScreen3 {
    public ItemGroup target2;

    public TargetSprite(int w, int h) {
        super(w, h);
    }

    @Override
    public void releaseAll() {
        this.target2 = null;
        super.releaseAll();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Looked up after the base enter so the owner is already set; cleared again in releaseAll.
        this.target2 = (ItemGroup) Engine.resource(-1, this.layout);
    }

    @Override
    public void sendBack() {
        super.sendBack();
        Engine.setFocus(this.target2, Engine.app.session);
    }

    @Override
    public void refresh() {
        super.refresh();
        Engine.invalidate(this.target2);
    }
}
