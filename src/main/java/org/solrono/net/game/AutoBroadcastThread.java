/*
 * Sleeps for the given delay, then broadcasts one buffered message, but only if the game's status
 * still equals the status captured when the thread was made. The server's
 * autoBroadcastThreadRunning flag is cleared when the thread ends.
 */
package org.solrono.net.game;

import org.solrono.game.Game;

public class AutoBroadcastThread extends Thread{
    protected int status;
    protected int state;
    protected String message;
    protected long delay = 0;
    protected GameServer server;
    protected Game game;
    
    public AutoBroadcastThread(long aDelay, int aStatus, int aState, String aMessage, GameServer aServer, Game aGame) { 
        delay = aDelay;
        status = aStatus;
        state = aState;
        message = aMessage;
        server = aServer;
        game = aGame;
    }
   
    public void run(){
        // An interrupt just ends the wait early; the status check still runs.
        try { sleep(delay); } catch (InterruptedException e){}
        // Only broadcast start if status is still status when thread started
        if(game != null && game.getStatus() == status && server != null){
            server.broadcastWithBuffer(state, message); 
        }
        server.autoBroadcastThreadRunning = false;
    }
}
