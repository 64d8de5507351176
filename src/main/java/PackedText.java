/**
 * Text held as a short array that each constructor fills through Engine.setChars: empty, from a
 * String, from another text or part of one, from a raw array, or from a number formatted by the
 * engine. Equality compares content through Engine.textEquals.
 */
public final class PackedText {
	public short[] chars;
	
	public PackedText(){
		// The empty text keeps a single 0, which LevelScene tests as no text.
		Engine.setChars(new short[]{0},0,0,this);
		return;
	}
	
	public PackedText(String text){
		PackedText parsed=Engine.text(text);
		
		Engine.setChars(parsed.chars,0,Engine.length(parsed.chars),this);
		return;
	}
	
	public final boolean equals(Object o){
		if(o instanceof PackedText){
			return Engine.textEquals((PackedText)o,this);
		}
		return false;
	}

	public PackedText(int value){
		final short[] arr=new short[16];
		// The copy runs from len to slot 15, 16-len characters; if formatNumber returns 13, slots
		// 13 to 15 are kept.
		final int len=Engine.formatNumber(arr,value);
		Engine.setChars(arr,len,16-len,this);
		return;
	}

	public PackedText(PackedText source){
		Engine.setChars(source.chars,0,Engine.length(source.chars),this);
		return;
	}

	public PackedText(PackedText source,
	int start,int length){
		Engine.setChars(source.chars,start,length,this);
		return;
	}

	public PackedText(short[] data){
		Engine.setChars(data,0,Engine.length(data),this);
		return;
	}
	
	public PackedText(final byte value){
		final short[] arr=new short[16];
		final int len=Engine.formatNumber(arr,value);
		Engine.setChars(arr,len,16-len,this);
		return;
	}
	
	public PackedText(final short value){
		final short[] arr=new short[16];
		final int len=Engine.formatNumber(arr,value);
		Engine.setChars(arr,len,16-len,this);
		return;
	}
}
