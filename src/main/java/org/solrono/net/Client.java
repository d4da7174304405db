/*
 * Connects to one server over TCP and runs a background thread that reads newline-terminated
 * messages until the link ends. start calls connect, which opens the socket, sets connected and
 * calls the setupSocket hook. Only when that succeeds is a thread started on run. run keeps
 * calling receive until it returns false and then disconnects, while stop disconnects directly.
 * Each incoming line starts with an integer state that is passed to processMessage, which
 * subclasses override; returning false ends the read loop.
 */
package org.solrono.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.Scanner;

public class Client implements Runnable{
    private int port = 4444;
    private String server = "";
    protected Socket serverConnectSocket;
    protected Thread listenThread;
    protected boolean connected = false;
    
    public Client(int sNum, String serverStr){
        port = sNum;
        server = serverStr;
    }
    
    // API
    public void start(){
        // Guards against opening a second socket and listener thread while a connection is live.
        if(!connected){
            if(connect()){
                listenThread = new Thread(this); 
                listenThread.start();
            }
        }
    }
    
    // API
    public void run(){ while(receive()){} disconnect(); }
    
    // API
    public void stop(){ disconnect(); }
    
    public boolean connect(){
        printMessage("Client connecting...");
        if(createSocket()){
            printMessage("Client connected");
            connected = true;
            setupSocket();
        } else printMessage("Client unable to connect");
        return connected;
    }
    
    public boolean disconnect(){
        // Cleared first so the read loop and send stop even if closing the socket fails.
        connected = false;
        if(serverConnectSocket == null) return true;
        printMessage("Client disconnecting...");
        try {
            serverConnectSocket.close();
            printMessage("Client disconnected");
            return true;
        } catch (IOException e) {
            ErrorDialog.showError(e, "Could not close socket.");
        } 
        return false;
    }
        
    // API
    public boolean createSocket(){
        // An empty server string counts as not configured, and no connection is tried.
        if("".equals(server)) return false;
        try{ // Create socket
            serverConnectSocket = new Socket(server, port);
            return true;
        } catch (IOException e) {
            // A timeout gets a firewall hint; any other failure gets a generic hint.
            if(e.getMessage().startsWith("Operation timed out")){
                ErrorDialog.showError(e, "Could not create socket on port: "+ port + ".", "Check firewall settings, or try another port or server.");
            } else ErrorDialog.showError(e, "Could not create socket on port: "+ port + ".", "Try another port or server");
        } 
        return false;
    }
    
    // API
    public boolean setupSocket(){ // Setup additional features (like latency set off)
        // Hook for subclasses to set socket options; here it succeeds whenever a socket exists.
        if(serverConnectSocket == null) return false;
        return true;
    }
    
    // API
    public boolean send(String message){
        if(!isConnected()) return false;
        try { //Send 
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(serverConnectSocket.getOutputStream()));
            // Writes the whole message plus the newline that lets the reader's readLine split
            // messages, e.g. "5 x" goes out as four chars.
            out.write(message+"\n", 0, message.length()+1); // char 10 marks end of transmission
            out.flush();
        } catch (IOException e) { 
    		printMessage("Send failed.");
            return false;
        } 
        return true;
    }
    
    // API
    public boolean receive(){ // Listen
        if(!isConnected()) return false;
        try{
            BufferedReader in = new BufferedReader(new InputStreamReader(serverConnectSocket.getInputStream()));
            String message = in.readLine();
            printMessage("Client received: " + message); 
            // Stops when the stream ends or processMessage rejects a line; in the latter case
            // connected is cleared, so run's next receive returns false.
            while (message != null && connected) {
                Scanner s = new Scanner(message," \n",true);
                int state = s.readInteger();
                if(!processMessage(state, s.getInput())) connected = false;
                else message = in.readLine();
            } in.close();
        } catch (IOException e) {
            printMessage("Listen failed.");
            return false;
        }
        return true;
    }
    
    public boolean processMessage(int state, String message){
        switch(state) {
            // State 0 from the server ends the read loop.
            case Server.DISCONNECT: return false; // Message asking to kill client
            default: return true;
        }
    }
    
    public boolean isConnected(){ return connected; }
    
    public void printMessage(String s){ System.out.println(s); }
}
