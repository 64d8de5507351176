/**
 * Clip group that draws a shape filled from three offsets. On each move it recomputes its bounds
 * from an accumulated angle, shifted by 500 per type step and reduced modulo 4000.
 */
public final class Rotor extends ClipGroup
{
	public short[] offsets;
	public int angle;
	public int type;

	public Rotor(int type)
	{
		super();
		this.type = type;
	}

	public final void render(Segment segment)
	{
		Engine.drawShape(posX, posY, width, height, true, offsets[0], offsets[1], offsets[2], segment);
		super.render(segment);
	}

	public final void onMove(int i, int x)
	{
		int mx = 2, my = 2;
		angle += x;
		// Index 0 sets the angle to x instead of adding to it.
		if (i == 0)
			angle = x;
		x = angle + Engine.LEAD_UNITS;
		switch (type)
		{
		// Odd types use 1 for mx and my, and the rest keep 2. Types 1 to 7 add 500 times the type,
		// so type 3 adds 1500.
		case 1: 
			x += 500; 
			mx = 1;
			my = 1;
			break;
		case 2 : x += 1000; break;
		case 3 : 
			x += 1500; 
			mx = 1;
			my = 1;
			break; 
			
		case 4: x += 2000; break;
		case 5: 
			x += 2500;
			mx = 1;
			my = 1;
			break;
		case 6: x += 3000; break;
		case 7: 
			x += 3500;
			mx = 1;
			my = 1;
			break;
		}
		x %= 4000;
		// bounds are computed in 16.16 fixed point
		int val = 114 * x + 1 * x * x / 2;
		short dx = (short) (2359296 - val / 135 * 28 >> 16);
		short dy = (short) (val / 135 * mx + (my << 16) >> 16);
		Engine.setBounds(dx, (short) ((short) (val >> 16) - dy), (short) (6815744 + val / 135 * 56 >> 16), dy, this);
	}
}
