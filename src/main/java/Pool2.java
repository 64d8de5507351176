/**
 * An empty class with no members, usable only as a type or plain object.
 */
public class Pool2
{
}
