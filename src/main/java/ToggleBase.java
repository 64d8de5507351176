/**
 * A secret-code toggle: sequence holds length key codes, followed by argLength argument digits.
 * defaultValue is the toggle id.
 */
public class ToggleBase
{
	public int[] sequence;
	public int length;
	public int argLength;
	public int defaultValue;
	public boolean enabled;

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Turns the toggle off.
	 */
	public void trigger()
	{
		// The flag changes before the hook, so disable() and enable() already see the new state.
		enabled = false;
		disable();
	}

	/**
	 * Turns the toggle on with the argument typed after the code.
	 */
	public void trigger(int argument)
	{
		enabled = true;
		enable(argument);
	}

	public void enable(int argument)
	{
	}

	public void disable()
	{
	}
}
