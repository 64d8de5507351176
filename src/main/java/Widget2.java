/**
 * Base widget holding size, position, owner, parent and visibility. onChange moves values between
 * the widget and a FrameCounter by code: 1 position, 2 size, 3 size kept centred, 4 a rectangle, 5
 * visibility. When reading it applies buffer values, and otherwise it writes current values out,
 * mostly into slots 4 and 5. Codes outside 1 to 5 reach the parent's onChange.
 */
public abstract class Widget2
	extends Listener
{
	public short width, height;
	public short posX, posY;
	public ClipGroup owner;
	public Widget2 parent;
	public boolean visible = true;

	public abstract void render(Segment segment);

	public void setSelected(boolean selected)
	{
		// Deselecting the session's root hands focus back to the session itself.
		if (!selected)
		{
			GameSession2 session = Engine.app.session;
			
			if (session.root == this)
				Engine.setFocus(session, session);
		}
	}

	public Widget2 getTarget()
	{
		return this;
	}

	public void onShow() { }
	public void onHide() { }

	public boolean canAccept(Widget2 target, int code, int layer)
	{
		return false;
	}

	public boolean canDrop(Widget2 target, int type, int param)
	{
		return false;
	}

	public void onChange(int code, boolean read, FrameCounter holder)
	{
		if (read)
		{
			short width = 0, height = 0;
			if (code == 1 || code == 2 || code == 3)
			{
				int[] buffer = holder.buffer;
				// With a non-zero mode, slots 4 and 5 are added to slots 0 and 1, so 10 plus 3
				// gives a width of 13.
				if (holder.mode != 0)
					width = (short) (buffer[0] + buffer[4]);
				else
					width = (short) buffer[0];
				
				buffer = holder.buffer;
				if (holder.mode != 0)
					height = (short) (buffer[1] + buffer[5]);
				else
					height = (short) buffer[1];
			}

			switch (code)
			{
			case 1:
				Engine.setPosition(width, height, this);
				return;
			case 2:
				Engine.setSize(width, height, this);
				return;
			case 3:
				// Code 3 keeps the centre fixed: shrinking width 100 at posX 0 to 60 gives x = 0 +
				// 50 - 30 = 20.
				Engine.setBounds((short) (posX + (this.width >> 1) - (width >> 1)), (short) (posY + (this.height >> 1) - (height >> 1)), width, height, this);
				return;
			case 4:
				short[] vals = Engine.readRect(holder);
				Engine.setBounds(vals[0], vals[1], vals[2], vals[3], this);
				return;
			case 5:
				int[] buffer = holder.buffer;
				if (holder.mode != 0)
					width = (short) (buffer[0] + buffer[4]);
				else
					width = (short) buffer[0];
				// Only the low bit decides visibility, so 3 shows and 2 hides.
				Engine.setVisible((width & 1) != 0, this);
				return;
			default:
			}
		}
		else
		{
			switch (code)
			{
			case 1:
				holder.buffer[4] = posX;
				holder.buffer[5] = posY;
				return;
			case 2:
			// Codes 2 and 3 both write the current size.
			case 3:
				holder.buffer[4] = width;
				holder.buffer[5] = height;
				return;
			case 4:
				Engine.writeRect(posX, posY, this.width, height, holder);
				return;
			case 5:
				holder.buffer[4] = visible ? 1 : 0;
				return;
			}
		}
		
		super.onChange(code, read, holder);
	}
}
