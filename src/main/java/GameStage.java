/**
 * Per-frame controller for the end of a timed stage. Each onMove reads clockB while paused and
 * clock otherwise, and once that time reaches startTime plus 1000 it stops itself, sets over and
 * calls the listener's onHide. While started is set and clockA has reached 500, it clears started
 * so the rest runs once. It then writes the result string for the profile's level into board,
 * sizes and centers it, and sets palette keyframes that slide the board from the owner's right
 * edge back to its position over 500 units.
 */
public final class GameStage extends Listener {

    public BaseState listener;

    /* --- engine handles --- */
    public ContainerNode clock;
    public ContainerNode clockA;
    public ContainerNode clockB;
    public TileDrawable board;

    public ShortRecord palette;

    /* --- state flags --- */
    public boolean over;
    public boolean ready;
    public boolean paused;
    public boolean started;
    public int startTime;

    public boolean finished;

    public Cell viewport;
    public Scroller sound;
    public Cell camera;
    public ShortRecord background;
    public int[][] bounds = new int[4][2];

    public GameStage(BaseState listener) {
        this.listener = listener;
    }

    public final void onMove(int time, int delta) {
        // ---- deadline ----
        int t = paused ? clockB.position : clock.position;
        if (t >= startTime + 1000) { Engine.stop(this); over = true; listener.onHide(); }

        // ---- appearance ----
        if (started && clockA.position >= 500) {
            started = false;
            Widget2 w = board.owner;

            // 1) pick the result text
            Cache cache = Engine.getCache();
            int index = Engine.levelFor(Engine.totalCount(Engine.getCache().profile), cache.profile);
            // The string id is 130 plus the index of the level found for the profile's total
            // count; for example, level index 2 gives string 132.
            int textId = 130 + Engine.getLevel(index, Engine.getCache()).index;
            PackedText msg = new PackedText(Engine.getString(Engine.resource(-2143387546), textId));

            // 2) put it into the board, fit and center it
            Engine.prepareText(msg);
            Engine.setText(msg, true, board);
            ActorRecord im = board.font;
            Engine.setSize((short) Engine.width(Engine.textOf(board), im), board.height, board);
            Engine.setOrigin((short) (w.width / 2), (short) (w.height / 2), board);

            // 3) slide the board in from the right edge
            int[][] rect = new int[][]{{w.width, board.posY},{board.posX, board.posY}};
            Engine.setKeyframe(0, 0, rect[0], palette);
            Engine.setKeyframe(1, 500, rect[1], palette);

            if (clockA != null) Engine.play(clockA, 0);
        }
    }
}
