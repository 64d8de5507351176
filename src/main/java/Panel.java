/**
 * A toggle base with no behaviour of its own.
 */
public final class Panel extends ToggleBase {
}
