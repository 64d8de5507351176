/**
 * Declares no members, so it behaves exactly as ToggleBase; being final, it cannot be extended.
 */
public final class PlaceholderScreen extends ToggleBase {
}
