/** The engine under its second name: every member is Engine's. */
public class Core extends Engine {
}
