/**
 * Holds a game's world, score, lives, HUD, level and progress counters, setting speed 2 and a zero
 * phase and wave before Core.resetState receives the new object.
 */
public final class GameState {
  public World world;

  public int score;

  public int lives;

  public Hud hud;

  public int level;

  public int phase;

  public int wave;

  public int speed;

  public ListHolder inventory;

  public int coins;

  public ListHolder camera = new ListHolder();

  public int timer;

  public GameState() {
    world = new World();
    inventory = new ListHolder();
    speed = 2;
    hud = new Hud();
    phase = 0;
    wave = 0;
    Core.resetState(this);
  }
}
