public final
class GaugeBar extends BarBase
{
	public GaugeBar(int type, int progress, int maxProgress)
	{
		this.type = type;
		this.progress = progress;
		this.maxProgress = maxProgress;
	}

	public final
	int remainingLength()
	{
		// Type 96 always reports nothing left. Otherwise the result is the plain difference and
		// goes negative once progress passes the maximum.
		int length = type == 96? 0 : maxProgress - progress;
		return length;
	}
}
