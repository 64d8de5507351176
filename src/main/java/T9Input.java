public final class T9Input extends ClipGroup
{
	public PackedText text;
	public short maxLength;
	public byte lastKey;
	public PackedText keyMap;
	public int[] letterOffsets;
	public boolean shifted;
	public boolean allowUpperCase;
	public boolean numericOnly;
	public boolean active;
	
	public int lastKeyCode;
	public short lastChar;
	public int cursorPos;
	public int commitTimer;
	public int commitDelay;
	public int charCount;
	
	public TileDrawable caretLabel;
	public Widget2 caret;
	
	public final void load(Frame lba)
	{
		super.load(lba);

		caret = (Widget2) Engine.lookup((byte) 67, true, false, lba);
		caretLabel = (TileDrawable) Engine.lookup((byte) 71, true, false, lba);
		
		PackedText temp = text;
		PackedText pt2 = Engine.textOf(caretLabel);
		int start = 0;
		int n = Engine.length(pt2.chars);
		Engine.fill(pt2.chars, start, n, temp);
		
		Engine.add(this, caretLabel);
		caretLabel.mirrored = true;

		maxLength = Engine.readMaxLength(lba);
		shifted = Engine.readByte(lba.anim) != 0;
		allowUpperCase = Engine.readByte(lba.anim) != 0;
		numericOnly = Engine.readByte(lba.anim) != 0;
		lastKey = Engine.readByte(lba.anim);

		Widget2 temp2 = caret;
		if(caret != null)
		{
			Engine.reparent((ClipGroup) null, caret);
			caret = null;
		}
		caret = temp2;

		if(caret != null)
		{
			Engine.add(this, caret);
			Engine.setActive(active, caret);
			Engine.setDepth(0, this);

			if(lastKey == -1)
			{
				lastKey = (byte) caret.width;
			}
		}
	}
	
	public final boolean canAccept(Widget2 lhs, int key, int code)
	{
		if(key == -128)
		{
			boolean wasActive = active;
			active = code == 1;

			if(active != wasActive)
			{
				commitTimer = 0;
				charCount = Engine.length(text.chars);
				Engine.setDepth(0, this);
				if(caret != null)
				{
					commitDelay = 800;
					Engine.setActive(active, caret);
				}

				if(active)
				{
					Engine.enter((Widget2) this, Engine.app.session);
					Engine.listen((Listener) this);
				}
				else
				{
					Engine.unlistenAll(this);
				}

				if(!active)
				{
					Engine.setActive(false, caretLabel);
				}
			}
			return true;
		}

		if(key < -121 || key > -119)
		{
			return super.canAccept(lhs, key, code);
		}

		boolean flag = code == 14 || code == 10 || code == 6 || (code >= 15 && code < 27);
		if(!flag)
		{
			return super.canAccept(lhs, key, code);
		}

		if(code == 6 || code == 10 || code == 14)
		{
			if(Engine.length(text.chars) == 0)
			{
				if(commitTimer > 0)
				{
					commitTimer = -1;
					Engine.setDepth(1, this);
				}
				return false;
			}
		}

		if(key == -121)
		{
			switch(code)
			{
				case 6:
				case 10:
				case 14:
					if(commitTimer > 0)
					{
						commitTimer = -1;
						Engine.setDepth(1, this);
					}
					if(charCount > 0)
					{
						Engine.delete(charCount - 1, 1, text);
						Engine.attach(this);
						Engine.setDepth(-1, this);
						Engine.post(this, -110, 0, this);
					}
					break;

				case 16:
					if(commitTimer > 0)
					{
						commitTimer = -1;
						Engine.setDepth(1, this);
					}

					int flag2 = !shifted ? 1 : 0;
					shifted = allowUpperCase || flag2 != 0;

					break;

				default:
					if(numericOnly && (code < 17 || code > 26))
					{
						break;
					}
					if(commitTimer > 0 && code == lastKeyCode)
					{
						cursorPos ++;
						commitTimer = 800;

						if(cursorPos == letterOffsets[(code + 1) - 15])
						{
							cursorPos = letterOffsets[code - 15];
						}
						
						Engine.delete(charCount, 1, this.text);
						PackedText temp = this.text;
						Engine.insert(charCount, Engine.keyChar(this), temp);
						Engine.attach(this);
						Engine.setDepth(0, this);
						Engine.setActive(true, caretLabel);
						
						Engine.post(this, -110, 2, this);
					}
					else
					{
						if(Engine.length(text.chars) < this.maxLength)
						{
							if(commitTimer > 0)
							{
								commitTimer = -1;
								Engine.setDepth(1, this);
							}
							
							lastKeyCode = code;
							cursorPos = letterOffsets[lastKeyCode - 15];

							if(cursorPos == letterOffsets[(lastKeyCode + 1) - 15])
							{
								break;
							}
							
							short keyChar = Engine.keyChar(this);
							Engine.insert(charCount, keyChar, text);
							Engine.attach(this);
							
							boolean flag3 = false;
							if(!numericOnly)
							{
								flag3 = letterOffsets[lastKeyCode - 15] 
										!= (letterOffsets[(lastKeyCode + 1) - 15] - 1);
							}

							if(flag3)
							{
								commitTimer = 800;
								Engine.setDepth(0, this);
								Engine.setActive(true, caretLabel);
							}
							else
							{
								Engine.setDepth(1, this);
							}

							Engine.post(this, -110, 1, this);
						}
					}
			}
		}
		return true;
	}
	
	public final void onMove(int time, int deltaTime)
	{
		if(!active)
		{
			return;
		}

		commitDelay -= deltaTime;
		if(caret != null && commitDelay <= 0)
		{
			boolean vis = !caret.visible;
			if(caret != null)
			{
				commitDelay = 800;
				Engine.setActive(vis, caret);
			}
		}

		if(commitTimer > 0)
		{
			commitTimer -= deltaTime;

			if(commitTimer <= 0)
			{
				Engine.setDepth(1, this);
				Engine.setActive(false, caretLabel);
			}
		}
	}

	public T9Input() 
	{
		text = new PackedText();
		maxLength = 255;
		lastKey = -1;
		letterOffsets = new int[13];
		keyMap = new PackedText(" 0@1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9");
		letterOffsets[2] = 1;
		letterOffsets[3] = 2;
		letterOffsets[4] = 4;
		letterOffsets[5] = 8;
		letterOffsets[6] = 12;
		letterOffsets[7] = 16;
		letterOffsets[8] = 20;
		letterOffsets[9] = 24;
		letterOffsets[10] = 29;
		letterOffsets[11] = 33;
		letterOffsets[1] = 1;
		letterOffsets[0] = 0;
		letterOffsets[12] = 38;
	}

}
