/*
 * Serves one accepted client socket on the server side: run reads lines until receive returns
 * false, then disconnect tears the connection down. Each line's leading integer state decides
 * routing: a disconnect goes back through the server to this sender only, and anything else is
 * broadcast to every client. Each outgoing message is written by its own ClientSendThread, tracked
 * in sendThreads until it reports completion. disconnect waits for these threads before closing
 * the socket.
 */
package org.solrono.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.Scanner;

public class ClientListenThread extends Thread{
    protected Socket listenSocket;
    protected boolean socketOpen = true;
    protected boolean listening = true;
    protected Server server;
    protected Vector sendThreads = new Vector();
    protected BufferedReader in;
    
    public ClientListenThread(Socket aListenSocket, Server aServer){
        listenSocket = aListenSocket;
        server = aServer;
    }
    
    public void run(){
        while(listening)
        if(!receive()) break;
        disconnect();
    }
    
    // API
    public void stopListening(){ listening = false; } 
    
    public synchronized boolean receive(){ // Listen
        if(!listening) return false;
        try{ 
            // Kept in a field so input already buffered is not lost when receive is called again
            // after a bad line.
            if(in == null) in = new BufferedReader(new InputStreamReader(listenSocket.getInputStream()));
            String message = in.readLine();
            while (message != null) {
                Scanner s = new Scanner(message," \n",true);
                int state = s.readInteger();
                // The full line, state prefix included, is forwarded rather than the remainder.
                processMessage(state, message);
                if(listening) message = in.readLine(); else message = null;
            } //end while
            return false;
        } catch (IOException e) {
            printMessage("Listen failed.");
            return false;
        } catch (NumberFormatException e) {
            printMessage("ClientListenThread received bad message state");
        }
        // Reached only after a line whose state failed to parse; returning true makes run call
        // receive again.
        return true;
    }
    
    public void processMessage(int state, String message){ 
        if(state == Server.DISCONNECT) server.send(state, message, this); else server.broadcast(state, message);
    }
        
    // API
    public boolean send(String message){
        if(!socketOpen) return false;
        ClientSendThread sendThread = new ClientSendThread(listenSocket, message, this);
        sendThread.start();
        sendThreads.add(sendThread);
        return true;
    }
     
    public void sendThreadCompleted(ClientSendThread t){ sendThreads.remove(t); }
    
    public synchronized boolean disconnect(){ 
        String address = listenSocket.getInetAddress().getHostAddress();
        printMessage("ClientListenThread disconnecting from: " + address + "...");
        // The outer loop repeats passes because removing inside the for loop shifts later entries
        // down, so a single pass can skip some; each live thread gets up to 2 seconds to finish.
        while(sendThreads.size() > 0){
            // Get rid of extra threads if necessary
            for(int i = 0; i < sendThreads.size(); i++){
                ClientSendThread t = (ClientSendThread)sendThreads.get(i);
                if(t.isAlive()) try { t.join(2000); } catch (InterruptedException e) { }
                sendThreads.remove(t);
            }
        } 
        // Cleared before closing so send refuses new threads; restored if the close fails.
        socketOpen = false;
        try {
            listenSocket.close();
        } catch (IOException e) {
            socketOpen = true;
            ErrorDialog.showError(e, "Could not close socket");
            return false;
        } 
        printMessage("ClientListenThread disconnected from: " + address + "");
        return true;
    }
    
    public boolean isListening(){ return listening; }
    
    public void printMessage(String s){ System.out.println(s); }
}
