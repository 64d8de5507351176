/**
 * Phone-keypad multi-tap text field. Key -128 turns editing on or off, and key -121 with text
 * codes edits the text, so repeated presses of one code within 800 time units cycle through that
 * key's letters. onMove blinks the caret and ends the pending letter when the timer runs out.
 * keyMap holds every key's characters in one string, split by letterOffsets.
 */
public final class T9Input extends ClipGroup
{
	public PackedText text;
	public short maxLength;
	public byte lastKey;
	public PackedText keyMap;
	/**
	 * For code c, the key's characters in keyMap run from letterOffsets[c-15] up to, but not
	 * including, letterOffsets[c-14]. Code 19 uses positions 4 to 7, "abc2"; code 16's run is
	 * empty.
	 */
	public int[] letterOffsets;
	public boolean shifted;
	public boolean allowUpperCase;
	public boolean numericOnly;
	public boolean active;
	
	public int lastKeyCode;
	public short lastChar;
	public int cursorPos;
	/**
	 * Positive while a letter is pending and can still be cycled; set to -1 when the letter is
	 * committed early.
	 */
	public int commitTimer;
	public int blinkTimer;
	/**
	 * Insert and delete position, taken from the text length whenever activation changes.
	 */
	public int charCount;
	
	public TileDrawable caretLabel;
	public Widget2 caret;
	
	public final void load(Frame frame)
	{
		super.load(frame);

		caret = (Widget2) Engine.loadResource((byte) 67, true, false, frame);
		caretLabel = (TileDrawable) Engine.loadResource((byte) 71, true, false, frame);
		
		PackedText content = text;
		PackedText labelText = Engine.textOf(caretLabel);
		int n = Engine.length(labelText.chars);
		Engine.setChars(labelText.chars, 0, n, content);
		
		Engine.add(this, caretLabel);
		caretLabel.mirrored = true;

		// These five values are read from the frame in a fixed order that must match the data.
		maxLength = Engine.readShort(frame);
		shifted = Engine.readByte(frame.anim) != 0;
		allowUpperCase = Engine.readByte(frame.anim) != 0;
		numericOnly = Engine.readByte(frame.anim) != 0;
		lastKey = Engine.readByte(frame.anim);

		Widget2 saved = caret;
		if(caret != null)
		{
			Engine.attach((ClipGroup) null, caret);
			caret = null;
		}
		caret = saved;

		if(caret != null)
		{
			Engine.add(this, caret);
			Engine.setVisible(active, caret);
			Engine.setDepth(0, this);

			// A lastKey of -1 in the data falls back to the caret's width.
			if(lastKey == -1)
			{
				lastKey = (byte) caret.width;
			}
		}
	}
	
	public final boolean canAccept(Widget2 target, int key, int code)
	{
		// Code 1 activates and anything else deactivates. The timers, focus and listening are
		// reset only when the state actually changes, but the key is always consumed.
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
					blinkTimer = 800;
					Engine.setVisible(active, caret);
				}

				if(active)
				{
					Engine.setFocus(this, Engine.app.session);
					Engine.play(this);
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

		// Only keys -121 to -119 with codes 6, 10, 14 or 15 to 26 are handled here; everything
		// else goes to the superclass.
		if(key < -121 || key > -119)
		{
			return super.canAccept(target, key, code);
		}

		boolean textKey = code == 14 || code == 10 || code == 6 || (code >= 15 && code < 27);
		if(!textKey)
		{
			return super.canAccept(target, key, code);
		}

		if(code == 6 || code == 10 || code == 14)
		{
			// Codes 6, 10 and 14 on empty text only commit a pending letter and return false.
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

		// Keys -120 and -119 with text codes are consumed without editing.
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

					int unshifted = !shifted ? 1 : 0;
					// When allowUpperCase is set, shifted stays true; otherwise each press flips
					// it.
					shifted = allowUpperCase || unshifted != 0;

					break;

				default:
					// Numeric mode accepts only codes 17 to 26.
					if(numericOnly && (code < 17 || code > 26))
					{
						break;
					}
					if(commitTimer > 0 && code == lastKeyCode)
					{
						cursorPos ++;
						commitTimer = 800;

						// Cycling wraps at the end of the key's run; with "abc2", the step after
						// "2" goes back to "a".
						if(cursorPos == letterOffsets[(code + 1) - 15])
						{
							cursorPos = letterOffsets[code - 15];
						}
						
						// The pending character is removed and replaced, so cycling never grows
						// the text.
						Engine.delete(charCount, 1, this.text);
						PackedText content = this.text;
						Engine.insertChar(charCount, Engine.keyChar(this), content);
						Engine.attach(this);
						Engine.setDepth(0, this);
						Engine.setActive(true, caretLabel);
						
						Engine.post(this, -110, 2, this);
					}
					else
					{
						// A new letter is added only below maxLength. Any pending letter is
						// committed first.
						if(Engine.length(text.chars) < this.maxLength)
						{
							if(commitTimer > 0)
							{
								commitTimer = -1;
								Engine.setDepth(1, this);
							}
							
							lastKeyCode = code;
							cursorPos = letterOffsets[lastKeyCode - 15];

							// A key with an empty run inserts nothing.
							if(cursorPos == letterOffsets[(lastKeyCode + 1) - 15])
							{
								break;
							}
							
							short keyChar = Engine.keyChar(this);
							Engine.insertChar(charCount, keyChar, text);
							Engine.attach(this);
							
							boolean multiLetter = false;
							if(!numericOnly)
							{
								// A run of one character is committed at once; longer runs open an
								// 800-unit window for cycling.
								multiLetter = letterOffsets[lastKeyCode - 15] 
										!= (letterOffsets[(lastKeyCode + 1) - 15] - 1);
							}

							if(multiLetter)
							{
								commitTimer = 800;
								Engine.setDepth(0, this);
								Engine.setActive(true, caretLabel);
							}
							else
							{
								Engine.setDepth(1, this);
							}

							// The last argument of the -110 event is 0 for a delete, 1 for a new
							// letter and 2 for a replaced letter.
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

		// The caret toggles every 800 units only while the field is active.
		blinkTimer -= deltaTime;
		if(caret != null && blinkTimer <= 0)
		{
			boolean vis = !caret.visible;
			if(caret != null)
			{
				blinkTimer = 800;
				Engine.setVisible(vis, caret);
			}
		}

		if(commitTimer > 0)
		{
			commitTimer -= deltaTime;

			// When the window runs out, the letter is committed: depth is set to 1 and caretLabel
			// is turned off.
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
		// Offsets 0 and 1 for indices 0 to 2 give code 15 a space, code 16 an empty run and code
		// 17 the digit "0".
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
