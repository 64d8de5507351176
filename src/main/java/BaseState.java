/**
 * Base screen state that other screens extend: most hooks are empty or return a fixed answer, and
 * the shared work is camera, panel and key handling. initTimer loads the camera and keeps its
 * frame in layout, onEnter then takes resource 0 of that frame as target, and refresh binds
 * resources 1 and 2 to the right and left panel refs and attaches dialogBox to target. applyKey
 * pushes pendingKey, lastKey, active and paused into those panels and clears them, and releaseAll
 * undoes this setup. handleEvent routes events by type, and key events pass through the shared
 * code-entry throttle before the overridable key hooks.
 */
public class BaseState extends EventListener{
	/**
	 * Both panel refs exist from the start with no widget, so later methods set or test their
	 * widget without checking the ref itself.
	 */
	public BaseState(int slotId,int cameraId){
		this.cameraId=cameraId;
		slot=slotId;
		mode=0;
		score=0;
		pendingKey=0;
		lastKey=0;
		
		rightPanel=new ComponentRef();
		leftPanel=new ComponentRef();
		return;
	}
	
	public void initTimer(){
		// The camera is loaded from cameraId, and layout is taken from the loaded camera's frame.
		timer=Engine.loadCamera(cameraId);
		layout=timer.sprite;
		return;
	}
	
	public boolean isVisible(){
		return true;
	}
	
	public boolean canClose(){
		return true;
	}
	
	public void onFrame(int time,int delta){
		return;
	}
	
	public void sendBack(){
		Engine.setFocus(dialogBox,Engine.app.session);
		return;
	}
	
	public boolean canMove(int y){
		return true;
	}
	
	public boolean onKeyPressed(int i){return false;}
	public boolean onKeyReleased(int i){
		return false;
	}
	
	public void onHide(){
		return;
	}
	
	public void createDialog(){
		// refresh and sendBack hand dialogBox to the engine, so it has to be made here first.
		dialogBox=new DelegatingWidget();
	}
	
	public void refresh(){
		// With no target, as before onEnter or after releaseAll, refresh does nothing and the
		// panels keep their old widgets.
		if(target==null){
			return;
		}
		
		// Resource 1 of the layout frame goes to the right panel and resource 2 to the left;
		// onEnter already took resource 0 for target.
		Actor2 widget=(Actor2)Engine.resource(1,layout);
		rightPanel.widget=widget;
		widget=(Actor2)Engine.resource(2,layout);
		leftPanel.widget=widget;
		
		Engine.attach(dialogBox,
		target);
		return;
	}
	
	public void applyKey(int key){
		if(rightPanel!=null&&rightPanel.widget
		!=null){
			// The right panel takes pendingKey as its offset and is selected and shown only while
			// active is set.
			Engine.setPanelOffset(pendingKey,rightPanel);
			ComponentRef panel=rightPanel;
			Actor2 widget=panel.widget;
			boolean state=active;
			Engine.setSelected(state,widget);
			Engine.setVisible
			(state,(Widget2)panel.widget);
		}
		
		if(this.leftPanel!=null&&leftPanel.widget
		!=null){
			// The left panel pairs with lastKey and paused in the same way.
			Engine.setPanelOffset(lastKey,this.leftPanel);
			ComponentRef panel=this.leftPanel;
			Actor2 widget=panel.widget;
			boolean state=paused;
			Engine.setSelected(state,widget);
			Engine.setVisible(state,
			(Widget2)panel.widget);
		}
		
		// All four inputs are consumed here, so a second call with no new values sets both offsets
		// to 0 and hides both panels.
		pendingKey=0;
		lastKey=0;
		active=false;
		paused=false;
		sendBack();
		
		isLocked(key);
		return;
	}
	
	public void releaseAll(){
		// Any open popup is reset and disposed before the panels lose their widgets, since case 31
		// of handleEvent gave the popup these panel refs.
		if(((MainMenu)Engine.app.session).state.popups.target!=null){
			ScrollHandler scroll=((MainMenu)Engine.app.session).state.popups;
			if(scroll.target!=null){
				if(scroll.target!=null){
					scroll.target.reset();
					Engine.dispose(scroll.target);
					scroll.target=null;
				}
			}
		}
		
		rightPanel.widget=null;
		leftPanel.widget=null;
		
		if(dialogBox!=null){
			Engine.hide(dialogBox);
		}
		
		// Detaching leaves target null, which makes refresh do nothing until onEnter runs again.
		if(target!=null){
			Engine.attach(
			(ClipGroup)null,target);
			target=null;
		}
		
		// The camera is released only when layout was loaded; timer and layout are cleared
		// together, so hasTimer then returns false.
		if(layout!=null){
			Engine.releaseCamera(timer);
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
		// case -125 of handleEvent uses this to test a row's command against the engine's lock
		// set.
		return Engine.locks().contains(n);
	}
	
	public BaseState child;
	public boolean active;
	public DelegatingWidget dialogBox;
	public Frame layout;
	public CameraState timer;
	public int slot;
	public ClipGroup target;
	public int cameraId;
	public ComponentRef rightPanel;
	public ComponentRef leftPanel;
	/**
	 * lastKey, pendingKey, active and paused are set by other code and consumed by applyKey, which
	 * resets them to 0 and false.
	 */
	public int lastKey;
	public int pendingKey;
	public int score;
	/**
	 * Only mode 5 lets event 31 open a popup.
	 */
	public int mode;
	public void onRedraw(){
		return;
	}
	public boolean paused;
	public boolean handleEvent
	(Widget2 source,int type,int param){
		boolean result=false;
		// These five types are reported to the engine first; -128 and -125 are then also handled
		// below.
		if(type==-127
		||type==-126
		||type==-128
		||type==-125
		||type==-122){
			Engine.notifyEvent(source,type,param);
		}
		switch(type){
			case -128:
			case -110:
				// A -110 source is itself the text input; for -128 the input is looked for as the
				// target of an actor of kind 14 to 17, and finding one puts the left panel in mode
				// 2.
				if(source!=null){
					T9Input input=null;
					if(type==-110){
						input=(T9Input)source;
					}else if(type==-128
					&&source instanceof Actor2){
						Actor2 actor=(Actor2)source;
						switch(actor.kind){
							case 14:
							case 15:
							case 16:
							case 17:
								if(actor.getTarget() instanceof T9Input){
									input=(T9Input)actor.getTarget();
								}
								break;
							default:
								break;
						}
					}
					if(input!=null){
						Engine.setPanelMode(2,leftPanel);
					}
				}
			break;
			case -125:{
				Actor2 row=(Actor2)source;
				boolean locked=false;
				if(param==0){
					// Only param 0 checks the lock; otherwise the result is false.
					locked=isLocked(row.command);
				}
				result=locked;
			break;
			}
			case -121:
			case -120:
			case -119:{
				// Types -121 (release) and -120 (press) go through the code-entry throttle first;
				// -119 skips it and goes straight to the hooks.
				final boolean released=(type==-121);
				boolean handled=false;
				if(type!=-119){
					Throttle throttle=
					((MainMenu)Engine.app.session).state.codeEntry;
					// The throttle acts only on presses and only when enabled: before it is
					// unlocked, keys are checked against its unlock list, and after that, keys 17
					// to 26 build a code.
					if(throttle.enabled&&!released){
						if(throttle.unlocked){
							throttle.idleTime=0;
							boolean resetEntry=true;
							codeEntry:{
								// digit keys extend the typed code
								if(param>=17&&param<=26){
									throttle.digits[throttle.position++]=param;
									ToggleBase[] toggles=((MainMenu)Engine.app.session).state.toggles;
									for(int j=0; j<31; j++){
										ToggleBase toggle=toggles[j];
										if(toggle==null){
											continue;
										}
										int[] typed=throttle.digits;
										int nDigits=throttle.position;
										final int[] sequence=toggle.sequence;
										final int length=toggle.length;
										final int argLength=toggle.argLength;
										// Only the first min(typed, length) keys are compared and
										// argument keys never are: for length 4 and argLength 2,
										// three matching keys give 1 and keep the entry, and six
										// keys whose first four match give 2.
										int minLength=length;
										if(nDigits<length){
											minLength=nDigits;
										}
										// 0: no match, 1: prefix matches, 2: code and argument digits complete
										int match;
										int i=0;
										while(true){
											if(i>=minLength){
												if(nDigits==length+argLength){
													match=2;
												}else{
													match=1;
												}
												break;
											}
											if(typed[i]!=sequence[i]){
												match=0;
												break;
											}
											i++;
										}
										// The first complete match fires its toggle, resets the
										// throttle and leaves the loop, so the entry is not reset
										// twice; an enabled toggle fires with no value, any other
										// with the argument keys as a number.
										if(match==2){
											if(toggle.isEnabled()){
												Settings clock=((MainMenu)Engine.app.session).state.clock;
												Engine.resetSettings(clock);
												Engine.applySetting(3,false,clock);
												toggle.trigger();
											}else{
												Settings clock=((MainMenu)Engine.app.session).state.clock;
												Engine.resetSettings(clock);
												Engine.applySetting(3,false,clock);
												int[] digits=throttle.digits;
												int count=throttle.position;
												int argDigits=toggle.argLength;
												int value=0;
												// The last argDigits typed keys form a decimal
												// number, key 17 standing for 0 up to 26 for 9; with
												// argument keys 19 then 21, value becomes 2 and then
												// 24.
												for(int k=argDigits-1; k>=0; --k){
													int shifted=value*10;
													final int ch=digits[count-1-k];
													final int numeral;
													if(ch>=17&&ch<=26){
														numeral=ch-17;
													}else{
														numeral=-1;
													}
													value=shifted+numeral;
												}
												toggle.trigger(value);
											}
											Engine.resetThrottle(throttle);
											break codeEntry;
										}
										if(match==1){
											resetEntry=false;
										}
									}
								}
								// When no toggle matched even as a prefix, the typed code is
								// dropped.
								if(resetEntry){
									Engine.resetThrottle(throttle);
								}
							}
							// Once unlocked, presses stop here and never reach onKeyPressed.
							handled=true;
						}else if(throttle.scores!=null&&param==throttle.scores[throttle.position++]){
							throttle.idleTime=0;
							Engine.play(throttle.ticker);
							// After stage correct keys in a row, the throttle unlocks, takes lives
							// from the store and starts a fresh code.
							if(throttle.position==throttle.stage){
								throttle.lives=Engine.lookup(0,((MainMenu)Engine.app.session).state.store);
								throttle.unlocked=true;
								throttle.position=0;
								throttle.idleTime=0;
								throttle.position=0;
							}
						}else{
							// A wrong key restarts the unlock list from its first entry and stops
							// the ticker.
							throttle.position=0;
							Engine.stop(throttle.ticker);
						}
					}
				}
				
				// Unhandled keys go to one hook: onKeyReleased for a release, isBlocked for -119,
				// otherwise onKeyPressed.
				if(!handled){
					if(released){
						handled=onKeyReleased(param);
					}else if(type==-119){
						handled=isBlocked(param);
					}else{
						handled=onKeyPressed(param);
					}
				}
				
				if(!handled){
					// If no hook took the key, key 6 presses or releases the left panel and key 5
					// the right one, and the event counts as handled.
					if(param==6){
						Engine.setPressed(!released,leftPanel);
						result=true;
						break;
					}
					if(param==5){
						Engine.setPressed(!released,rightPanel);
						result=true;
						break;
					}
				}
				result=handled;
				break;
			}
			case 31:
				// In mode 5 the next popup is taken from the scroll state and the scroll handler
				// is started if idle; the popup gets this screen as owner and both panel refs
				// before it activates.
				if(mode==5){
					ScrollHandler scroll=((MainMenu)Engine.app.session).state.popups;
					final ComponentRef right=rightPanel;
					ComponentRef left=leftPanel;
					scroll.target=Engine.nextPopup(scroll.scrollState);
					if(!Engine.isRunning(scroll)){
						Engine.play(scroll);
					}
					scroll.target.owner=this;
					ActorBase scroller=scroll.target;
					scroller.rightPanel=right;
					scroller.leftPanel=left;
					scroll.target.activate();
					
					result=true;
				}
			break;
			case 32:
				applyKey(param);
				result=true;
				break;
			default:
				break;
		}
		return result;
	}
	public boolean hasTimer(){
		// Needs both a camera and the engine reporting it as loaded.
		return (timer!=null&&Engine.isLoaded(timer));
	}
	public void onEnter(){
		// Needs initTimer first, since layout is null until then; the frame's state is set to 3
		// once target is taken.
		Frame frame=layout;
		target=(ClipGroup)Engine.resource(0,frame);
		frame.state=3;
		return;
	}
	public void onExit(){
		return;
	}
	public void checkFinished(){
		final ScrollHandler scroll=((MainMenu)Engine.app.session).state.popups;
		if(
		scroll.target!=null){
			ActorBase scroller=scroll.target;
			// A popup at state 5 or above is finished, and lower states are left running.
			if(scroller.state>=5){
				Engine.finish(scroller);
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
