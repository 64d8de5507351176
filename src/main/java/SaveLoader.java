/**
 * Builds the game context once from the resource stream, then picks the root frame by level.
 */
public final class SaveLoader extends Countdown {
    
    public ResourceSlot              rootSlot;

    public ItemSlots               streamReader;

    public SaveLoader(int id, int idx, int stat)    { super(id, idx, stat); }

    @Override public final void initTimer() {
        super.initTimer();
        
        streamReader = new ItemSlots();
        streamReader.panel =       Engine.openResource(-2143715231); 
    }

    @Override public final void onEnter() {
        super.onEnter();
    
        rootSlot =     Engine.slotAt(this.layout, 4);
    }

    @Override public final void refresh() {
        super.refresh();
        
        Cache                g = Engine.getCache();
        ItemSlots           trk = streamReader;
        // the context is built from the stream only once
        if(!g.log.dirty) {
            GameContext           s = g.log;
            int          c;

            // Stream layout: cursor count and offsets, then layer count; each layer has a 1-based
            // cursor index (0 means none), a channel count, and 15 ints per channel.
            c = Engine.readInt(trk);
            for(int i= 0; i< c; i++) {
                CursorState      chase = new CursorState();
                
                new PackedText(Engine.getString(Engine.getBundle(-2143715231), 778+ i));
                chase.offset = Engine.readInt(trk);
                chase.index = i;
                s.store.items.addElement(chase);
            }
            
            int          level;
            int          channel = 0;

            level = Engine.readInt(trk);
            for(int i= 0; i< level; i++) {
                LayerEntry      layer = new LayerEntry(s);

                c = Engine.readInt(trk);
                if(c > 0) layer.cursor = (CursorState)s.store.items.elementAt(c-1);
                else layer.cursor = null;
                
                c = Engine.readInt(trk);
                
                for(int j= 0; j< c; j++) {
                    ChannelState cr = new ChannelState(s);
                    
                    Link     ch = new Link();

                    ch.kind = Engine.readInt(trk);
                    ch.script = Engine.readInt(trk);
                    ch.variant = Engine.readInt(trk);
                    ch.category = Engine.readInt(trk);
                    ch.limit = Engine.readInt(trk);
                    ch.priority = Engine.readInt(trk);
                    ch.height = Engine.readInt(trk);
                    ch.group = Engine.readInt(trk);
                    ch.points = Engine.readInt(trk);
                    ch.order = Engine.readInt(trk);
                    ch.icon = Engine.readInt(trk);
                    ch.bonus = Engine.readInt(trk);
                    ch.quota = Engine.readInt(trk);
                    ch.attribute = Engine.readInt(trk);
                    ch.extra = Engine.readInt(trk);
                        
                    ch.slotIndex = j;

                    // The channel index runs across all layers, so it numbers channels globally.
                    new PackedText(Engine.getString(Engine.getBundle(-2143715231), 784+ channel));

                    ch.globalIndex = channel;
                    cr.owner = ch;
                        
                    layer.bank.items.addElement(cr);
                    channel++;
                }
                s.canvas.items.addElement(layer);
            }
            
            // Level totals points, bonus and extra over every channel; three channels with 1, 2
            // and 0 each give 9.
            s.level = 0;
            for(int j= 0; j< s.canvas.items.size(); j++) {
                LayerEntry              layer = (LayerEntry)s.canvas.items.elementAt(j);
                
                for(int x= 0; x< layer.bank.items.size(); x++) {
                    ChannelState     cr = Engine.channelAt(x, layer);

                    s.level += cr.owner.points;
                    s.level += cr.owner.bonus;
                    s.level += cr.owner.extra;
                }
            }
            
            s.dirty = true;

            Engine.enableAction(5, (((MainMenu)Engine.app.session).state).network);
            Engine.enableAction(7, (((MainMenu)Engine.app.session).state).network);
            
            for(int j= 0; j< g.log.canvas.items.size(); j++) {
                Engine.reloadLayer((LayerEntry)g.log.canvas.items.elementAt(j));
            }

            for(int j= 0; j< g.log.canvas.items.size(); j++) {
                ItemList              bank = ((LayerEntry)g.log.canvas.items.elementAt(j)).bank;
                
                for(int x= 0; x< bank.items.size(); x++) {
                    bank.items.elementAt(x);
                }
            }
        }
        
        // Level 14 shows frame 1; every other level shows frame 0.
        if(Engine.getLevel() == 14) Engine.setFrame(1, rootSlot);
        else Engine.setFrame(0, rootSlot);
    }

    @Override public final void releaseAll() {
        if(streamReader != null) {
            ItemSlots           trk = streamReader;

            if(trk.panel != null) { Engine.closeResource(trk.panel); trk.panel = null; }

            streamReader = null;
        }
        super.releaseAll();
    }

    @Override public final boolean hasTimer() {
        // streamReader must exist here; it is null only after releaseAll.
        return Engine.isLoaded(streamReader.panel) && super.hasTimer();
    }
    
}
