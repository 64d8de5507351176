/**
 * Three public int option fields and no methods; each starts at zero until assigned.
 */
public class Preferences
{
	public int option14, option15, option16;
}
