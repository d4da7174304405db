package org.solrono.net.game;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Vector;

import org.solrono.doc.DocSettings;
import org.solrono.doc.ErrorDialog;

/**
  This class encapsulates the elements you need to establish a connection
  to a game server.
*/
public class GameSettings extends DocSettings implements Runnable
{
  /** Server string. */
  public String serverStr;

  /** Port on the server. */
  public int port = 4444;

  /** Whether this setting is for a server or a client connection. */
  public boolean isServer = true;

  /** Name to give the server position if it is a server. */
  public String serverName;

  /** Whether we should allow internet connections. */
  public boolean publiclyAccessible = false;

  /** Whether to automatically add this server to the list of public servers. */
  public boolean autoServer = false;

  /** Whether these settings are pointing to a local host or accessed via the internet. */
  public boolean isLocal = false;

  /** Vector of players currently playing the game. */
  public PlayerVector players = new PlayerVector();

  /** This player index. */
  public int thisPlayerIndex = -1;

  // Connection-retrieved settings

  /** This player name. */
  public String thisPlayerName = "Reginald";

  /** This player location. */
  public String thisPlayerLocation = "";

  /** Game status to help determine whether the player is allowed to start playing. */
  public int gameStatus = -1;

  /** Whether this player has started playing. */
  public boolean startedPlay = false;

  // ---------------------------------------------
  // Main Variables

  /** Internet address of this host. */
  public static String internetAddress = null;

  /** Local host address. */
  public static String localAddress = null;

  // Listeners for this object
  protected ActionListener actionListener;

  /** Thread used to set up a game connection. */
  protected Thread connectThread;

  /** Server object. */
  public GameServer server;

  /** Client object. */
  public GameClient client;

  /** Constructor. */
  public GameSettings()
  {
    super();
    // This is an empty string if the local host lookup fails.
    serverStr = getLocalHostAddress();
  }

  /**
    Constructor.
    @param aServerStr   Server string to connect to
   */
  public GameSettings(String aServerStr)
  {
    super();
    serverStr = aServerStr;
  }

  /**
    Constructor.
    @param aServerStr   Server string to connect to
    @param aPort        Port to connect on the server
   */
  public GameSettings(String aServerStr, int aPort)
  {
    super();
    serverStr = aServerStr;
    port = aPort;
  }

  /**
    Constructor.
    @param aServerStr   Server string to connect to
    @param aPort        Port to connect on the server
    @param aIsLocal     Whether the host is local and therefore doesn't need to be accessed via internet
   */
  public GameSettings(String aServerStr, int aPort, boolean aIsLocal)
  {
    super();
    serverStr = aServerStr;
    port = aPort;
    isLocal = aIsLocal;
  }

  /**
    Constructor.
    @param aServerStr   Server string to connect to
    @param aPort        Port to connect on the server
    @param aName        Name of the server to be created
   */
  public GameSettings(String aServerStr, int aPort, String aName)
  {
    this(aServerStr,aPort);
    serverName = aName;
  }

  /**
    Constructor.
    @param aServerStr   Server string to connect to
    @param aPort        Port to connect on the server
    @param aName        Name of the server to be created
    @param aIsLocal     Whether the host is local and therefore doesn't need to be accessed via internet
   */
  public GameSettings(String aServerStr, int aPort, String aName, boolean aIsLocal)
  {
    this(aServerStr,aPort,aName);
    isLocal = aIsLocal;
  }

  /**
    This method writes out the settings to a stream.
    @param fout    DataOutputStream to write the settings
    @throws IOException If the write was unsuccessful
  */
  public void write(DataOutputStream fout) throws IOException
  {
    // Only these four fields are saved, and read() must use the same order: port, server string,
    // isServer, player name.
    fout.writeInt(port);
    writeString(fout,serverStr);
    fout.writeBoolean(isServer);
    writeString(fout,thisPlayerName);
  }

  /**
    This method reads in the settings from a file.
    @param fin    DataInputStream to read from
    @throws IOException If the read was unsuccessful
  */
  public void read(DataInputStream fin) throws IOException
  {
    port = fin.readInt();
    serverStr = readString(fin);
    isServer = fin.readBoolean();
    thisPlayerName = readString(fin);
  }

  /**
    Connects a thread.
    If successful, sends a CONNECTED command,
    else sends a CONNECTFAILED command to the action listeners.
    WARNING: calling this method twice can have unintended results.
   */
  public void run()
  {
    // A listener must be added before connect(), since both outcomes are delivered without a null
    // check. The event fires on the connect thread.
    if (setupConnection())
      actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"CONNECTED"));
    else
      actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"CONNECTFAILED"));
  }

  /**
    Starts a separate thread to create a connection.
   */
  public void connect()
  {
    // Don't call setupConnection directly, incase it fails.
    connectThread = new Thread(this);
    // connect() returns at once; the result arrives later as a CONNECTED or CONNECTFAILED event.
    connectThread.start();
  }

  /**
    Interrupts the setting of the connection.
   */
  public void interruptConnection()
  {
    // connectThread stays null until connect() has been called.
    connectThread.interrupt();
  }

  /**
    Disconnects from the server and client.
    Generates DISCONNECT game commands when a client disconnects.
   */
  public void disconnect()
  {
    // The name and location are length-prefixed. For example, name "Ann" at location "A" gives "0
    // 3 Ann 1 A".
    if (client != null && !isServer)
      client.send(GameProtocol.DISCONNECT+" "+thisPlayerName.length()+" "+thisPlayerName+" "+thisPlayerLocation.length()+" "+thisPlayerLocation);

    if (isServer && server != null)
    {
      server.stop();
      // Zero-length name and location: "0 0 0".
      server.broadcast(GameProtocol.DISCONNECT,GameProtocol.DISCONNECT+" "+0+" "+0);
    }
    
    client = null;
    server = null;

    // This also resets thisPlayerIndex to -1.
    removeAllPlayers();
  }

  /**
    Sets up a connection to a server to play a game.
    @return Whether we were successful running a server (ignore client connection results)
   */
  protected boolean setupConnection()
  {
    if (isServer)
    {
      server = new GameServer(port,this);

      if (server != null)
        server.addActionListener(actionListener);

      // If the lookup fails, serverStr becomes "".
      serverStr = getLocalHostAddress(); // Just in case we use the info

      // Set up the client name with the server position so we can communicate
      // with other clients serving
      if (server.isConnecting())
      {
        // The server also runs its own client, so its player joins and receives updates like any
        // other.
        client = new GameClient(this);
        client.start();

        client.addActionListener(actionListener);
      }

      // Only the server's state decides the result; the client's connection is not checked.
      return server.isConnecting();
    }
    
    client = new GameClient(this);
    client.addActionListener(actionListener); // Listen before the player list is recieved

    client.start();
    client.requestPlayerList();
    return client.isConnected();
  } // end of setupConnection

  /**
    Sends this player's message to the server.
    @param message New message to set for this player
    @return Whether the message was sent.
  */
  public boolean setMessage(String message)
  {
    // An index of -1, before assignPlayerIndex finds this player, is treated by addMessage as a
    // server message.
    client.send(GameProtocol.PLAYERMESSAGE+" "+thisPlayerIndex+" "+message);
    return true;
  } // end of setMessage

  /**
    Adds a message to a player.
    @param playerIndex Index of the player that wishes to have a message sent
    @param message New message to set for this player
  */
  public void addMessage(int playerIndex, String message)
  {
    // -1 means no player: the text goes out as a SERVERMESSAGE.
    if (playerIndex == -1)
    {
      // Broadcast a server message
      if (actionListener != null)
        actionListener.actionPerformed(new ActionEvent(message,ActionEvent.ACTION_PERFORMED,"SERVERMESSAGE"));

      return;
    }

    Player aPlayer = (Player)players.get(playerIndex);

    aPlayer.setMessage(message);

    // Update this player message on the scoreboard
    if (actionListener != null)
    {
      // The own player's message raises ADDOWNMESSAGE so it can be shown apart from the others.
      if (thisPlayerIndex == playerIndex)
        actionListener.actionPerformed(new ActionEvent(aPlayer,ActionEvent.ACTION_PERFORMED,"ADDOWNMESSAGE"));
      else
        actionListener.actionPerformed(new ActionEvent(aPlayer,ActionEvent.ACTION_PERFORMED,"ADDMESSAGE"));
    }
  } // end of addMessage

  /**
    Posts this server's information to a web page.
    @param postURL  URL which takes in this server info.
   */
  public void postServerInfoToWebPage(URL postURL)
  {
try{
    URLConnection connection = postURL.openConnection();

    // Set up connection for writing
    connection.setDoOutput(true);
    PrintWriter out = new PrintWriter(connection.getOutputStream());

    // Write the message
    String ipaddress = getInternetAddress();
    // The body is form-encoded, e.g. "ipaddress=A&localaddress=B&port=4444&name=Den". Only the
    // name is URL-encoded. Without an internet address, the body starts with '&'.
    if (ipaddress != null && !ipaddress.equals("")) out.print("ipaddress="+ipaddress);

    String localaddress = getLocalHostAddress();
    if (localaddress != null && !localaddress.equals("")) out.print("&localaddress="+localaddress);

    out.print("&port="+port);

    if (serverName != null && !serverName.equals("")) out.print("&name="+URLEncoder.encode(serverName,"UTF-8"));
    out.close();

    // Read the message
    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

    String inputLine;
    // Reading the response to its end drives the request to completion; its content is ignored.
    while ((inputLine = in.readLine()) != null)
    {}

    in.close();
}catch (Exception e)
{
 ErrorDialog.showError(e,"Unable to post server information to this site!",
 "Are you connected to the web?");
}
  } // end of postServerInfoToWebPage


  /**
    Retrieves server address from corporate website
    and adds it to the list of servers, if the URL is indeed a URL.
    @param srcURL  URL which lists servers currently launched
    @return Vector of GameSettings objects found in the URL.
   */
  public static Vector getServersInfo(URL srcURL)
  {
    Vector info = new Vector();

  // Each line is read as a table row "<tr><td>A</td><td>B</td><td>5000</td><td>Den</td>". This
  // gives address A, port 5000 and name Den. If A is this host's internet address, B is used and
  // marked local.
  try (BufferedReader in = new BufferedReader(
      new InputStreamReader(
        srcURL.openStream())))
  {
    String inputLine;

    while ((inputLine = in.readLine()) != null)
    {
      String address = null;
      String name = null;
      int prt = 4444;
      boolean alreadyPresent = false;
      boolean isLocal = false;
      int presentIndex = 0;

      // Begin from the end of the string,
      // in case people try to show off
      int bindex = inputLine.lastIndexOf("<tr><td>");
      int eindex = inputLine.indexOf("</td>");

      // Find the address
      if (bindex >= 0 && eindex >= 0)
      {
        // The 8 skips the length of "<tr><td>"; the address ends at the first "</td>".
        address = inputLine.substring(bindex+8,eindex);

        // Check if the address is already present
        for (int i = 0; i < info.size() && !alreadyPresent; i++)
          if (address.equals(((GameSettings)info.get(i)).serverStr))
          {
            alreadyPresent = true;
            presentIndex = i;
          }
      }

      // Each later cell is searched from just past the previous "</td>". When that was -1, the
      // search starts at 0.
      bindex = inputLine.indexOf("<td>",eindex+1);
      eindex = inputLine.indexOf("</td>",bindex+1);

      // Find the local (if applicable) address, if the internet
      // address is missing or is our own
      if (bindex >= 0 && eindex >= 0 && (address == null || address.equals(getInternetAddress())))
      {
        address = inputLine.substring(bindex+4,eindex);
        isLocal = true;
      }

      bindex = inputLine.indexOf("<td>",eindex+1);
      eindex = inputLine.indexOf("</td>",bindex+1);

      // Find the port
      if (bindex >= 0 && eindex >= 0)
        try { prt = (Integer.valueOf(inputLine.substring(bindex+4,eindex))).intValue(); }
        catch (NumberFormatException e) { continue; }

      // An entry counts as a duplicate only if both its address and its port match an earlier one.
      // The earlier address may be a substituted local one.
      if (alreadyPresent)
        alreadyPresent = (prt == ((GameSettings)info.get(presentIndex)).port);

      bindex = inputLine.indexOf("<td>",eindex+1);
      eindex = inputLine.indexOf("</td>",bindex+1);

      // Find the name, if applicable
      if (bindex >= 0 && eindex >= 0)
        name = inputLine.substring(bindex+4,eindex);

      // If no such address was already present, add it
      if (!alreadyPresent && address != null)
      {
        if (name == null)
          info.add(new GameSettings(address,prt,isLocal));
        else
          info.add(new GameSettings(address,prt,name,isLocal));
      }
    }
  }
  catch (Exception e) {}

    return info;
  } // end of getServersInfo

  /** Returns the internet address of this host. */
  protected static String getInternetAddress()
  {
    // Returns "" on any failure and leaves internetAddress unchanged. If the service sends no
    // line, both become null.
    String localHostStr = "";

    try
    {
      URL checkip = new URL("http://ipcheck.example/ipaddress.pl");

      BufferedReader in = new BufferedReader(
      new InputStreamReader(
      checkip.openStream()));

      localHostStr = in.readLine();
      in.close();

      internetAddress = localHostStr;
    }
    catch (Exception e) {}

    return localHostStr;
  }

  /** Returns the local host address. */
  protected static String getLocalHostAddress()
  {
    String localHostStr = "";

    try
    {
      // Only UnknownHostException shows a dialog; any other failure quietly returns "".
      localHostStr = InetAddress.getLocalHost().getHostAddress();
      localAddress = localHostStr;
    }
    catch (UnknownHostException e)
    {
      localHostStr = "";
      ErrorDialog.showError(e, "Could not get local host name!");
    }
    catch (Exception e) {}

    return localHostStr;
  }

  /** Sets game status. */
  public void setGameStatus(int status)
  {
    gameStatus = status;

    // Update the scoreboard
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(new Integer(gameStatus),ActionEvent.ACTION_PERFORMED,"GAMESTATUS"));
  }

  /**
    Either adds this player to this game.
    If the player is already present, then this method does nothing.
    @param name Name of the player to add
    @return Whether this player could be added.
   */
  public boolean setPlayer(String name)
  {
    String locationStr;

    // Uses the internet address only if some earlier call has already fetched it; no lookup is
    // made here.
    if (internetAddress != null && !isLocal)
      locationStr = internetAddress;
    else
      locationStr = getLocalHostAddress();

    // A name already present at the same location is rejected, and nothing is sent.
    if (players.indexOf(name,locationStr) != -1)
      return false;

    thisPlayerLocation = locationStr;
    thisPlayerName = name;
    client.addPlayer(name,locationStr,0,0);

    return true;
  } // end of setPlayer

  /** Returns players currently present. */
  public String getPlayers()
  {
    // The count comes first, then a length-prefixed name and location and two scores per player.
    // One player Ann at A with scores 3 and 1 gives "1 3 Ann 1 A 3 1"; no players gives "0".
    String list = ""+players.size();
    for (int i = 0; i < players.size(); i++)
    {
      String name = ((Player)players.get(i)).getName();
      String location = ((Player)players.get(i)).getLocation();
      int score = ((Player)players.get(i)).getScore();
      int matchScore = ((Player)players.get(i)).getMatchScore();

      list = list+" "+name.length()+" "+name+" "+location.length()+" "+location+" "+score+" "+matchScore;
    }

    return list;
  } // end of getPlayers

  /**
    Sets the scores for the current list of players.
    Should be reworked to accomodate tiered player modes.
    @param scores    Scores for each player
   */
  public void setScores(int[] scores)
  {
    // More scores than players discards the whole array. Fewer scores update only the leading
    // players, matched by list position.
    if (players.size() < scores.length)
      return;

    for (int i = 0; i < scores.length; i++)
      ((Player)players.get(i)).setScore(scores[i]);
  }

  /**
    Sets the match scores for the current list of players.
    Should be reworked to accomodate tiered player modes.
    @param scores    Scores for each player
   */
  public void setMatchScores(int[] scores)
  {
    if (players.size() < scores.length)
      return;

    for (int i = 0; i < scores.length; i++)
      ((Player)players.get(i)).setMatchScore(scores[i]);
  }

  /**
    Adds a player to this game.
    @param name Name of the player to add
    @param location Location of the player to add
    @param score Score of the player to add
    @param matchScore Match score of the player to add
   */
  public void addPlayer(String name, String location, int score, int matchScore)
  {
    Player aPlayer = new Player(name,location,score,matchScore);
    // Appends at the end, so indices follow arrival order, which setScores and PLAYERLIST rely on.
    players.insertElementAt(aPlayer,players.size());

    // Update the scoreboard
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(aPlayer,ActionEvent.ACTION_PERFORMED,"ADDPLAYER"));
  }

  /**
    Removes a player from this game.
    @param name Name of the player to remove
    @param location Location of the player to remove
   */
  public void removePlayer(String name, String location)
  {
    int index = players.indexOf(name,location);
    if (index != -1)
      players.removeElementAt(index);

    // Removal shifts later indices, so this player's index is looked up again.
    assignPlayerIndex();

    // If the player index was not found, remove yourself
    if (thisPlayerIndex == -1 && !isServer)
      client.send(GameProtocol.DISCONNECT+" "+thisPlayerName.length()+" "+thisPlayerName+" "+thisPlayerLocation.length()+" "+thisPlayerLocation+" 1");

    // The event carries the index the player had before removal.
    if (actionListener != null && index != -1)
      actionListener.actionPerformed(new ActionEvent(new Integer(index),ActionEvent.ACTION_PERFORMED,"REMOVEPLAYER"));
  }

  /**
    Starts play in all players playing this game.
   */
  public void startPlay()
  {
    startedPlay = true;
    // This player's index is assigned when play starts.
    assignPlayerIndex();

    // Update the scoreboard
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"STARTPLAY"));
  }

  /** Removes all players. */
  public void removeAllPlayers()
  {
    if (players != null)
      players.removeAllElements();
    
    thisPlayerIndex = -1;
  }

  /**
    Assigns a player index to this player.
   */
  public void assignPlayerIndex()
  {
    thisPlayerIndex = players.indexOf(thisPlayerName,thisPlayerLocation);
    if (thisPlayerIndex != -1)
      ((Player)players.get(thisPlayerIndex)).setIsThisPlayer(true);
  }

  /** This is the string that will be displayed on the combo box. */
  public String toString()
  {
    // This is null when the settings were built without a server name.
    return serverName;
  }

  /**
    Adds a listener that listens to these settings.
    Currently listened to:
      public final static String ADDPLAYER = "ADDPLAYER";
      public final static String ADDMESSAGE = "ADDMESSAGE";
      public final static String ADDOWNMESSAGE = "ADDOWNMESSAGE";
      public final static String SERVERMESSAGE = "SERVERMESSAGE";
      public final static String CONNECTED = "CONNECTED";
      public final static String CONNECTFAILED = "CONNECTFAILED";
    @param l    ActionListener to add.
   */
  public void addActionListener(ActionListener l) 
  {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  /**
    Removes a listener from the list.
    @param l    ActionListener to remove.
   */
  public void removeActionListener(ActionListener l) 
  {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

} // end of GameSettings
