/**
 * The four MG_Impl values, matched as codes 0 to 3.
 */
public class StringConstants
{
	public PackedText nullText, staticText, empty, wapStatic;

	public StringConstants()
	{
		throw new RuntimeException("unwritten");
	}
}
