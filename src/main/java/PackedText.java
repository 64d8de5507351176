public final class PackedText {
	public short[] chars;
	
	public PackedText(){
		// An empty text keeps one zero entry, so chars[0] can be read and is 0 when empty.
		Engine.setChars(new short[]{0},0,0,this);
		return;
	}
	
	public PackedText(String o){
		PackedText s2=Engine.parseText(o);
		
		PackedText s=this;
		short[] c=s2.chars;
		int nchars=Engine.textLength(s2.chars);
		
		Engine.setChars(c,0,nchars,s);
		return;
	}
	
	/**
	 * Only another PackedText can be equal; any other type gives false.
	 */
	public final boolean equals(Object o){
		if(o instanceof PackedText){
			return Engine.textEquals((PackedText)o,this);
		}
		return false;
	}

	public PackedText(int a){
		final short[] arr=new short[16];
		final int len=Engine.formatNumber(arr,a);
		// Digits are written at the end of the 16-slot buffer, and the text is copied from len for
		// 16-len entries.
		Engine.setChars(arr,len,16-len,this);
		return;
	}

	public PackedText(PackedText a){
		Engine.setChars(a.chars,0,Engine.textLength(a.chars),this);
		return;
	}

	public PackedText(PackedText a,
	int start,int length){
		Engine.setChars(a.chars,start,length,this);
		return;
	}

	public PackedText(short[] data){
		Engine.setChars(data,0,Engine.textLength(data),this);
		return;
	}
	
	public PackedText(final byte a){
		final short[] arr=new short[16];
		final int len=Engine.formatNumber(arr,a);
		Engine.setChars(arr,len,16-len,this);
		return;
	}
	
	public PackedText(final short a){
		final short[] arr=new short[16];
		final int len=Engine.formatNumber(arr,a);
		Engine.setChars(arr,len,16-len,this);
		return;
	}
}
