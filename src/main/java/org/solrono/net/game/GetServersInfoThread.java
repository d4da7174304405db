package org.solrono.net.game;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
  This is a thread that collects the list of available servers
  from a web source.
 */
public class GetServersInfoThread extends Thread
{
  // Listeners
  protected ActionListener actionListener;

  /** URL of a webpage that lists publicly launched game servers. */
  protected String serversInfoURL = "";

  /**
    Constructor.
    @param url  URL of a webpage that lists the servers.
   */
  public GetServersInfoThread(String url)
  {
    super();
    serversInfoURL = url;
  }

  /**
    This method updates the server list with current servers information.
    Retrieves server address from corporate website
    and adds it to the list of servers, if the URL is indeed a URL.
    Once the info is gathered an ADDSERVERSINFO command is posted.
   */
  public void run()
  {
    // Minimum priority, since this only fetches the server list in the background.
    setPriority(MIN_PRIORITY);

    // Read the server setup list from the internet.
    // Associates game settings with names for servers which know their URLs
    Vector postedAddresses;

    // A malformed URL still yields an empty list, and that list is posted.
    try
    { postedAddresses = GameSettings.getServersInfo(new URL(serversInfoURL));}
    catch (MalformedURLException e)
    { postedAddresses = new Vector();}

    // The event source is the Vector of GameSettings, and listeners are called on this thread.
    if (actionListener != null && postedAddresses != null)
     actionListener.actionPerformed(new ActionEvent(postedAddresses,
      ActionEvent.ACTION_PERFORMED,"ADDSERVERSINFO"));
  } // end of run

  /**
    Adds a listener that listens to this thread's actions.
    Currently listened to:
     public final static String ADDSERVERSINFO = "ADDSERVERSINFO";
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
} // end of GetServersInfoThread
