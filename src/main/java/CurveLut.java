/**
 * Holds the saved language setting that Engine keeps and writes with section 0.
 */
public class CurveLut
{
	/**
	 * Language id; 2, the default Engine.languageSetting gives, means automatic.
	 */
	public short id;
}
