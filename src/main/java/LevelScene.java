/**
 * Dialog that shows an info text above a list of count rows. The constructor copies the text and
 * keeps the row ids and command types. activate loads the camera once, loadResources takes the
 * info label and the list from its frame, and setup builds one selectable row per entry, labelled
 * from the string resource. Calls need that order, since loadResources reads mainAnim and setup
 * uses infoLabel and layout. reset detaches the rows and drops the row arrays before the base
 * reset.
 */
public final class LevelScene extends Dialog {
	public final void activate(){
		super.activate();
		// Loaded only on the first activation; later activations reuse it.
		if(mainAnim==null){
			mainAnim=Engine.loadCamera(1277991);
		}
	}
	
	public final void takeFocus(){
		final ListMenu menu=layout;
		// Works on the list's currently selected item, then sets the list up at index.
		Engine.setEnabled(false,false,true,Engine.item(menu.selected,menu));
		Engine.setup(index,true,true,true,menu);
	}
	
	public final void loadResources(){
		super.loadResources();
		final Frame frame=mainAnim.sprite;
		infoLabel=Engine.findLabel(frame, 1);
		layout=Engine.findList(frame, 2);
	}
	
	public final void setup(){
		final TileDrawable infoTile=infoLabel;
		Engine.setText(new PackedText(info),true,infoTile);
		// the info text only takes room when it is not empty
		short size;
		// An empty text has 0 in its first slot, which counts here as no info.
		if(info.chars[0]==0){
			size=0;
		}else{
			size=infoLabel.height;
		}
		
		// With no info, top is 3 and the list goes to y 3+4-6 = 1; with a label 12 high, top is 15
		// and y is 13.
		int top=size+3;
		
		Engine.setCapacity(count,(ItemGroup)layout);
		layout.count=count;
		Engine.setPosition(layout.posX, (short)(top+4-6), layout);
		// Each row is 14 high, plus 8 in all, so three rows give 50.
		Engine.setSize(layout.width, (short)(14*count+8), layout);
		
		final ActorRecord rowStyle=Engine.recordAt(mainAnim.sprite, 3);
		for(int p=0; p<count; ++p){
			units[p]=new Actor2();
			Engine.setSelected(true,units[p]);
			Actor2 unit=units[p];
			unit.kind=7;
			unit.command=(short)types[p];
			Engine.setSize((short)168, (short)14,units[p]);
			unit.enabled=true;
			
			TileDrawable label=new TileDrawable();
			int id=ids[p];
			PackedText text=Engine.getString(Engine.resource(-2143059864),id);
			Engine.setFont(rowStyle,label);
			Engine.setText(text,true,label);
			if(label.align!=1){
				label.align=1;
				Engine.invalidate((Widget2)label);
			}
			// A label's height is its font's line height less the value at slot 2 of the font
			// data.
			Engine.setSize((short)168,
			(short)((short)Engine.lineHeight(label.font)-((MapData)label.font.info).data[2]),
			label);
			Engine.attach(units[p],label);
			Engine.insert(p,units[p],layout);
		}
		
		Engine.arrange(layout, 0, 0,1);
		// The outer layer is sized to fit the info area, the arranged list and 2 more.
		Engine.setSize(thirdLayer.width,(short)(top+layout.height+2),thirdLayer);
		
		Engine.attach(mainLayer,(Widget2)thirdLayer);
	}
	
	public final void reset(){
		for(int p=0; p<count; ++p){
			if(units[p]!=null){
				Engine.attach((ClipGroup)null, (Widget2)units[p]);
			}
			units[p]=null;
		}
		
		units=null;
		ids=null;
		types=null;
		
		super.reset();
	}
	
	public LevelScene
	(PackedText text,int rowCount,int[] rowIds,int[] rowTypes,byte variant){
		super(variant);
		types=null;
		units=null;
		
		count=rowCount;
		ids=rowIds;
		types=rowTypes;
		info=new PackedText();
		PackedText target=info;
		short[] chars=text.chars;
		int length=Engine.length(text.chars);
		Engine.setChars(chars,0,length,target);
		// One slot per row, filled by setup.
		units=new Actor2[count];
		
		for(int i=0; i<units.length; ++i){
			units[i]=null;
		}
	}
	
	public PackedText info;
	public Actor2[] units;
	public int[] ids=null;
	public int[] types;
	public ListMenu layout;
	public int count;
	public TileDrawable infoLabel;
}
