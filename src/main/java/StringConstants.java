/**
 * The four MG_Impl values, matched as codes 0 to 3.
 */
public class StringConstants
{
	public PackedText nullText, staticText, empty, wapStatic;

	/**
	 * Builds the four texts once, in code order 0 to 3.
	 */
	public StringConstants()
	{
		nullText = Engine.text("null");
		staticText = Engine.text("static");
		empty = Engine.text("empty");
		wapStatic = Engine.text("wapstatic");
	}
}
