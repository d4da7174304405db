/*
 * Accepts TCP clients on a port and relays messages among them. The constructor opens the server
 * socket and, only if that works, creates the client list and starts a thread on run. That thread
 * accepts connections at minimum priority until connecting is cleared, then closes the socket.
 * Each accepted socket gets a started ClientListenThread kept in listenThreads. broadcast sends to
 * every listed client, and send delivers to one, removing and stopping that client when the state
 * is DISCONNECT. stop clears connecting and makes a throwaway connection to wake the blocked
 * accept.
 */
package org.solrono.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.solrono.doc.ErrorDialog;

public class Server implements Runnable {
    /**
     * Message state that ends a client's connection; Client and ClientListenThread test for it
     * too.
     */
    public static final int DISCONNECT = 0;
    
    protected int serverPort = 4444;
    protected ServerSocket serverSocket = null; 
    protected boolean connecting = true;
    
    protected Vector listenThreads;
    protected Thread connectThread;
    
    public Server(int port){ 
        serverPort = port;
        // If the port cannot be bound, listenThreads stays null and no accept thread runs.
        connecting = createServerSocket();
        if(connecting){
            // Create connection listener thread
            listenThreads = new Vector();
            connectThread = new Thread(this); 
            connectThread.start();
        }
    }
    
    public boolean createServerSocket(){ //Create Serversocket to accept client connections
        try {
            serverSocket = new ServerSocket(serverPort); 
        } catch (IOException e) {
    			ErrorDialog.showError(e, "Could not listen on port: " + serverPort + ".", "Try another port");
                return false;
        }
        return true;
    }
    
    public boolean close(){
        try {
            if(serverSocket != null){
                printMessage("Server socket closing...");
                serverSocket.close();
                printMessage("Server socket closed");
            }
        } catch (IOException e) {
            ErrorDialog.showError(e, "Could not close server.");
            return false;
        } return true;
    }
    
    // API
    public void run(){ 
    	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        while(connecting){
            connect();
        } 
        close();
    }
    
    // API
    public void stop(){
        if(!connecting) return;
        connecting = false;
        if(serverSocket == null) return;
        // Create dummy connection to force thread to close
        int port = 0;
        try {
            port = serverSocket.getLocalPort();
            // accept blocks, so this dummy connection wakes it; createSocket then sees connecting
            // false, closes the socket and returns null, and the loop in run exits.
            Socket dummySocket = new Socket(serverSocket.getInetAddress(), port);
            dummySocket.close();
        } catch (IOException e) {
            ErrorDialog.showError(e, "Could not create socket on port: "+ port + ".");
        }
    }
    
    public boolean connect(){
        if(serverSocket == null) return false;
        Socket toClientSocket = createSocket();
        if(toClientSocket != null) {
            setupSocket(toClientSocket);
            listenThreads.add(createThread(toClientSocket));
            return true;
        } return false;
    }
    
    public Socket createSocket(){
        Socket toClientSocket = null;
        printMessage("Server waiting for connection");
        try {
    	    toClientSocket = serverSocket.accept();
        } catch (IOException e) {
            ErrorDialog.showError(e, "Accept failed. No connection made to client.");
    	} 
        // A connection accepted after stop was requested is closed at once and never registered.
        if(!connecting && toClientSocket != null) try { toClientSocket.close(); } catch (IOException e) { }
        if(!connecting || toClientSocket == null) return null;
        printMessage("Serverside connection established to: " + toClientSocket.getInetAddress().getHostAddress());
        return toClientSocket;
    } 
    
    public boolean setupSocket(Socket toClientSocket){ // Setup additional features (like latency set off)
        if(toClientSocket == null) return false;
        return true; 
    }
    
    public ClientListenThread createThread(Socket toClientSocket){
        ClientListenThread listenThread = new ClientListenThread(toClientSocket, this);
        listenThread.start();
        return listenThread;
    }
    
    public void broadcast(int state, String message){
        if(listenThreads == null) return;
        // Walks backward so a DISCONNECT, which removes the current entry, does not shift entries
        // not yet visited.
        for(int i = listenThreads.size() -1; i >= 0; i--){
            send(state, message, (ClientListenThread)listenThreads.get(i));
        }
    }
    
    public synchronized void send(int state, String message, ClientListenThread sendThread){
        sendThread.send(message);
        // The message is sent before the client is removed and told to stop listening, so the
        // client still receives it.
        if(state == DISCONNECT) { 
            listenThreads.removeElement(sendThread);
            sendThread.stopListening();
        }
    }
    
    public boolean isConnecting(){ return connecting; }
    
    public void printMessage(String s){ System.out.println(s); }
}
