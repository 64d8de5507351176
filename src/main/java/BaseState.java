public class BaseState extends EventListener{
	public BaseState(int a,int b){
		priority=b;
		slot=a;
		mode=0;
		score=0;
		pendingKey=0;
		lastKey=0;
		
		rightPanel=new ComponentRef();
		leftPanel=new ComponentRef();
		return;
	}
	
	public void initTimer(){
		// priority is used as the camera id, and sprite is taken from the loaded camera's frame.
		timer=Engine.loadCamera(priority);
		layout=timer.sprite;
		return;
	}
	
	public boolean isVisible(){
		return true;
	}
	
	public boolean canClose(){
		return true;
	}
	
	public void onResize(int width,int height){
		return;
	}
	
	public void sendBack(){
		Engine.show((Widget2)dialogBox,Engine.app.session);
		return;
	}
	
	public boolean canMove(int y){
		return true;
	}
	
	public boolean handleTick(int i){return false;}
	public boolean isBusy(int i){
		return false;
	}
	
	public void onHide(){
		return;
	}
	
	public void createDialog(){
		dialogBox=new DelegatingWidget();
	}
	
	public void refresh(){
		// Does nothing until onEnter has set target.
		if(target==null){
			return;
		}
		
		Actor2 lec=(Actor2)Engine.findChild(1,layout);
		rightPanel.widget=lec;
		lec=(Actor2)Engine.findChild(2,layout);
		leftPanel.widget=lec;
		
		Engine.setParent((ClipGroup)dialogBox,
		(Widget2)target);
		return;
	}
	
	/**
	 * Writes the pending values to both panels, then clears all four fields so each key applies
	 * once.
	 */
	public void applyKey(int key){
		if(rightPanel!=null&&rightPanel.widget
		!=null){
			Engine.setValue(pendingKey,rightPanel);
			ComponentRef lbf=rightPanel;
			Actor2 widget=lbf.widget;
			boolean state=active;
			Engine.setActive(state,widget);
			Engine.setActive
			(state,(Widget2)lbf.widget);
		}
		
		if(this.leftPanel!=null&&leftPanel.widget
		!=null){
			Engine.setValue(lastKey,this.leftPanel);
			ComponentRef lbf=this.leftPanel;
			Actor2 widget=lbf.widget;
			boolean state=paused;
			Engine.setActive(state,widget);
			Engine.setActive(state,
			(Widget2)lbf.widget);
		}
		
		pendingKey=0;
		lastKey=0;
		active=false;
		paused=false;
		sendBack();
		
		// The result is not used.
		isLocked(key);
		return;
	}
	
	public void releaseAll(){
		// Any open scroller is reset, disposed and cleared before the panels are released.
		if(((MainMenu)Engine.app.session).state.particles.target!=null){
			ScrollHandler m=((MainMenu)Engine.app.session).state.particles;
			if(m.target!=null){
				if(m.target!=null){
					m.target.reset();
					Engine.dispose(m.target);
					m.target=null;
				}
			}
		}
		
		rightPanel.widget=null;
		leftPanel.widget=null;
		
		if(dialogBox!=null){
			Engine.hide(dialogBox);
		}
		
		if(target!=null){
			Engine.setParent(
			(ClipGroup)null,(Widget2)target);
			target=null;
		}
		
		// Unloads the timer only when a sprite was taken from it, and clears both together.
		if(layout!=null){
			Engine.unload(timer);
			timer=null;
			layout=null;
		}
		return;
	}
	
	/** A screen is ready to take focus unless it says otherwise. */
	public boolean isReady(){
		return true;
	}

	public boolean isLocked(int n){
		return Engine.locks().contains(n);
	}
	
	public BaseState child;
	public boolean active;
	public DelegatingWidget dialogBox;
	public Frame layout;
	public CameraState timer;
	public int slot;
	public ClipGroup target;
	public int priority;
	public ComponentRef rightPanel;
	public ComponentRef leftPanel;
	public int lastKey;
	public int pendingKey;
	public int score;
	public int mode;
	public void onRedraw(){
		return;
	}
	public boolean paused;
	public boolean handleEvent
	(Widget2 object,int type,int aux){
		boolean vn=false;
		// These event types reach notifyEvent before the switch handles them.
		if(type==-127
		||type==-126
		||type==-128
		||type==-125
		||type==-122){
			Engine.notifyEvent(object,type,aux);
		}
		switch(type){
			case -128:
			case -110:
				if(object!=null){
					T9Input lct=null;
					if(type==-110){
						lct=(T9Input)object;
					}else if(type==-128
					&&object instanceof Actor2){
						Actor2 actor=(Actor2)object;
						// Only actor kinds 14 to 17 whose target is a T9Input switch the left
						// panel to mode 2.
						switch(actor.kind){
							case 14:
							case 15:
							case 16:
							case 17:
								if(actor.getTarget() instanceof T9Input){
									lct=(T9Input)actor.getTarget();
								}
								break;
							default:
								break;
						}
					}
					if(lct!=null){
						Engine.setMode(2,leftPanel);
					}
				}
			break;
			case -125:{
				Actor2 lec=(Actor2)object;
				boolean z2=false;
				if(aux==0){
					// Only aux 0 checks the lock; otherwise the result is false.
					z2=isLocked(lec.size);
				}
				vn=z2;
			break;
			}
			case -121:
			case -120:
			case -119:{
				// -121 never feeds the code entry; -120 does, and -119 skips it entirely.
				final boolean z0=(type==-121);
				boolean z3=false;
				if(type!=-119){
					Throttle t=
					((MainMenu)Engine.app.session).state.fonts;
					if(t.enabled&&!z0){
						if(t.unlocked){
							t.idleTime=0;
							boolean vn2=true;
							LOOP_1:{
								// digit keys extend the typed code
								if(aux>=17&&aux<=26){
									// position is not checked against the digits array length.
									t.digits[t.position++]=aux;
									ToggleBase[] z5=((MainMenu)Engine.app.session).state.tileSets;
									for(int j=0; j<31; j++){
										ToggleBase lfc2=z5[j];
										if(lfc2==null){
											continue;
										}
										int[] arr=t.digits;
										int nDigits=t.position;
										final int[] sequence=lfc2.sequence;
										final int length=lfc2.length;
										final int L2=lfc2.argLength;
										int minLength=length;
										// Only the digits typed so far are compared, so a partial
										// entry can still match as a prefix.
										if(nDigits<length){
											minLength=nDigits;
										}
										// 0: no match, 1: prefix matches, 2: code and argument digits complete
										int match;
										int i=0;
										while(true){
											if(i>=minLength){
												// A full match needs the sequence plus all argument
												// digits, e.g. length 4 with argLength 2 needs 6
												// digits.
												if(nDigits==length+L2){
													match=2;
												}else{
													match=1;
												}
												break;
											}
											if(arr[i]!=sequence[i]){
												match=0;
												break;
											}
											i++;
										}
										if(match==2){
											if(lfc2.isEnabled()){
												Settings _s=((MainMenu)Engine.app.session).state.clock;
												Engine.stop(_s);
												Engine.play(3,false,_s);
												lfc2.trigger();
											}else{
												Settings _s=((MainMenu)Engine.app.session).state.clock;
												Engine.stop(_s);
												Engine.play(3,false,_s);
												int[] a=t.digits;
												int index=t.position;
												int argDigits=lfc2.argLength;
												int intValue=0;
												// The trailing argument digits are read as a decimal
												// number; keys 18 and 20 give 13.
												for(int k=argDigits-1; k>=0; --k){
													int shifted=intValue*10;
													final int ch=a[index-1-k];
													final int numeral;
													if(ch>=17&&ch<=26){
														numeral=ch-17;
													}else{
														numeral=-1;
													}
													intValue=shifted+numeral;
												}
												lfc2.trigger(intValue);
											}
											Engine.resetThrottle(t);
											break LOOP_1;
										}
										if(match==1){
											vn2=false;
										}
									}
								}
								// The entry resets only when no toggle still matches as a prefix.
								if(vn2){
									Engine.resetThrottle(t);
								}
							}
							z3=true;
						}else if(t.scores!=null&&aux==t.scores[t.position++]){
							t.idleTime=0;
							Engine.restartTimer((DelegatingWidget)t.ticker);
							// Once all stage scores have been matched, code entry unlocks and
							// position restarts at 0.
							if(t.position==t.stage){
								t.lives=Engine.lookup(0,((MainMenu)Engine.app.session).state.store);
								t.unlocked=true;
								t.position=0;
								t.idleTime=0;
								t.position=0;
							}
						}else{
							t.position=0;
							Engine.stopTimer(t.ticker);
						}
					}
				}
				
				if(!z3){
					if(z0){
						z3=isBusy(aux);
					}else if(type==-119){
						z3=isBlocked(aux);
					}else{
						z3=handleTick(aux);
					}
				}
				
				if(!z3){
					// Unhandled keys 6 and 5 press the left or right panel; -121 passes false, the
					// others pass true.
					if(aux==6){
						final ComponentRef lbf=leftPanel;
						Engine.setPressed(!z0,lbf);
						vn=true;
						break;
					}
					if(aux==5){
						ComponentRef lbf=rightPanel;
						Engine.setPressed(!z0,lbf);
						vn=true;
						break;
					}
				}
				vn=z3;
				break;
			}
			case 31:
				// Mode 5 alone opens a scroller, which gets both panels and this state as owner.
				if(mode==5){
					ScrollHandler m=((MainMenu)Engine.app.session).state.particles;
					final ComponentRef lbf=rightPanel;
					ComponentRef z=leftPanel;
					m.target=Engine.createScroller(m.scrollState);
					if(!Engine.isActive(m)){
						Engine.activate(m);
					}
					m.target.owner=this;
					ActorBase a=m.target;
					a.effectB=lbf;
					a.effectA=z;
					m.target.activate();
					
					vn=true;
				}
			break;
			case 32:
				applyKey(aux);
				vn=true;
				break;
			default:
				break;
		}
		return vn;
	}
	public boolean hasTimer(){
		return (timer!=null&&Engine.isRunning(timer));
	}
	public void onEnter(){
		Frame w=layout;
		target=(ClipGroup)Engine.findChild(0,w);
		w.state=3;
		return;
	}
	public void onExit(){
		return;
	}
	public void checkFinished(){
		final ScrollHandler m=((MainMenu)Engine.app.session).state.particles;
		if(
		m.target!=null){
			ActorBase lei=m.target;
			// Only state 5 or higher finishes the scroller.
			if(lei.state>=5){
				Engine.finish(lei);
			}
		}
		return;
	}
	public void onScroll(int id){
		return;
	}
	public boolean isBlocked(int i){
		return false;
	}
}
