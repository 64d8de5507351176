/**
 * Declares nothing beyond what every Java object has, so it stores no values.
 */
public class PoolEntry
{
}
