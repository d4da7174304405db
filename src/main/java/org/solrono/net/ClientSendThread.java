/*
 * Writes one message to a socket on its own thread, then tells its owning ClientListenThread it
 * has finished so the owner can drop it from its list.
 */
package org.solrono.net;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class ClientSendThread extends Thread {
    protected Socket sendSocket;
    protected String message;
    protected ClientListenThread itsOwner;
    
    public ClientSendThread(Socket aSendSocket, String aMessage, ClientListenThread aOwner){ 
        sendSocket = aSendSocket;
        message = aMessage;
        itsOwner = aOwner; }
   
    public void run(){ send(message); itsOwner.sendThreadCompleted(this); }
    
    public boolean send(String message){ //Send 
        try { 
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(sendSocket.getOutputStream()));
            // Messages longer than the send buffer go out in chunks one char smaller, e.g. with an
            // 8192-byte buffer a 20000-char message is sent as 8191, 8191 and then 3618 chars.
            int bufferSize = sendSocket.getSendBufferSize()-1;
            while(bufferSize < message.length()) {
                String sendStr = message.substring(0,bufferSize);
                out.write(sendStr, 0, sendStr.length());
                out.flush();
                message = message.substring(bufferSize);
            }
            // Only the final piece carries the newline, so the reader still sees one line.
            out.write(message+"\n", 0, message.length()+1); // char 10 marks end of transmission
            out.flush();
        } catch (IOException e) { 
    		printMessage(message + " " + e.getMessage() +": Send failed.");
            return false;
        } 
        return true;
    }
    
    public void printMessage(String s){ System.out.println(s); }
}
