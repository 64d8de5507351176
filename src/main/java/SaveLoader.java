/**
 * Countdown screen that, on its first refresh, builds the profile's game context from an integer
 * stream read through a loaded camera resource. initTimer creates the reader and loads its camera,
 * and hasTimer waits for that camera to be loaded. refresh reads cursors, then layers with their
 * channel links, in a fixed order, sums a level, and marks the profile dirty so the build does not
 * run again. releaseAll frees the camera.
 */
public final class SaveLoader extends Countdown {
    
    public ResourceSlot              rootSlot;

    public ItemSlots               streamReader;

    public SaveLoader(int slotId, int cameraId, int duration)    { super(slotId, cameraId, duration); }

    @Override public final void initTimer() {
        super.initTimer();
        
        streamReader = new ItemSlots();
        streamReader.panel =       Engine.loadCamera(-2143715231); 
    }

    @Override public final void onEnter() {
        super.onEnter();
    
        rootSlot =     Engine.slotAt(this.layout, 4);
    }

    @Override public final void refresh() {
        super.refresh();
        
        Cache                cache = Engine.getCache();
        ItemSlots           reader = streamReader;
        // the context is built from the stream only once
        if(!cache.profile.dirty) {
            GameContext           context = cache.profile;
            int          c;

            // Stream starts with a cursor count, then one offset per cursor; cursors are numbered
            // by their read order.
            c = Engine.readInt(reader);
            for(int i= 0; i< c; i++) {
                CursorState      cursorState = new CursorState();
                
                new PackedText(Engine.getString(Engine.resource(-2143715231), 778+ i));
                cursorState.offset = Engine.readInt(reader);
                cursorState.index = i;
                context.store.items.addElement(cursorState);
            }
            
            int          layerCount;
            int          channel = 0;

            // Next comes a layer count; each layer has a one-based cursor reference, with 0
            // meaning none, and a channel count followed by 15 ints per channel.
            layerCount = Engine.readInt(reader);
            for(int i= 0; i< layerCount; i++) {
                LayerEntry      layer = new LayerEntry(context);

                c = Engine.readInt(reader);
                // A reference c picks cursor c-1, e.g. 3 picks the third cursor read above.
                if(c > 0) layer.cursor = (CursorState)context.store.items.elementAt(c-1);
                else layer.cursor = null;
                
                c = Engine.readInt(reader);
                
                for(int j= 0; j< c; j++) {
                    ChannelState channelState = new ChannelState(context);
                    
                    Link     link = new Link();

                    // These 15 fields must be read in exactly this order, or every value after
                    // them is misread.
                    link.kind = Engine.readInt(reader);
                    link.script = Engine.readInt(reader);
                    link.variant = Engine.readInt(reader);
                    link.category = Engine.readInt(reader);
                    link.limit = Engine.readInt(reader);
                    link.priority = Engine.readInt(reader);
                    link.height = Engine.readInt(reader);
                    link.group = Engine.readInt(reader);
                    link.points = Engine.readInt(reader);
                    link.order = Engine.readInt(reader);
                    link.icon = Engine.readInt(reader);
                    link.bonus = Engine.readInt(reader);
                    link.quota = Engine.readInt(reader);
                    link.attribute = Engine.readInt(reader);
                    link.extra = Engine.readInt(reader);
                        
                    link.slotIndex = j;

                    new PackedText(Engine.getString(Engine.resource(-2143715231), 784+ channel));

                    // channel keeps counting across layers, so globalIndex is unique over all
                    // channels, while slotIndex restarts at 0 in each layer.
                    link.globalIndex = channel;
                    channelState.owner = link;
                        
                    layer.bank.items.addElement(channelState);
                    channel++;
                }
                context.canvas.items.addElement(layer);
            }
            
            // The level is the sum of points, bonus and extra over every channel, e.g. channels
            // with 10, 2, 0 and 5, 0, 1 give 18.
            context.level = 0;
            for(int j= 0; j< context.canvas.items.size(); j++) {
                LayerEntry              layer = (LayerEntry)context.canvas.items.elementAt(j);
                
                for(int x= 0; x< layer.bank.items.size(); x++) {
                    ChannelState     channelState = Engine.entryAt(x, layer);

                    context.level += channelState.owner.points;
                    context.level += channelState.owner.bonus;
                    context.level += channelState.owner.extra;
                }
            }
            
            // Once set, later refreshes skip straight to the rootSlot binding.
            context.dirty = true;

            // Actions 5 and 7 are both passed the session state's network value.
            Engine.enableAction(5, (((MainMenu)Engine.app.session).state).network);
            Engine.enableAction(7, (((MainMenu)Engine.app.session).state).network);
            
            for(int j= 0; j< cache.profile.canvas.items.size(); j++) {
                Engine.reloadLayer((LayerEntry)cache.profile.canvas.items.elementAt(j));
            }

            for(int j= 0; j< cache.profile.canvas.items.size(); j++) {
                ItemList              bank = ((LayerEntry)cache.profile.canvas.items.elementAt(j)).bank;
                
                for(int x= 0; x< bank.items.size(); x++) {
                    bank.items.elementAt(x);
                }
            }
        }
        
        // rootSlot shows value 1 for language id 14 and 0 for any other; this runs on every
        // refresh.
        if(Engine.languageId() == 14) Engine.bind(1, rootSlot);
        else Engine.bind(0, rootSlot);
    }

    @Override public final void releaseAll() {
        if(streamReader != null) {
            ItemSlots           reader = streamReader;

            if(reader.panel != null) { Engine.releaseCamera(reader.panel); reader.panel = null; }

            streamReader = null;
        }
        super.releaseAll();
    }

    @Override public final boolean hasTimer() {
        // streamReader.panel is read here, so this needs initTimer to have run and releaseAll not
        // to have cleared it yet.
        return Engine.isLoaded(streamReader.panel) && super.hasTimer();
    }
    
}
