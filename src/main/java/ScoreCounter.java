/**
 * A Track whose value is the sum of its first two slots, with a fixed length of 4, an offset read
 * from row 0 of the engine score table by id, and engine scaling.
 */
public final class ScoreCounter extends Track{
	public ScoreCounter(ResourceHolder holder,int id,int length){
		super(holder,id,length);
		return;
	}
	
	public final int nextValue(){
		return slots[0]+slots[1];
	}
	
	public final int valueAt(int divisor){
		// percentage of the divisor
		return nextValue()*100/divisor;
	}
	
	public final int getOffset(){
		return Engine.scoreTable[0][id];
	}
	
	public final int getLength(){
		return 4;
	}
	
	public final int scaleOf(int length){
		return Engine.scaleScore(length);
	}
}
