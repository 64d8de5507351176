/**
 * Holds one bank state, created together with the holder.
 */
public final class StateHolder {
  public BankState store = new BankState();
}
