/*
 * Game-specific client that turns game actions into space-separated command lines sent to the
 * server. Each received line goes to a new GameProtocol together with the settings and current
 * game. Log output and a lost connection reach listeners as ActionEvents with the commands
 * UPDATEMESSAGE and DISCONNECTED.
 */
package org.solrono.net.game;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.MessageDialog;
import org.solrono.game.Game;
import org.solrono.net.Client;

public class GameClient extends Client{
    protected Game itsGame = null;
    protected GameSettings settings;
    protected ActionListener actionListener;
    
    public GameClient(GameSettings aSettings){
        super(aSettings.port, aSettings.serverStr);
        settings = aSettings;
    }
    
    public boolean setupSocket(){ // Setup additional features (like latency set off)
        if(serverConnectSocket == null) return false;
        try {
            // No delay should always be on
            serverConnectSocket.setTcpNoDelay(true);
            return true;
        } catch (IOException e) {
            ErrorDialog.showError(e, "Unable to setup socket to server.", "Check connection settings and try again");
        }
        return false;
    }
    
    public boolean processMessage(int state, String message){
        boolean processMore = true;
        try{
            // An exception while processing is only logged; processMore stays true and reading
            // continues.
            processMore = (new GameProtocol()).processCommand(state, message, settings, itsGame);
        } catch (Exception e) {
    		printMessage("Client unable to process message: " + message); 
           }
        // A false result on a client that is not also the server means the server ended this
        // client, so the user is told and listeners get DISCONNECTED with the message as the
        // source.
        if(!processMore && !settings.isServer) { 
            // If not processing, then server should have ended this client's run
            MessageDialog.showMessage("Disconnected from server!", "This client is no longer able to play.");
            if(actionListener != null)
                actionListener.actionPerformed(new ActionEvent(message, ActionEvent.ACTION_PERFORMED, "DISCONNECTED"));
        }
        return processMore;
    }
    
    public void select(int i, int j, int playerIndex) {
    	send(GameProtocol.SELECTION+" "+playerIndex+" " + i + " " + j);
    }
    
    public void drag(int x, int y, int playerIndex) {
    	send(GameProtocol.DRAG+" "+playerIndex+" " + x + " " + y);
    }
    
    public void deSelect(int x, int y, int playerIndex) {
        send(GameProtocol.DESELECTION+" "+playerIndex+" " + x + " " + y);
    }
    
    public void keyPressed(int key, int playerIndex) {
        send(GameProtocol.INPUT+" "+playerIndex+" " + key);
    }
    
    public void addPlayer(String name, String location, int score, int matchScore){	
        // Each string is preceded by its length so its end can be found even if it contains
        // spaces, e.g. "Al B", "Home", 3, 1 gives ADDPLAYER followed by " 4 Al B 4 Home 3 1".
        send(GameProtocol.ADDPLAYER+" "+name.length()+" "+name+" "+location.length()+" "+location+" "+score+" "+matchScore);
    }
    
    public void assignPlayerIndex(){
        send(GameProtocol.ASSIGNPLAYER+" ");
    }
    
    public void requestPlayerList(){
        send(GameProtocol.REQUESTPLAYERLIST+" ");
    }
    
    public void requestGameStatus(){
        // Update for client game status
        send(GameProtocol.REQUESTGAMESTATUS+" ");			
    }
    
    public int getGameStatus() {
        // Returns 0 once play has started, otherwise the game's status, and -1 when no game is
        // set.
        if(settings != null && settings.startedPlay) return 0;
        else if(itsGame != null) return itsGame.getStatus();
        else return -1;
    }
    public void setGame(Game aGame){
        itsGame = aGame;
    }
    
    public void addActionListener(ActionListener l) {
        // The multicaster chains listeners and accepts a null current value, so the first add
        // needs no special case.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    
    public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    
    public void printMessage(String s){
        // Add to client areas
        super.printMessage(s);
        // Overrides the base logger, so each message Client prints, connection notices included,
        // also reaches listeners.
        if(actionListener != null) actionListener.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, "UPDATEMESSAGE"));
    }
}
