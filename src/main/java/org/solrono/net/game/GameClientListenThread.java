package org.solrono.net.game;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Socket;

import org.solrono.doc.Scanner;
import org.solrono.net.ClientListenThread;
import org.solrono.net.Server;

/**
    This is the thread which listens to incoming messages from a client
    in network gaming.
  */
public class GameClientListenThread extends ClientListenThread
{
  // Listeners for this object
  protected static ActionListener actionListener;

  /**
    Constructor.
    @param theListenSocket     Socket created by the server for this client.
    @param theServer           Calling server.
   */
  public GameClientListenThread(Socket theListenSocket,Server theServer)
  {
    super(theListenSocket, theServer);
  }

  /**
    This method processes incoming client requests.
    Lots of conditional.
    @param state  State of the command issued.
    @param message  Rest of command (after command state token)
   */
  public void processMessage(int state, String message)
  {
    // Only player-list and game-status requests are answered to the requesting client alone; every
    // other state goes through the inherited handling first.
    if (state == GameProtocol.REQUESTPLAYERLIST || state == GameProtocol.REQUESTGAMESTATUS)
    {
      // Send directly to this client
      server.send(state,message,this);
    }
    else
      super.processMessage(state,message);

    // Override if possible to prevent infinite disconnect loop
    if (state == GameProtocol.DISCONNECT)
    {
      Scanner s;

      // Drops the leading state token. If there is no space, indexOf gives -1 and the whole
      // message is kept. The rest is name length, name, location length, location, then an
      // optional flag.
      String subMessage = message.substring(message.indexOf(' ')+1);
      s = new Scanner(subMessage," \n",true);
      String name = s.readString();
      String location = s.readString();
      boolean noRemovePlayerBroadcast = false;
      // A trailing 1 means the player is already gone from the sender's list, so no REMOVEPLAYER
      // is broadcast back to the clients.
      if (s.getInput() != null && !s.getInput().equals(""))
        noRemovePlayerBroadcast = (s.readInteger() == 1);
      if (!noRemovePlayerBroadcast)
        server.broadcast(GameProtocol.REMOVEPLAYER,GameProtocol.REMOVEPLAYER+" "+subMessage);
      
      // This also reaches the listeners as an UPDATEMESSAGE event.
      printMessage("Sent disconnect to: "+name+"@"+location);
    }
  } // end of processMessage


  /**
    Adds a listener that listens to a action events.
    Currently listened to:
       public final static String UPDATEMESSAGE    = "UPDATEMESSAGE";
    @param l    ActionListener to add to the list of listeners
   */
  public static void addActionListener(ActionListener l) 
  {
    // The listener is static, so it is shared by every instance of this class.
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  /**
    Removes a listener from the list.
    @param l    Listener to remove
   */
  public static void removeActionListener(ActionListener l) 
  {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /**
    Overridden to send updates to a listener.
    @param message   String to broadcast to listeners
   */
  public void printMessage(String message)
  {
    super.printMessage(message);

    // Message the listeners
    if (actionListener != null)
      // Output message.
      actionListener.actionPerformed(new ActionEvent(message,ActionEvent.ACTION_PERFORMED,"UPDATEMESSAGE"));
  }
}
