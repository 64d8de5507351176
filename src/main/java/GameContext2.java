/**
 * Builds the session-wide state in one constructor: settings, sound, scene, menus, stores, popups,
 * the code-entry throttle and the toggle table that BaseState reads through the session state.
 * context is wired to physics as its display and to network as its state. The sprites table gets
 * only a frame-rate meter in slot 2 and a memory monitor in slot 3, and its other slots stay null.
 * Each toggle gets its own key array, so no two share a sequence.
 */
public final class GameContext2{
	public Layer layer=new Layer();
	public ScanState scoreState;
	public Throttle codeEntry;
	public PairButtons animator;
	public CommandStore network;
	public SceneController physics;
	public Flags introFlags;
	public LoadingLabel input;
	public Tables store;
	public DecoderState progress;
	public Config2 sound;
	public Slot mapper;
	public ToggleBase[] toggles;
	public Widget[] sprites;
	public WorldState queue;
	public Cache background;
	public MenuOverlay2 menu;
	public AppConfig scene;
	public Controller context;
	public Settings clock=new Settings();
	public ScrollHandler popups;
	
	public Settings2 settings;
	
	public LookupTable timer=new LookupTable();
	
	public GameContext2(){
		settings=new Settings2();
		sound=new Config2();
		progress=new DecoderState();
		scene=new AppConfig();
		menu=new MenuOverlay2();
		mapper=new Slot();
		new FontRegistrar();
		store=new Tables();
		physics=new SceneController();
		network=new CommandStore();
		context=new Controller();
		popups=new ScrollHandler();
		input=new LoadingLabel();
		introFlags=new Flags();
		animator=new PairButtons();
		
		context.display=physics;
		context.state=network;
		sprites=new Widget[6];
		
		sprites[2]=new FrameRateMeter();
		sprites[3]=new MemoryMonitor();
		
		// 31 slots, matching the loop bound in BaseState's code matching, which skips empty slots.
		toggles=new ToggleBase[31];
		codeEntry=new Throttle();
		// The unlock list has 4 entries and stage is 4, so BaseState unlocks code entry after
		// these four keys are pressed in order.
		final int[] unlockSequence={17,18,19,20};
		codeEntry.scores=null;
		codeEntry.scores=new int[4];
		codeEntry.stage=4;
		for(int p=0; p<4; ++p){
			codeEntry.scores[p]=unlockSequence[p];
		}
		
		// each toggle is registered with its id, key sequence, sequence length and argument digit count
		int[] keys=new int[]{25,24,25,26};
		ItemOverlay itemOverlay=new ItemOverlay();
		Engine.initToggle(0,keys,4,2,itemOverlay);
		Engine.addToggle(itemOverlay,toggles);
		
		// Several codes share their first three keys and differ only in the last, so BaseState
		// keeps the entry open while any of them can still match.
		keys=new int[]{25,24,25,18};
		OptionScreen options=new OptionScreen();
		Engine.initToggle(4,keys,4,0,options);
		Engine.addToggle(options,toggles);
		
		keys=new int[]{25,24,25,19};
		options=new OptionScreen();
		Engine.initToggle(3,keys,4,0,options);
		Engine.addToggle(options,toggles);
		
		keys=new int[]{25,24,25,21};
		OptionsPanel option14=new OptionsPanel();
		Engine.initToggle(14,keys,4,1,option14);
		Engine.addToggle(option14,toggles);
		
		keys=new int[]{25,24,25,22};
		OptionsPanel option15=new OptionsPanel();
		Engine.initToggle(15,keys,4,1,option15);
		Engine.addToggle(option15,toggles);
		
		keys=new int[]{25,24,25,23};
		OptionsPanel option16=new OptionsPanel();
		Engine.initToggle(16,keys,4,1,option16);
		Engine.addToggle(option16,toggles);
		
		keys=new int[]{25,24,25,24};
		OptionsPanel option17=new OptionsPanel();
		Engine.initToggle(17,keys,4,1,option17);
		Engine.addToggle(option17,toggles);
		
		keys=new int[]{25,24,26,19};
		OptionsPanel option18=new OptionsPanel();
		Engine.initToggle(18,keys,4,0,option18);
		Engine.addToggle(option18,toggles);
		
		keys=new int[]{19,25,25,23};
		UnitCounters counters=new UnitCounters();
		Engine.initToggle(20,keys,4,0,counters);
		Engine.addToggle(counters,toggles);
		
		keys=new int[]{24,22,21,24};
		Panel panel21=
		new Panel();
		Engine.initToggle(21,keys,4,0,panel21);
		Engine.addToggle(panel21,toggles);
		
		// A three-key code with no argument keys fires on its third key, since BaseState stops at
		// the first complete match.
		keys=new int[]{19,22,22};
		PlaceholderScreen placeholder=new PlaceholderScreen();
		Engine.initToggle(22,keys,3,0,placeholder);
		Engine.addToggle(placeholder,toggles);
		
		keys=new int[]{19,26,25};
		ResetPanel reset=new ResetPanel();
		Engine.initToggle(23,keys,3,0,reset);
		Engine.addToggle(reset,toggles);
		
		keys=new int[]{25,21,24};
		MenuOverlay menuOverlay=new MenuOverlay();
		Engine.initToggle(24,keys,3,0,menuOverlay);
		Engine.addToggle(menuOverlay,toggles);
		
		// This toggle takes 5 argument keys, so it completes only after 3 + 5 = 8 keys.
		keys=new int[]{24,25,24};
		DefaultWidget widget25=new DefaultWidget();
		Engine.initToggle(25,keys,3,5,widget25);
		Engine.addToggle(widget25,toggles);
		
		keys=new int[]{25,21,23,20};
		DefaultWidget widget27=new DefaultWidget();
		Engine.initToggle(27,keys,4,0,widget27);
		Engine.addToggle(widget27,toggles);
		
		keys=new int[]{23,25,25,20};
		Panel panel28=new Panel();
		Engine.initToggle(28,keys,4,0,panel28);
		Engine.addToggle(panel28,toggles);
		
		keys=new int[]{19,19,24,21,19};
		ToggleBase toggle29=new ToggleBase();
		Engine.initToggle(29,keys,5,0,toggle29);
		Engine.addToggle(toggle29,toggles);
		
		keys=new int[]{24,26,23,19,21};
		ToggleBase toggle30=new ToggleBase();
		Engine.initToggle(30,keys,5,0,toggle30);
		Engine.addToggle(toggle30,toggles);
		
		scoreState=new ScanState();
		background=new Cache();
		queue=new WorldState();
		return;
	}
}
