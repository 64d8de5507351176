/**
 * A Surface subclass that adds no members of its own.
 */
public final class EmptyPanel extends Surface{
}
