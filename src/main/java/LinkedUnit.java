/**
 * Links units into a chain through next and reacts in canDrop to codes posted to them, working
 * with the session's head unit, its mode and a key buffer. Code -117 joins this unit to the
 * session head in mode 1 or to next otherwise, then clears the buffer, takes focus and puts the
 * session back in mode 0. Code -116 unlinks each unit from the given one up to this and posts -118
 * to it so it is detached. Code -115 is passed along the chain to its tail, which becomes the new
 * head, and unknown codes return false.
 */
public final class LinkedUnit extends ClipGroup{
	public final boolean canDrop(Widget2 w,int code,int param){
		switch(code){
			case -117:{
				GameSession2 session=Engine.app.session;
				byte mode=session.mode;
				Widget2 other;
				if(mode==1){
					other=session.head;
				}else{
					other=next;
				}
				LinkedUnit otherUnit=(LinkedUnit)other;
				ClipGroup container=null;
				// In mode 1 the old head is told to unlink up to this unit and this becomes head;
				// in mode 2 the other unit is detached instead.
				if(other!=null){
					// take over the other unit's container when this one has none
					if(owner==null){
						container=other.owner;
					}
					if(mode==1){
						Engine.post(otherUnit,-116,-1,this);
						session.head=this;
					}else if(mode==2){
						Engine.attach((ClipGroup)null,(Widget2)otherUnit);
					}
					if(container!=null){
						Engine.attach(container,(Widget2)this);
					}
				}
				// Buffer slots 0 to 32 are cleared along with its length.
				Engine.clearBuffer(session.buffer,0,33);
				session.bufferLength=0;
				Engine.setFocus((Widget2)this, Engine.app.session);
				session.mode=0;
				return true;
			}
			case -116:{
				LinkedUnit following;
				// w must reach this through next links; each unit's link is cut before -118 is
				// posted with the unit that followed it.
				for(LinkedUnit unit=(LinkedUnit)w; unit!=this; unit=following){
					following=unit.next;
					unit.next=null;
					Engine.post(unit,-118,-1,following);
				}
				return true;
			}
			case -115:
				// A unit with a successor detaches itself and passes the code on, so only the tail
				// runs the branch below.
				if(next!=null){
					Engine.attach((ClipGroup)null,(Widget2)this);
					Engine.post(w,code,param,next);
				}else{
					GameSession2 session=Engine.app.session;
					Engine.post(session.head,-116,-1,this);
					session.head=this;
					session.mode=0;
					GameSession2 session1=Engine.app.session;
					LinkedUnit head=session1.head;
					LinkedUnit follower=head.next;
					if(follower!=null){
						GameSession2 session2=Engine.app.session;
						session2.mode=1;
						Engine.setFocus((Widget2)session2,Engine.app.session);
						Engine.post(session2.head,-117,-3,follower);
					}else{
						Engine.setFocus((Widget2)session1,Engine.app.session);
						session1.head=null;
						Engine.attach((ClipGroup)null,(Widget2)head);
					}
				}
			return true;
			case -118:
				Engine.attach((ClipGroup)null, w);
			return true;
			default:
				return false;
		}
	}
	public LinkedUnit next;
}
