/**
 * Game state counters plus a PlayerState pool. The constructor sets active and lives, creates the
 * timer and a 20-slot pool, and takes states from Engine.obtainState while the pool's count is
 * nonzero. It then installs that array and its fill count into the pool before wrapping the pool
 * in a Cursor.
 */
public final class GameContext3 {
    public Cursor        poolCursor;
    public int                           score;
    public int                           level;
    public int                           lives;
    public boolean                       active;
    public ContainerNode                          timer;
    public int                           tick = 0;
    public int                           frame = 0;
    public IndexPool                      input;
    public PlayerState                        current;
    public ObjectPool                    pool;

    public GameContext3() {
        active = true;
        lives = 125;
        this.timer = new ContainerNode();
        this.pool = new ObjectPool();
        // 20 state slots, all null
        ObjectPool pool = this.pool;
        PlayerState[] states = new PlayerState[20]; {
            for (int i = 0; i < states.length; states[i] = null, i++) {
            }
        }
        int idx = 0;
        // take states from the pool until it reports empty
        while (true) {
            int cond;
            if (pool.count == 0) {
                cond = 1;
            } else {
                cond = 0;
            }
            if (cond != 0) {
                break;
            }
            // idx is raised before the store, so filling starts at states[1], and idx ends as the
            // number of states taken, which becomes the pool's size and count.
            idx = idx + 1;
            states[idx] = Engine.obtainState(pool);
        }
        pool.version = 1;
        pool.size = idx;
        pool.count = idx;
        pool.items = null;
        // This replaces the 20-slot array the pool built in its own constructor.
        pool.items = states;
        this.poolCursor = new Cursor(this.pool);
        this.input = new IndexPool(0);
    }
}
