/**
 * Toggle that adds nothing to ToggleBase and inherits all of its behavior.
 */
public final class DefaultWidget extends ToggleBase {
}
