/**
 * Abstract scene base that forwards each onMove to its own ContainerNode timer and adds title
 * containers to it or removes them as the scene changes state. enter adds titleA, and also titleC
 * when the engine config's level flag is set and titleC exists. release hides layer, statusB and
 * statusA when layer is set, and removes titleA. resume and pause register or stop the scene with
 * the engine and add or remove titleB. Subclasses supply draw.
 */
public abstract class BaseScene extends Listener {
    public int elapsed;
    public int index;
    public TileDrawable statusA;
    public ClipGroup viewA;
    public TileDrawable statusB;
    public ClipGroup viewB;
    public RangedContainer titleA;
    public RangedContainer titleB;
    public RangedContainer titleC;
    public ResourceSlot layer;
    public Scroller soundA;
    public Scroller soundB;
    public IntArrayCodec[] items;
    public DataChunk[] buttons;
    public ContainerNode timer;

    public BaseScene() {
        super();
        // All 12 item codecs are created up front, so items holds no null entries after
        // construction.
        IntArrayCodec[] codecs = new IntArrayCodec[12];
        for (int i = 0; i < 12; i++) {
            codecs[i] = new IntArrayCodec();
        }
        this.items = codecs;
        this.buttons = new DataChunk[17];
        this.timer = new ContainerNode();
        for (int i = 0; i < this.buttons.length; this.buttons[i] = null, i++) {
        }
    }

    @Override
    public void onMove(int time, int delta) {
        timer.onMove(time, delta);
    }

    @Override
    public void exit() {
    }

    @Override
    public void enter() {
        this.timer.add(this.titleA);
        // Each title added to the timer is reset the same way: active cleared, position set to 0,
        // then moved once with zero time and delta.
        this.titleA.active = false;
        this.titleA.position = 0;
        this.titleA.onMove(0, 0);
        if (Engine.config().level && this.titleC != null) {
            this.timer.add(this.titleC);
            this.titleC.active = false;
            this.titleC.position = 0;
            this.titleC.onMove(0, 0);
        }
    }

    @Override
    public void release() {
        if (this.layer != null) {
            Engine.setVisible(false, this.layer);
            Engine.setVisible(false, this.statusB);
            Engine.setVisible(false, this.statusA);
        }
        this.timer.remove(this.titleA);
    }

    public void resume() {
        Engine.play(this);
        this.timer.add(this.titleB);
        this.titleB.active = false;
        this.titleB.position = 0;
        this.titleB.onMove(0, 0);
    }

    public void pause() {
        Engine.stop(this);
        this.timer.remove(this.titleB);
    }

    abstract public void draw();
}
