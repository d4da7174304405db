import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;
import java.io.IOException;

import org.solrono.doc.Scanner;
import org.solrono.game.Entity;
import org.solrono.game.EntityVector;
import org.solrono.game.Game;
import org.solrono.game.Sound;
import org.solrono.net.game.GameServer;
import org.solrono.net.game.Player;
import org.solrono.net.game.PlayerVector;

/**
 *  The LeafGame class will display the game canvas and start and run it.
 *  This should be seen as a server side class, but some methods are
 *  also duplicated and used on the client side.
 *
 */
public class LeafGame extends Game {

    // ***** VARIABLES *****
    /** true after one physics time step has occured (used in the run loop) */
    public boolean stepped = false;
    /** the user should not send extra commands from keys when they hold down
     *      these keys for two computers.  Instead, the command is interpreted
     *      by both computers when the key press/release command is received. */
    protected boolean ignoreInput = false;

    // ***** CONTROL VARIABLES *****
    /** coordinates of the original clicked item location */
    protected double curSelOLocX, curSelOLocY;
    /** difference between original click coord. and original item location */
    protected int curSelDx = 0, curSelDy = 0;
    /** can the player disconnect? */
    protected boolean canDisconnectPlayer = false;
    /** can this user add a propeller? */
    protected boolean canAddPropeller = false;

    /** can the server add a propeller */
    protected boolean addSPropeller = false;
    /** the last time a propeller was added */
    protected long addSPropellerTime = 0;
    /** interval between the time to add a new propeller & addSPropellerTime */
    protected long addSPropellerDelay = 15*1000 - (long)(2000.0*Math.random()-1000.0);
    /** the number of available server propellers at a given time */
    protected int numAvailSPropellers = 1;

    /** Can the server add a butterfly */
    protected boolean addButterfly = false;
    /** the last time a butterfly was added */
    protected long addButterflyTime = 0;
    /** like addSPropellerDelay */
    protected long addButterflyDelay = 15*1000 - (long)(10000.0*Math.random()-5000.0);
    /** the number of available butterflies at a given time */
    protected int numAvailButterflies = 1;

    // ***** PASSED IN VARIABLES *****
    /** the settings of the game */
    protected LeafSettings settings;
    /** reference to the game server */
    protected GameServer server;
    /** reference to the game client */
    protected LeafClient client;

    /** the currently selected object */
    protected Entity currentSelection;
    /** all game objects combined */
    protected EntityVector entities = new EntityVector();
    /** all static game objects (barriers) */
    protected EntityVector barriers = new EntityVector();
    /** all vectors of leaf objects */
    protected EntityVector leaves = new LeafVector();
    /** last time step */
    protected static long lastStepTime, startTime;
    /** the amount of time spent on the current level */
    protected long timeSpent = 0;

    /** leaf width for initializing the leaf vector */
    protected int leavesWidth = 5;
    /** leaf height for initializing the leaf vector */
    protected int leavesHeight = 5;


    /** flag to stop the thread */
    protected boolean stop = false;
    /** iteration command number */
    protected int iterations = 0;

    /** leaf gravitational acceleration */
    protected float g = 0.5f;
    /** number of possible matches in the table */
    protected int numPossibleMatches = 0;

    // What is the distribution of leaves?
    /** number of camellias */
    protected int numCamellias = 9;
    /** number of redwoods */
    protected int numRedwoods = 8;
    /** number of long leaves */
    protected int numLongLeafs = 8;

    /** do we need to check for completion on the next step? */
    protected boolean checkForCompletion = true;
    /** has the level been completed? */
    protected boolean levelCompleted = false;

    // ***** FUNCTIONS *****
    public LeafGame(){}
    public LeafGame(int wWidth, int wHeight, Image[] srcImgs, Sound[] srcSnds, LeafSettings aSettings) {
        super(wWidth, wHeight, srcImgs, srcSnds);
        status = LOADING;

        settings = aSettings;
        server = aSettings.server;// might be null
        client = (LeafClient)aSettings.client;

        // numToMatch is static, so this sets the limit for every game in the process.
        LeafPlayer.numToMatch = 3;
    }

    public String toString() {
        return getTitle();
    }

    /** returns the title of the game */
    @Override
    public String getTitle() {
        return "Leaf Match";
    }
    /** returns the instructions for the game */
    @Override
    public String getInstructions() {
        return "Match three leaves with all the same or all different characteristics.";
    }

    /**
        goes to the setting up window
    */
    public void start() {
        if(settings.isServer) {
            LeafVector l = generateLeaves();

            // With a server, the generated leaves are only broadcast and this method does not
            // assign leaves or change status. Without one, they are used directly.
            if(server != null)
                settings.server.broadcast(LeafProtocol.LEAVESVECTOR, LeafProtocol.LEAVESVECTOR+" "+l.toString());
            else {
                leaves = l;
                if(status != DISABLED)
                    status = INTRODUCING;
            }
        }
    }

    /** creates a game object */
    public Entity create(int resIndex) {
        switch(resIndex) {
            case Res.ARROW:
                return new Arrow(maxX, maxY, createEntityImgs(Res.ARROW, Res.ARROW), createEntitySounds(Res.ARROW));
            case Res.PROPELLER:
                return new Propeller(maxX, maxY, createEntityImgs(Res.PROPELLER, Res.PROPELLER), createEntitySounds(Res.PROPELLER));
            case Res.BUTTERFLY:
                return new Butterfly(maxX, maxY, createEntityImgs(Res.BUTTERFLY, Res.BUTTERFLY), createEntitySounds(Res.BUTTERFLY));
            case Res.CHAT:
                return new Chat(maxX, maxY, createEntityImgs(Res.CHAT, Res.CHAT), createEntitySounds(Res.CHAT));
            default:
                return null;
        }
    }

    /** creates a sound for an entity from resIndex */
    public Sound[] createEntitySounds(int resi) {
        if (resi >=Res.LEAFI && resi <= Res.LEAFF) {
            return this.createEntitySounds(Res.POP, Res.BLAST);
        } else if (resi == Res.PROPELLER) {
            return this.createEntitySounds(Res.AIR, Res.AIR);
        }

        return null;
    }


    protected void setResources(EntityVector vector) {
        for(int i=0; i<vector.size(); i++) {
            Entity obj = (Entity)vector.get(i);
            int res = getResIndex(obj);
            // A leaf takes three consecutive images, res to res+2. Other entities take the single
            // image at res.
            if(obj instanceof Leaf)//camlilia, redwood, long leaf
                obj.setResources(createEntityImgs(res,res+2), createEntitySounds(res));
            else
                obj.setResources(createEntityImgs(res,res), createEntitySounds(res));
        }
    }

    public void setBarriers(EntityVector aBarriers) {
        barriers = aBarriers;

        if (entities == null)
            entities = new EntityVector();
        // entities is appended to, not replaced, so each call adds the given barriers again.
        entities.addAll(barriers);
    }

    public void setLeaves(LeafVector aLeaves) {
        leaves = aLeaves;

        if(entities == null)
            entities = new EntityVector();
        // As with setBarriers, entities is appended to, not replaced. Status moves to INTRODUCING
        // only when the game is neither running nor disabled.
        entities.addAll(leaves);

        if(status != RUNNING && status != DISABLED)
            status = INTRODUCING;
    }

    public EntityVector getBarriers(){return barriers;}
    public EntityVector getLeaves(){return leaves;}

    /** generate spread out leaves */
    public LeafVector generateLeaves() {
        Leaf theLeaf;
        LeafVector l = new LeafVector();
        // initialize leaves
        for(int j=0; j<this.leavesHeight; j++) {
            for(int i=0; i<this.leavesWidth; i++) {
                theLeaf = createRandom(i,j);
                // Leaves sit on a grid of cells maxX/5 by maxY/5, shifted down 15 pixels.
                theLeaf.place(i*(maxX/leavesWidth),
                                j*(maxY/leavesHeight)+15);
                l.add(l.size(), theLeaf);
            }
        }
        return l;
    }


    public Leaf create(int aType, int aEdge, int aColor, int aRotSpeed, long aMaxColorTransitionTime, long aMaxRotationTransitionTime) {
        return new Leaf(maxX, maxY, createEntityImgs(aType,aType+2), createEntitySounds(aType), aType, aEdge, aColor, aRotSpeed, aMaxColorTransitionTime, aMaxRotationTransitionTime);
    }

    /**
        Ratio of distribution is 9:8:8; the leaf type is picked at random
        from the counts that are still left.
    */
    public Leaf createRandom(int i, int j) {
        // The counts start at 9+8+8 = 25, matching the 5x5 grid, so one generateLeaves call draws
        // every leaf. The counts are only decremented here, and once all are zero no branch
        // matches and null is returned.
        int total = this.numCamellias + this.numRedwoods + this.numLongLeafs;
        // r falls in 1..total; with 25 left, Math.random()*24 rounds to 0..24, so r is 1..25. The
        // three branches below split that range by the remaining counts, so each type is picked in
        // proportion to what is left.
        int r = (int) Math.round(Math.random()*(total-1))+1;
        // Color and rotation speed are each 0, 1 or 2.
        int color = (int) Math.round(Math.random()*(2));
        int rotationSpeed = (int) Math.round(Math.random()*(2));
        // Transition times fall in 20000..30000 ms.
        long maxColorTransitionTime = 30000 - Math.round(Math.random()*10.0*1000.0); // in milliseconds
        long maxRotationTransitionTime = 30000 - Math.round(Math.random()*10.0*1000.0); // in milliseconds

        if ((r >= 1) && (r <= this.numCamellias)) {
            this.numCamellias--;
            return create(Res.CAMELLIA,Leaf.TOOTHED,color, rotationSpeed, maxColorTransitionTime, maxRotationTransitionTime);
        }
        else if ((r > this.numCamellias) && (r <= this.numRedwoods + this.numCamellias)) {
            this.numRedwoods--;
            return create(Res.REDWOOD,Leaf.TOOTHED,color, rotationSpeed, maxColorTransitionTime, maxRotationTransitionTime);
        }
        else if ((r > this.numRedwoods + this.numCamellias) && (r <= total)) {
            this.numLongLeafs--;
            return create(Res.LONGLEAF,Leaf.TOOTHED,color, rotationSpeed, maxColorTransitionTime, maxRotationTransitionTime);
        }
        else return null;
    }

    /** player name, location/host */
    public void addPlayer(String name, String location) {
        if(settings.players == null)
            settings.players = new PlayerVector();
        Player newPlayer = new LeafPlayer(name, location);
        settings.players.add(newPlayer);
    }


    public void removePlayer(String name, String location) {

        // Each string is preceded by its length, so the receiver can split values that contain
        // spaces.
        if(settings.players.indexOf(name, location) != -1)//forces a sendmessage to take place to disconnect the specified client
            settings.client.send(LeafProtocol.REMOVEPLAYER+" "+name.length()+" "+name+" "+location.length()+" "+location);
    }


    /** adds a butterfly at the side of the board */
    public void addButterfly(int x, int y, double vy) {
        Butterfly theProp = (Butterfly)create(Res.BUTTERFLY);
        // center the butterfly on the given point at the side of the board
        Rectangle bnds = theProp.getBoundingBox();
        theProp.place(x-bnds.width/2.0, y-bnds.height/2.0);
        // The butterfly is centered on (x, y) and moves right from the left edge, or left from any
        // other x.
        theProp.setVelocity( (x==0)?3.0:-3.0 ,vy);

        // add the butterfly to the board
        barriers.add(barriers.size(), theProp);
        entities.add(theProp);
    }

    public void setBarrierThrust(int index, double tx, double ty) {
        // Indices that are out of range, or that refer to anything but a butterfly, are ignored.
        if(barriers == null || index >= barriers.size() || index < 0)
            return;
        Entity theEntity = (Entity)barriers.get(index);
        if(theEntity instanceof Butterfly)
            ((Butterfly)theEntity).setThrust(tx, ty, 0.0);
    }


    /** server generates a sleeping propeller at the side of the board */
    public void addSPropeller(int x, int y, double vy) {
        Propeller theProp = (Propeller)create(Res.PROPELLER);
        // The propeller is put to sleep before it is placed, so it drifts in without wandering
        // until taken.
        theProp.sleep();
        // make sure the propeller is at the left or right
        Rectangle bnds = theProp.getBoundingBox();
        theProp.place(x-bnds.width/2.0, y-bnds.height/2.0);
        theProp.setVelocity( (x==0)?3.0:-3.0 ,vy);// this is just an initial velocity


        // add the propeller to the board
        barriers.add(barriers.size(), theProp);
        entities.add(theProp);
    }

    /** adds a free wandering propeller centered at (x, y).
        If playerNum is a valid player, the propeller is taken from that player's supply.
    */
    public void addPropeller(int x, int y, int playerNum) {
        // An out-of-range playerNum adds the propeller without charging any player.
        if(playerNum >= 0 && playerNum < settings.players.size())
            // decrease number of propellers, since this player just used one
            ((LeafPlayer)settings.players.get(playerNum)).numPropellers--;

        Propeller theProp = (Propeller)create(Res.PROPELLER);
        Rectangle bnds = theProp.getBoundingBox();
        theProp.place(x-bnds.width/2.0, y-bnds.height/2.0);//activate at this location

        // Unlike side propellers, a placed propeller starts wandering at once, centered on the
        // click.
        theProp.wander();//wake it up

        barriers.add(barriers.size(), theProp);
        entities.add(theProp);

        // increment the number of available Server propellers
        numAvailSPropellers++;
        addSPropellerTime = System.currentTimeMillis();
        canAddPropeller = false;
    }

    public int getResIndex(Entity obj) {
        if(obj instanceof Leaf) {
            return ((Leaf)obj).getType();
        } else if (obj instanceof Propeller) {
            return Res.PROPELLER;
        } else if (obj instanceof Butterfly) {
            return Res.BUTTERFLY;
        }

        return -1;
    }

    public LeafSettings getSettings() {return settings;}

    public int getIterations() {
        return iterations;
    }

    public int getLevel() {
        return 1;
    }

    public int getNumPossibleMatches() {
        return this.numPossibleMatches;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    /** returns the list of Leaf Players */
    public PlayerVector getPlayers() {
        return settings.players;
    }

    /** Gets the winner of this level */
    public Player getWinner() {
        // Ties are tracked only against the best score so far. Scores 5,5,3 give null, 5,5,7 give
        // the third player, and 5,3,5 give null.
        if(settings != null && settings.players != null && settings.players.size() > 0) {
            int score = ((Player)settings.players.get(0)).getScore();
            int winnerIndex = 0;

            for(int i=1; i<settings.players.size(); i++) {
                int newScore = ((Player)settings.players.get(i)).getScore();

                if(score < newScore) {
                    score = newScore;
                    winnerIndex = i;
                } else if (score == newScore)
                    winnerIndex = -1;
            }

            if (winnerIndex == -1)
                return null;
            return (Player)settings.players.get(winnerIndex);
        }
        return null;
    }

    /** Gets the winner of the match (over time) */
    public Player getMatchWinner() {
        // Same tie rule as getWinner, applied to match scores instead of level scores.
        if(settings != null && settings.players != null && settings.players.size() > 0) {
            int score = ((Player)settings.players.get(0)).getMatchScore();
            int winnerIndex = 0;

            for(int i=1; i<settings.players.size(); i++) {
                int newScore = ((Player)settings.players.get(i)).getMatchScore();

                if(score < newScore) {
                    score = newScore;
                    winnerIndex = i;
                } else if (score == newScore)
                    winnerIndex = -1;
            }

            if (winnerIndex == -1)
                return null;
            return (Player)settings.players.get(winnerIndex);
        }
        return null;
    }

    public static long getLastStepTime(){return lastStepTime;}
    /**
     * Disconnect mode is only reported on the server, even while D is held elsewhere.
     */
    public boolean getCanDisconnectPlayer(){return canDisconnectPlayer && settings.isServer;}

    public boolean getCanAddPropeller(){return canAddPropeller;}

    public void setCanAddPropeller(boolean value){canAddPropeller = value;}

    /** Sets the board bounds and resets the bounds of every leaf to match. */
    public void setBounds(int aMaxX, int aMaxY) {
        super.setBounds(aMaxX, aMaxY);
        if(leaves == null)
            return;
        for(int i=0; i<leaves.size(); i++) {
            ((Entity)leaves.get(i)).setBounds(0, 0, aMaxX, aMaxY);
        }
    }

    /** Overrides the Game Thread class' run function */
    public void run() {
        super.run();
        lastStepTime = System.currentTimeMillis();
        addSPropellerTime = lastStepTime;
        addButterflyTime = lastStepTime;

        // The server pool starts with one propeller per player, and every player's own supply
        // starts at zero.
        numAvailSPropellers = settings.players.size();

        startTime = lastStepTime;

        for(int i=0; i<settings.players.size(); i++) {
            ((LeafPlayer)settings.players.get(i)).numPropellers = 0;
        }
    }

    /** Transition the color of the Leaf at the index i to the specified color */
    public synchronized void transitionLeafColor(int i, int color) {
        if(i < 0 || i>= leaves.size())
            return;
        Entity aLeaf = (Entity)leaves.get(i);
        if(aLeaf instanceof Leaf)
            ((Leaf)aLeaf).setColor(color);
        checkForCompletion = true;
    }

    public synchronized void transitionLeafRotation(int i, int speed) {
        if(i < 0 || i>= leaves.size())
            return;
        Entity aLeaf = (Entity)leaves.get(i);
        if(aLeaf instanceof Leaf)
            ((Leaf)aLeaf).setRotSpeed(speed);
        checkForCompletion = true;
    }

    /** Updates the game environment for the appropriate key */
    public synchronized boolean keyPressed(int key) {
        // While shift is held, every press, including repeated shift presses, is rejected until
        // keyReleased clears ignoreInput.
        if(ignoreInput || status == DISABLED)
            return false;
        // This is called multiple times per game loop
        if(key == KeyEvent.VK_SHIFT) {
            // ignore further key input until shift is released
            ignoreInput = true;
        } else if(key == KeyEvent.VK_SPACE) {
            // signal a click where the mouse was, and the currently pressed shift (to do this locally, the key is sent)
            if(status == PAUSED && settings.isServer)
                settings.server.broadcastWithBuffer(LeafProtocol.RESUME, LeafProtocol.RESUME+" "+iterations);
            else
                settings.client.send(LeafProtocol.PAUSE+" "+iterations);
            // Only space reports the key as handled. P and D only set mode flags and return false.
            return true;
        } else if(key == KeyEvent.VK_P) {
            // add a propeller to the playing field
            canAddPropeller = true;
        } else if(key == KeyEvent.VK_D) {
            // disconnect selection mode on
            canDisconnectPlayer = true;
        }
        return false;
    }
    public synchronized boolean keyReleased(int key) {
        if(status == DISABLED)
            return false;

        // Releases are not blocked by ignoreInput, so releasing shift always unblocks input.
        switch(key) {
            case KeyEvent.VK_SHIFT://allow the user to continue pressing the key and use it
                ignoreInput = false;
                return true;
            case KeyEvent.VK_P://stop signalling an addition of the propeller to the playing field.
                canAddPropeller = false;
                return true;
            case KeyEvent.VK_D://disconnect selection mode off
                canDisconnectPlayer = false;
                return true;
        }
        return false;
    }

    public synchronized boolean select(int x, int y) {
        // Bounds are inclusive, so a click exactly on maxX or maxY is accepted.
        if(x<0 || y<0 || x>maxX || y>maxY) {
            return false;
        }
        //game select
        // server will select (if successful) and then synchronized deSelect will happen
        // if server selection is successful, the client will put this player
        // as using this object.

        // check if this user is holding the propeller (key press)
        if(canAddPropeller && ((LeafPlayer)settings.players.get(settings.thisPlayerIndex)).numPropellers > 0) {
            settings.client.send(LeafProtocol.ADDPROPELLER+" "+settings.thisPlayerIndex+" "+x+" "+y);// so the other players can add back
        } else
            if(settings.client != null)
                settings.client.select(x, y, settings.thisPlayerIndex);
        return true;
    }

    public synchronized void select(int x, int y, int playerNum) {
        boolean selection = false;
        if(playerNum < 0 || playerNum >= settings.players.size() || status == DISABLED)
            return;
        // what was clicked (leaf/propeller)
        for(int i=barriers.size()-1; i>=0 && !selection; i--) {
            if( ((Entity)barriers.get(i)).clickedInside(x, y) ) {
                Entity aEntity = (Entity)barriers.get(i);
                // selectPropeller removes this element from barriers during the loop. That is only
                // safe because i counts down, so the removal does not shift unvisited indices.
                if(aEntity instanceof Propeller && aEntity.getState() == Entity.SLEEPING) {
                    // take the propeller from the game
                    selectPropeller((Propeller)aEntity, playerNum);
                } else if(aEntity.getSelectable()) {
                    currentSelection = aEntity;
                    selection = true;
                }
            }
        }
        for(int i=leaves.size()-1; i>=0 && !selection; i--) {
            if( ((Entity)leaves.get(i)).clickedInside(x, y) ) {
                Entity aEntity = (Entity)leaves.get(i);
                if(aEntity.getSelectable()) {
                    currentSelection = aEntity;
                    selection = true;
                    // takes care of either locking or unlocking this leaf
                    selectLeaf((Leaf)aEntity, playerNum);
                }
            }
        }

        if(selection) {
            // records the change in x and y between this object and
            // the uncentered mouse position
            curSelOLocX = currentSelection.getLocX();
            curSelOLocY = currentSelection.getLocY();
            // The offset keeps the grab point fixed while dragging. With the item at 100 and a
            // click at 110, curSelDx is -10, and a drag to 150 places the item at 140.
            curSelDx = (int)(currentSelection.getLocX()-x);
            curSelDy = (int)(currentSelection.getLocY()-y);
            // Setting prev to the click point makes the first drag delta zero.
            prevX = x;// don't want to be dragging when they are just selecting
            prevY = y;
        }
    }

    /** handles the client/local side selection of the leaf and animation */
    public void selectLeaf(Leaf theLeaf, int playerNum) {
        // owned by this client?
        if(theLeaf.isLocked()) {
            // Only the owning player can unlock a locked leaf, and the sound plays only when
            // unlock reports success.
            if (theLeaf.isOwner( (LeafPlayer)settings.players.get(playerNum))) {
                // unlock the leaf
                if (theLeaf.unlock())
                    theLeaf.unpopSound();
            }
        } else if(LeafPlayer.numToMatch != -1 && ((LeafPlayer)settings.players.get(playerNum)).getNumLeaves() >= LeafPlayer.numToMatch){//player can't have 3 leaves already
            // clear leaves
            ((LeafPlayer)settings.players.get(playerNum)).removeAllLeaves();
        } else {
            ((LeafPlayer)settings.players.get(playerNum)).addLeaf(theLeaf);
        }
    }

    public void selectPropeller(Propeller theProp, int playerNum) {
        // remove the propeller from the barriers and the entities, give to player
        barriers.removeElement(theProp);
        entities.removeElement(theProp);

        ((LeafPlayer)settings.players.get(playerNum)).addPropeller();

    }

    /** Updates the game environment for dragging, called if the user points
        and holds down the left mouse button */
    public synchronized boolean drag(int x, int y) {
        if(settings.client != null)
            settings.client.drag(x, y, settings.thisPlayerIndex);
        return false;
    }

    /** Updates the game environment for dragging, called if the user points
        and holds down the left mouse button */
    public synchronized void drag(int x, int y, int index) {
        // do the calculation that allows for the moving about of this object
        if(currentSelection != null) {
            // Barriers follow the pointer directly using the grab offset. Leaves are instead
            // pushed by the pointer movement since the last drag call.
            if( barriers.contains(currentSelection) ) {
                currentSelection.place(x+curSelDx, y+curSelDy);
            } else {
                // do some compound acceleration here, until deSelect
                currentSelection.accelerate(0.1, x-prevX, y-prevY);
            }
            prevX = x;
            prevY = y;
        }
    }

    /** called to release the mouse and release the object from the selection
        and push it off into space.
        Only used after an object has been selected; current selection
        is set if they've selected and left down.*/
    public synchronized boolean deSelect(int x, int y) {
        if(currentSelection != null) {
            if(client != null)
                client.deSelect(x, y, settings.thisPlayerIndex);
            return true;
        }
        return false;
    }

    /** called to release the mouse and release the object from the selection
        and push it off into space */
    public synchronized void deSelect(int x, int y, int playerNum) {
        currentSelection = null;
    }

    /** After the current run process has completed, shut down the thread so this
        class will be eligible for garbage collection.
    */
    public void stop(){stop = true;}
    public boolean isStopped(){return stop;}

    /** Controls the pause call for the thread */
    public synchronized boolean pause() {
        if(status == PAUSED || status == DISABLED)
            return false;
        status = PAUSED; message = "Paused";
        return true;
    }
    /** wake up the thread, controls the resume call */
    public synchronized boolean resume() {
        if(status == RUNNING || status == DISABLED)
            return false;
        status = RUNNING; message = "Resumed";
        // lastStepTime restarts at resume, so the paused interval is not seen as one long step.
        // timeSpent is still measured from startTime and includes the pause.
        lastStepTime = System.currentTimeMillis();
        return true;
    }

    /**
       Handles the general testing and enforcing game rules.
     */
    public boolean step() {
        // A finished, disabled or stopped game still reports a completed step without changing
        // anything.
        if (status == COMPLETED || status == ALLCOMPLETED || status == DISABLED || stop)
            return true;

            long currentTime = System.currentTimeMillis();
            // move stuff
            timeSpent = currentTime - startTime;
            iterations++;
            for(int i=0; i<leaves.size(); i++) {
                ((Entity)leaves.get(i)).move(1.0);
                checkForTransitions(i);
            }

            for(int i=0; i<barriers.size(); i++) {
                Entity e = (Entity)barriers.get(i);
                e.move(1.0);
                // Each butterfly gets a random thrust of 0..9 per axis every step. It is addressed
                // by its index in barriers, so receivers must hold barriers in the same order.
                if(settings.isServer && settings.server != null && e instanceof Butterfly)
                    settings.server.broadcast(LeafProtocol.SETBARRIERTHRUST, LeafProtocol.SETBARRIERTHRUST+" "+i+" "+(int)(10*Math.random())+" "+(int)(10*Math.random())
                                                +" "+iterations);
            }

            // Order matters: collisions run before cleanup, and cleanup before completionCheck, so
            // removed leaves are already gone when matches are counted.
            collide();
            // Remove entities that are no longer alive.
            cleanup();
            // Checking for completion
            int oldNumPossibleMatches = numPossibleMatches;
            completionCheck();
            // Fewer possible matches than last step restarts the sleeping-propeller timer.
            if( oldNumPossibleMatches > numPossibleMatches ) {
                addSPropellerTime = currentTime;
            }

            // modifications to the playing field come from the server
            if(settings.server != null) {
                // handle all server traffic
                stepPropellerAddition(currentTime);
                stepButterflyAddition(currentTime);
            }

            entities.sort();

            lastStepTime = currentTime;
            stepped = true;
            return true;
    }

    protected void stepPropellerAddition(long currentTime) {
        // adding a static propeller at the sides of the board
        if(!addSPropeller && numAvailSPropellers > 0 && currentTime - addSPropellerTime > addSPropellerDelay)
            addSPropeller = true;

        // this wouldn't happen if the level has been completed
        if(!levelCompleted && addSPropeller) {
            // The new item always starts on the left edge (0) or the right edge (maxX). The add
            // methods use x==0 to choose a rightward or leftward velocity.
            int x = (Math.random()>0.5)?0:maxX;
            int y = (int)(maxY*Math.random());
            // Math.random()-1 lies in [-1, 0), so vy rounds to -1 or 0.
            int vy = (int)Math.round(Math.random() - 1);
            settings.server.broadcast(LeafProtocol.ADDSLEEPINGPROPELLER, LeafProtocol.ADDSLEEPINGPROPELLER+" "+vy+" "+x+" "+y+" "+iterations);
            addSPropeller = false;
            numAvailSPropellers--;
            addSPropellerTime = currentTime;
            // The next delay is 14000..16000 ms: 15000 minus a value in -1000..1000.
            addSPropellerDelay = 15*1000 - (long)(2000.0*Math.random()-1000.0);
        }

    }

    protected void stepButterflyAddition(long currentTime) {
        // adding a butterfly at the sides of the board
        if(!addButterfly && numAvailButterflies > 0 && currentTime - addButterflyTime > addButterflyDelay)
            addButterfly = true;

        // this wouldn't happen if the level has been completed
        if(!levelCompleted && addButterfly) {
            int x = (Math.random()>0.5)?0:maxX;
            int y = (int)(maxY*Math.random());
            int vy = (int)Math.round(Math.random() - 1);
            settings.server.broadcast(LeafProtocol.ADDBUTTERFLY, LeafProtocol.ADDBUTTERFLY+" "+vy+" "+x+" "+y+" "+iterations);
            addButterfly = false;
            numAvailButterflies--;
            addButterflyTime = currentTime;
            // The next delay is 10000..20000 ms: 15000 minus a value in -5000..5000.
            addButterflyDelay = 15*1000 - (long)(10000.0*Math.random()-5000.0);
        }

    }

    /** handles the entity to entity collisions (only leaf to barrier now).
        Each barrier object has a unique response to the collision. */
    protected void collide() {
        for(int i=0; i<leaves.size(); i++) {
            for(int j=0; j<barriers.size(); j++) {
                ( (Entity)barriers.get(j)).collide((Entity)leaves.get(i));
            }
        }

    }

    public void startSound() {
        if(snds != null && snds.length > Res.TADA && snds[Res.TADA] != null)
            snds[Res.TADA].play();
    }
    public void completionSound() {
        // stop all sounds before playing the completion sound
        int i;
        // All sounds are stopped first so the completion sound plays alone.
        for(i=0; snds != null && i<snds.length; i++) {
            if(snds[i] != null)
                snds[i].stop();
        }

        if(snds != null && snds.length > Res.TADA && snds[Res.TADA] != null)
            snds[Res.TADA].play();

    }

    /**
      Function should test for completion if we need to recompute for completion,
      otherwise return completed boolean value.
      The function also updates the state of numPossibleMatches.
    */
    public boolean completionCheck() {
        if (!checkForCompletion)
            return levelCompleted;

        // The flag is cleared before computing, so the count is redone only after a color,
        // rotation or leaf-removal change sets it again.
        checkForCompletion = false;

        // levelCompleted latches. Once set, the level stays completed and the server broadcasts
        // COMPLETED only once.
        if (levelCompleted)
            return true;

        // check for leaf completion
        numPossibleMatches = ((LeafVector)leaves).numPossibleMatches();
        if (settings.server != null && !levelCompleted &&
                numPossibleMatches == 0) {
            settings.server.broadcast(LeafProtocol.COMPLETED, LeafProtocol.COMPLETED+" 0 0 0 "+iterations);
            // perform the sending of match wins here
            calculateMatchScores();
            levelCompleted = true;
        }

        return levelCompleted;
    }

    /** broadcasts the match scores, giving the winner of this level one more point */
    public void calculateMatchScores() {
        // Winner is compared by reference and may be null on a tie, in which case nobody gets the
        // extra point. Message format: " n s0 s1 ... " followed by the iteration count.
        Player winner = getWinner();
        int numPlrs = settings.players.size();
        String scoresStr = " "+numPlrs+" ";

        for(int i=0; i<numPlrs; i++) {
            Player p = (Player)settings.players.get(i);// compounds the past score
            if(winner == p)
                scoresStr += (p.getMatchScore()+1)+" ";
            else
                scoresStr += (p.getMatchScore())+" ";
        }
        settings.server.broadcast(LeafProtocol.PLAYERMATCHSCORES, LeafProtocol.PLAYERMATCHSCORES+scoresStr+" "+iterations);
    }

    /** Just set the game to complete. */
    public synchronized void complete() {
        // gameLoaded is cleared even when the game is disabled, before the status check returns.
        settings.gameLoaded = false;
        if (status == DISABLED)
            return;

        status = COMPLETED;
        completionSound();
    }

    public synchronized void allComplete() {
        status = ALLCOMPLETED;
        settings.gameLoaded = false;

        completionSound();
    }

    /** checkForTransitions
    @param i index of leaf to check for animating
      Tells the server if you've just transitioned into a new state.
  */
    protected void checkForTransitions( int i ) {
        // Only the server picks new transition values. It sends them through its client, and the
        // new value is the current value plus or minus one.
        if (!settings.isServer) return;//otherwise the server is getting values from itself
        Leaf aLeaf = (Leaf)leaves.get( i );

        // if leaf is null then return
        if(aLeaf == null)
            return;

        // Transition colors if need be.
        if (aLeaf.getTransitionColor()) {
            // The color index is the current color plus or minus one. No range check is done here.
            client.transitionColor( randomIncrement() + aLeaf.getColor(), i );
        }

        // Transition speeds if need be.
        if (aLeaf.getTransitionRotSpeed()) {
            client.transitionRotSpeed( randomIncrement() + aLeaf.getRotSpeed(), i );
        }
    }

    /** Just get a random incremental value (-1 or 1) so this can be added to the
        current color or rotation speed of a leaf */
    protected int randomIncrement() {
        if( Math.random() > 0.5 )
            return -1;
        else return 1;
    }

    /** cleans up the entity vector, just striking those entities
        from the list that are no longer alive.  */
    public void cleanup() {
        // i-- after a removal re-checks the element that shifted into slot i. Without it, every
        // element after a removed one would be skipped.
        for(int i=0; i<entities.size(); i++) {
            if( !((Entity)entities.get(i)).isAlive() ) {
                int index = barriers.indexOf(entities.get(i));
                if(index != -1) {
                    // A dead butterfly returns one to the pool, and the timer restarts so the next
                    // one waits a full delay.
                    if(entities.get(i) instanceof Butterfly) {
                        // make one butterfly available no matter who it belonged to
                        numAvailButterflies++;
                        addButterflyTime = System.currentTimeMillis();
                    }
                    barriers.removeElementAt(index);
                }
                index = leaves.indexOf(entities.get(i));
                if(index != -1) {
                    leaves.removeElementAt(index);
                    // Losing a leaf changes the possible matches, so completion is recomputed on
                    // the next step.
                    checkForCompletion = true;
                }

                entities.removeElementAt(i);
                i--;
            }
        }
    }

    public void draw(Graphics g, ImageObserver observer, int offsetx, int offsety) {
        // Nothing is drawn while loading, introducing, paused or disabled.
        if (status == LOADING || status == INTRODUCING || status == PAUSED || status == DISABLED)
            return;
        for(int i=0; i<entities.size(); i++) {
            ((Entity)entities.get(i)).draw(g, observer, offsetx, offsety);
        }
    }

    /** reads in a single status entity from server */
    protected Entity fromStringEntity(Scanner in) {
        // Only the first entity of the vector read is returned.
        return (Entity)fromStringEntityVector(in).get(0);
    }

    protected LeafVector fromStringLeafVector(Scanner in) {
        LeafVector vector = new LeafVector();
        vector.fromString(in);
        setResources(vector);
        return vector;
    }
    protected EntityVector fromStringEntityVector(Scanner in) {
        EntityVector vector = new EntityVector();
        vector.fromString(in);
        setResources(vector);
        return vector;
    }

    protected String toStringPlayersLinks() {
        // Format: player count, then for each player the number of leaves held followed by their
        // indices in leaves. For example, "2 2 3 7 0 " means the first player holds leaves 3 and 7
        // and the second holds none.
        String out = ""+settings.players.size()+" ";
        LeafVector lv;
        for(int p=0; p<settings.players.size(); p++) {
            lv = ((LeafPlayer)settings.players.get(p)).getLeaves();
            out += lv.size()+" ";
            for(int l=0; l<lv.size(); l++) {
                // A held leaf that is not in leaves is written as -1, which the reader reports as
                // bad data.
                out += leaves.indexOf(lv.get(l))+" ";
            }
        }
        return out;
    }

    protected void fromStringPlayersLinks(Scanner in) throws IOException {
        int psize = in.readInt();
        int lvsize, index;
        for(int p=0; p<psize; p++) {
            lvsize = in.readInt();
            for(int l=0; l<lvsize; l++) {
                index = in.readInt();
                if(index < 0) {
                    System.out.println("PLAYERSLINKS: Bad data!");
                } else if(index >= leaves.size()) {
                    // Links must be read after the leaves vector, or their indices run past its
                    // end and are dropped.
                    System.out.println("PLAYERSLINKS: Data sequencing problems! Leaves data has not been processed yet!");
                } else
                ((LeafPlayer)settings.players.get(p)).addLeaf( (Leaf)leaves.elementAt(index) );
            }
        }
    }
}
