/**
 * Declares no fields or methods; instances have only Object's behaviour.
 */
public class Vector2
{
}
