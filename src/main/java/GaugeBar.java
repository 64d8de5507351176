/**
 * A bar whose remaining length is endTime minus time, or 0 whenever code is 96.
 */
public final
class GaugeBar extends BarBase
{
	public GaugeBar(int type, int progress, int maxProgress)
	{
		this.code = type;
		this.time = progress;
		this.endTime = maxProgress;
	}

	public final
	int remainingLength()
	{
		return code == 96? 0 : endTime - time;
	}
}
