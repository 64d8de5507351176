/**
 * Holds one BaseState reference and is passed to the Track base of StatsPanel.
 */
public final class ResourceHolder
{
  public BaseState dispatcher;
}
