public final class GameContext2{
	public Layer layer=new Layer();
	public ScanState scoreState;
	public Throttle fonts;
	public PairButtons animator;
	public CommandStore network;
	public SceneController physics;
	public Flags dialog;
	public LoadingLabel input;
	public Tables store;
	public DecoderState loader;
	public Config2 sound;
	public Slot mapper;
	public ToggleBase[] tileSets;
	public Widget[] sprites;
	public WorldState queue;
	public Cache background;
	public MenuOverlay2 menu;
	public AppConfig scene;
	public Controller context;
	public Settings clock=new Settings();
	public ScrollHandler particles;
	
	public Settings2 settings;
	
	public LookupTable timer=new LookupTable();
	
	public GameContext2(){
		settings=new Settings2();
		sound=new Config2();
		loader=new DecoderState();
		scene=new AppConfig();
		menu=new MenuOverlay2();
		mapper=new Slot();
		new FontRegistrar();
		store=new Tables();
		physics=new SceneController();
		network=new CommandStore();
		context=new Controller();
		particles=new ScrollHandler();
		input=new LoadingLabel();
		dialog=new Flags();
		animator=new PairButtons();
		
		context.display=physics;
		context.state=network;
		sprites=new Widget[6];
		
		sprites[2]=new FrameRateMeter();
		sprites[3]=new MemoryMonitor();
		
		tileSets=new ToggleBase[31];
		fonts=new Throttle();
		// Four entries, so stage 4 means the whole sequence must be entered before unlocking.
		final int[] numberLength={17,18,19,20};
		Throttle lak=fonts;
		lak.scores=null;
		lak.scores=new int[4];
		lak.stage=4;
		for(int p=0; p<4; ++p){
			final int n=numberLength[p];
			lak.scores[p]=n;
		}
		
		// each toggle is registered with its id, key sequence, sequence length and type
		int[] n2=new int[]{25,24,25,26};
		ItemOverlay pause=new ItemOverlay();
		Engine.initToggle(0,n2,4,2,pause);
		Engine.addToggle(pause,tileSets);
		
		n2=new int[]{25,24,25,18};
		OptionScreen options=new OptionScreen();
		Engine.initToggle(4,n2,4,0,options);
		Engine.addToggle(options,tileSets);
		
		n2=new int[]{25,24,25,19};
		options=new OptionScreen();
		Engine.initToggle(3,n2,4,0,options);
		Engine.addToggle(options,tileSets);
		
		n2=new int[]{25,24,25,21};
		OptionsPanel commentTemplate=new OptionsPanel();
		Engine.initToggle(14,n2,4,1,commentTemplate);
		Engine.addToggle(commentTemplate,tileSets);
		
		n2=new int[]{25,24,25,22};
		OptionsPanel colors=new OptionsPanel();
		Engine.initToggle(15,n2,4,1,colors);
		Engine.addToggle(colors,tileSets);
		
		n2=new int[]{25,24,25,23};
		OptionsPanel actions=new OptionsPanel();
		Engine.initToggle(16,n2,4,1,actions);
		Engine.addToggle(actions,tileSets);
		
		n2=new int[]{25,24,25,24};
		OptionsPanel icons=new OptionsPanel();
		Engine.initToggle(17,n2,4,1,icons);
		Engine.addToggle(icons,tileSets);
		
		n2=new int[]{25,24,26,19};
		OptionsPanel floatingActions=new OptionsPanel();
		Engine.initToggle(18,n2,4,0,floatingActions);
		Engine.addToggle(floatingActions,tileSets);
		
		n2=new int[]{19,25,25,23};
		UnitCounters overlay=new UnitCounters();
		Engine.initToggle(20,n2,4,0,overlay);
		Engine.addToggle(overlay,tileSets);
		
		n2=new int[]{24,22,21,24};
		Panel frame=
		new Panel();
		Engine.initToggle(21,n2,4,0,frame);
		Engine.addToggle(frame,tileSets);
		
		n2=new int[]{19,22,22};
		PlaceholderScreen navigation=new PlaceholderScreen();
		Engine.initToggle(22,n2,3,0,navigation);
		Engine.addToggle(navigation,tileSets);
		
		n2=new int[]{19,26,25};
		ResetPanel info=new ResetPanel();
		Engine.initToggle(23,n2,3,0,info);
		Engine.addToggle(info,tileSets);
		
		n2=new int[]{25,21,24};
		MenuOverlay surface=new MenuOverlay();
		Engine.initToggle(24,n2,3,0,surface);
		Engine.addToggle(surface,tileSets);
		
		n2=new int[]{24,25,24};
		DefaultWidget fab=new DefaultWidget();
		Engine.initToggle(25,n2,3,5,fab);
		Engine.addToggle(fab,tileSets);
		
		n2=new int[]{25,21,23,20};
		DefaultWidget container=new DefaultWidget();
		Engine.initToggle(27,n2,4,0,container);
		Engine.addToggle(container,tileSets);
		
		n2=new int[]{23,25,25,20};
		Panel cards=new Panel();
		Engine.initToggle(28,n2,4,0,cards);
		Engine.addToggle(cards,tileSets);
		
		n2=new int[]{19,19,24,21,19};
		// Five-key sequences; every other toggle here uses three or four keys.
		ToggleBase shortcut=new ToggleBase();
		Engine.initToggle(29,n2,5,0,shortcut);
		Engine.addToggle(shortcut,tileSets);
		
		n2=new int[]{24,26,23,19,21};
		ToggleBase toggle=new ToggleBase();
		Engine.initToggle(30,n2,5,0,toggle);
		Engine.addToggle(toggle,tileSets);
		
		// Created after the toggles are registered.
		scoreState=new ScanState();
		background=new Cache();
		queue=new WorldState();
		return;
	}
}
