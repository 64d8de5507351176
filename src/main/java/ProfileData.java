/**
 * Holds one public DataSource reference, data, with no behaviour of its own.
 */
public class ProfileData
{
	public DataSource data;
}
