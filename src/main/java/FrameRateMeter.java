/**
 * Keeps the last 50 frame deltas in a ring and shows an average rate and a worst-frame rate in the
 * view's label. The text is rebuilt only when the average changes, and ">60" is shown when the
 * whole window sums to 16 or less.
 */
public final class FrameRateMeter extends Widget
{
	public int[] samples;
	public int lastLevel;
	public int sampleIndex;
	
	public final void onUpdate()
	{
		// Clearing lastLevel makes the next onFrame rebuild the text even if the rate is
		// unchanged, and the zero delta is recorded as one sample.
		lastLevel = -1;
		onFrame(0, 0);
	}
	
	public final void onFrame(int time, int delta)
	{
		// The index wraps at 50, so the oldest sample is overwritten.
		samples[sampleIndex ++] = delta;
		if(sampleIndex == 50)
		{
			sampleIndex = 0;
		}

		int totalLatency = 0;
		int maxLatency = 0;
		for(int j = 0; j < 50; j ++)
		{
			totalLatency += samples[j];
			if(samples[j] > maxLatency)
			{
				maxLatency = samples[j];
			}
		}

		PackedText pt = null;
		if(totalLatency > 16)
		{
			// The <<4 factors cancel, leaving 50*16000/total, and >>4 then divides by 16; for a
			// total of 1000 this gives 800000/1000 = 800, and 800>>4 = 50.
			int fps = (int) (((long) 50 <<4) * 16000 / (totalLatency <<4))>>4;
			if(fps != lastLevel)
			{
				lastLevel = fps;
				
				pt = new PackedText(fps);
				Engine.append(Engine.text(" - ").chars, pt);
				// Division binds before the shift, so a worst delta of 20 gives (16000/20)>>4 =
				// 50.
				Engine.append(new PackedText(16000 / maxLatency>>4).chars, pt);
			}
		}
		else if(lastLevel != 60)
		{
			lastLevel = 60;

			pt = Engine.text(">");
			Engine.append(new PackedText(60).chars, pt);
		}

		if(pt != null)
		{
			Engine.setText(pt, true, (TileDrawable) Engine.resource(1, view.sprite));
		}
	}
	
	public FrameRateMeter()
	{
		zOrder = 3211362;
		samples = new int[50];
		lastLevel = -1;
	}
}
