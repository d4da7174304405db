/*
 * Runs a Swing dialog that first lets the user host or join a networked match and then, once
 * connected, enter a player name, see the player list and start play. The dialog listens to the
 * GameSettings object, and its events ("CONNECTED", "CONNECTFAILED", "DISCONNECTED", "ADDPLAYER"
 * and others) drive the switch between the connect layout and the players layout, each rebuilt
 * from scratch into the same content pane. The join tab's ConnectPanel runs a polling thread while
 * visible and merges server lists that arrive as "ADDSERVERSINFO" events, while a background
 * lookup reports the public address as "INTERNETADDRESS". Every layout step shares one
 * GridBagConstraints object c, so the constraint edits made before each create call decide where
 * that component lands, and their order matters.
 */
package org.solrono.net.game;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MaskFormatter;

import org.solrono.application.Application;
import org.solrono.doc.DocWindow;
import org.solrono.doc.ErrorDialog;
import org.solrono.doc.MessageDialog;
import org.solrono.doc.StandardDialog;
import org.solrono.doc.panel.StandardPanel;

/**
 * An extended StandardDialog providing an interface for configuring a GameSettings object.
 * The GameSettingsDialog makes it easy to connect players to a network, since the dialog handles all of the networking
 * required.
 */
public class GameSettingsDialog extends StandardDialog implements ChangeListener {
  protected GameSettings settings;
  protected String title;
  protected JButton cancelButn, connectButn, enterButn, disconnectButn, playButn;
  protected JLabel messageLabel;
  /**
   * Text given to the Play button each time the players layout is built.
   */
  protected String playButnName = "Play";
  protected JTabbedPane tabbedPane;
  protected ConnectPanel clientPanel;
  protected JTextField nameField;
  protected JList playersList;
  protected PlayerListModel playersLM;
  /**
   * connecting is true from a Start/Connect click until CONNECTED or CONNECTFAILED arrives, and it
   * turns the connect button into a cancel. The two option flags decide whether the host panel
   * builds its check boxes and whether actionPerformed reads them. removingThisPlayer marks that a
   * removal request targets this dialog's own player.
   */
  protected boolean connecting = false, publicOptions = false, autoServerOptions = false, removingThisPlayer = false;
  /**
   * Tab indices, matching the order in which setupInterface adds the Host and Join tabs.
   */
  protected final int SERVER = 0, CLIENT = 1;

  public GameSettingsDialog(GameSettings aSettings, DocWindow aParent, String aTitle, boolean modal) {
    super(300, 250, aParent, false, aTitle, modal);

    // The model reads dialog.settings only when asked for rows, so creating it before settings is
    // assigned is harmless.
    playersLM = createPlayerListModel();
    settings = aSettings;
    // The dialog now receives settings events; dispose unregisters it.
    settings.addActionListener(this);

    title = aTitle;
    setupInterface(settings);
    // Only logs and, when the join tab is showing, puts a status message in the label.
    setupGetServersInfoThread();
  }

  protected PlayerListModel createPlayerListModel() {
    return new PlayerListModel(this);
  }
  
  protected void setupInterface(GameSettings aSettings) {
    setTitle(title + " Connection Settings");

    // Tabs are built once, so rebuilding the connect layout after a disconnect keeps the same
    // panels, typed values and server list.
    if (tabbedPane == null) {
      tabbedPane = new JTabbedPane();
      // Panels are sized from the dialog's width and height, with 25 pixels left for the tab
      // strip.
      tabbedPane.addTab("Host Match",	new ConnectPanel(this, width, height - 25, false));
      tabbedPane.setMnemonicAt(SERVER, KeyEvent.VK_H);
      clientPanel = new ConnectPanel(this, width, height - 25, true);
      tabbedPane.addTab("Join Match", clientPanel);
      tabbedPane.setMnemonicAt(CLIENT, KeyEvent.VK_J);
      tabbedPane.addChangeListener(this);
    }

    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTH;
    c.weighty = c.weightx = 1;
    gridBag.setConstraints(tabbedPane, c);
    getContentPane().add(tabbedPane);

    c.weighty = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;

    // The label is made on the first build only. On later rebuilds, after removeAll, the existing
    // label is added back with the current constraints, so its text survives the layout change.
    // super.createLabel skips this class's override, which would reset gridwidth to 1.
    if (messageLabel == null) {
      messageLabel = super.createLabel(" ");
      messageLabel.setForeground(Color.GRAY);
    } else {
      gridBag.setConstraints(messageLabel, c);
      getContentPane().add(messageLabel);
    }

    c.anchor = GridBagConstraints.SOUTHWEST;
    c.weighty = c.weightx = 0;
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.fill = GridBagConstraints.NONE;
    cancelButn = createButton("Cancel");
    c.anchor = GridBagConstraints.SOUTHEAST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    connectButn = createButton("Start");
    // Labels the button Start or Connect according to the tab showing now.
    setupConnectButn(tabbedPane.getSelectedIndex() == SERVER, true);

    // Pressing Enter anywhere in the dialog then triggers the connect button.
    getRootPane().setDefaultButton(connectButn);
    requestFocusInWindow();
  }

  protected void setupGetServersInfoThread() {
    System.out.println("Updating server list...");
    if (tabbedPane != null && tabbedPane.getSelectedComponent() == clientPanel) messageLabel.setText("Updating server list...");
  }

  protected void setupPlayersInterface(GameSettings aSettings) {
    // The title shows the address once one is known, such as a joined server.
    if (settings != null && settings.serverStr != null) setTitle(title + " Connection (" + settings.serverStr + ")");

    getContentPane().setLayout(gridBag);
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0;
    createLabel("Name:");
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 1;
    nameField = createTextField(0);
    // Pre-fills the name from settings so a returning player can just press Enter.
    nameField.setText(aSettings.thisPlayerName);
    // Pressing Enter in the field goes through actionPerformed exactly like the Enter button.
    nameField.addActionListener(this);
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    enterButn = createButton("Enter");
    getRootPane().setDefaultButton(enterButn);

    playersList = new JList(playersLM);
    c.weighty = c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    // With the toggle model a host can click a selected player again to clear it; disconnectButn
    // then stops the whole session instead of removing that player.
    playersList.setSelectionModel(new ToggleSelectionModel());
    gridBag.setConstraints(playersList, c);
    getContentPane().add(playersList);

    c.weighty = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;

    if (messageLabel == null) {
      messageLabel = super.createLabel(" ");
    } else {
      gridBag.setConstraints(messageLabel, c);
      getContentPane().add(messageLabel);
    }

    c.anchor = GridBagConstraints.WEST;
    c.weighty = c.weightx = 0;
    c.gridwidth = GridBagConstraints.RELATIVE;
    // The tab index still holds the mode chosen in the connect phase, so the button reads Stop for
    // a host and Disconnect for a client.
    if (tabbedPane.getSelectedIndex() == SERVER) disconnectButn = createButton("Stop");
    else disconnectButn = createButton("Disconnect");
    c.anchor = GridBagConstraints.EAST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    playButn = createButton(playButnName);
    // Play starts enabled only for an automatic server; otherwise addPlayer, Enter or GAMESTATUS
    // enables it later.
    playButn.setEnabled(settings.autoServer);

    enterButn.requestFocusInWindow();
  }

  /**
   * One tab of the connect layout, built either as the host form (server name, addresses, port,
   * options) or as the join form (server list, address, port). It relays settings and lookup
   * events into its list and fields.
   */
  public static class ConnectPanel extends StandardPanel implements ActionListener, ListSelectionListener, KeyListener, Runnable {
    protected JList serversList;
    public JTextField serverNameField, portField;
    public JCheckBox publicCheckBox, autoServerCheckBox, updateCheckBox;
    protected JTextField serverField;
    protected JLabel internetAddressTitleLabel, internetAddressLabel;
    protected boolean isClientPanel;
    /**
     * Rows of the server list, each a GameSettings entry. It is null on the host panel, which
     * valueChanged checks.
     */
    protected DefaultListModel serversInfo;
    protected Thread serversThread;
    protected boolean serversUpdateNeeded;
    /**
     * Polling starts with 5-second waits; after the fifth server-list update the wait becomes 30
     * seconds, until start() resets both values.
     */
    protected static final int MAXSHORTSERVERSUPDATES = 5;
    protected static final long SHORTSERVERSUPDATES = 5000, LONGSERVERSUPDATES = 30000;
    protected long serversUpdateDelay;
    protected int serversUpdates;
    private final GameSettingsDialog dialog;

    public ConnectPanel(GameSettingsDialog dialog, int aWidth, int aHeight, boolean isClient) {
      super(aWidth, aHeight);
      this.dialog = dialog;

      serversInfo = null;
      serversUpdateNeeded = false;
      serversUpdateDelay = SHORTSERVERSUPDATES;
      serversUpdates = 0;

      isClientPanel = isClient;
      setupInterface(isClient);
    }

    /**
     * Wraps the list in a vertical-only scroll pane that takes a full-width row and both grow
     * weights, then returns the inner JList for listener setup.
     */
    public JList createList(ListModel items) {
      JList aList = new JList(items);
      aList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      aList.setLayoutOrientation(JList.VERTICAL);
      aList.setVisibleRowCount(-1);
      JScrollPane aScrollPane = new JScrollPane(aList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      c.weighty = c.weightx = 1;
      c.fill = GridBagConstraints.BOTH;
      c.gridwidth = GridBagConstraints.REMAINDER;
      gridBag.setConstraints(aScrollPane, c);
      add(aScrollPane);
      return aList;
    }

    /**
     * Both forms end with a port row. The host form gets its port from settings, and the join form
     * gets its port when a server is chosen.
     */
    protected void setupInterface(boolean isClient) {
      setupConstraints();

      c.gridheight = 1;

      c.weighty = 1;
      c.anchor = GridBagConstraints.WEST;
      if (isClient) {
        serversInfo = new DefaultListModel();
        // Seeds the list with a "(local)" entry on port 4444. Names in parentheses are never
        // auto-selected by addServersInfo.
        GameSettings s = new GameSettings(dialog.settings.serverStr, 4444, "(local)", true); 
        serversInfo.addElement(s);

        StandardPanel serverListPanel = new StandardPanel();
        serverListPanel.defaultSetupInterface();
        serverListPanel.getConstraints().anchor = GridBagConstraints.EAST;
        serverListPanel.createLabel("Servers: ");
        updateCheckBox = serverListPanel.createCheckBox("Update", true);
        updateCheckBox.addActionListener(this);
        c.gridwidth = 1;
        c.weightx = 0;
        gridBag.setConstraints(serverListPanel, c);
        add(serverListPanel);

        serversList = createList(serversInfo);
        serversList.addListSelectionListener(this);
        c.gridwidth = 1;
        createLabel("Address: ");
        c.gridwidth = GridBagConstraints.REMAINDER;
        serverField = createTextField(0);
        // Typing or pressing Enter in the address field clears the list selection, so the typed
        // address is not mixed with a chosen entry.
        serverField.addKeyListener(this);
        serverField.addActionListener(this);
      } else {
        Font sFont = new Font("Dialog", Font.BOLD, 12);

        c.gridwidth = 1;
        createLabel("Server name: ");
        c.gridwidth = GridBagConstraints.REMAINDER;
        // Default server name; setupInternetAddress replaces it with the public address if one is
        // found.
        serverNameField = createTextField(Application.name + " Server", 0);

        c.gridwidth = GridBagConstraints.RELATIVE;
        createLabel("Local address: ");
        c.gridwidth = GridBagConstraints.REMAINDER;
        createLabel(GameSettings.getLocalHostAddress(), sFont);

        c.gridwidth = GridBagConstraints.RELATIVE;
        internetAddressTitleLabel = createLabel("Internet address: ");
        // The public-address row stays hidden until the lookup thread reports an address that
        // differs from the local one.
        internetAddressTitleLabel.setVisible(false);
        c.gridwidth = GridBagConstraints.REMAINDER;
        internetAddressLabel = createLabel(" ", sFont);
        internetAddressLabel.setVisible(false);
      }

      c.gridwidth = 1;
      createLabel("Port: ");
      c.gridwidth = GridBagConstraints.REMAINDER;
      portField = createTextField(4);
      portField.addActionListener(this);

      if (!isClient) {
        setupCheckBoxInterface();
        portField.setText(String.valueOf(dialog.settings.port));
      }

      // Each panel starts its own lookup, so building the two tabs starts two threads.
      setupGetInternetAddressThread();
    }

    /**
     * Adds a centered row holding whichever option boxes the dialog's flags enable. With a flag
     * false the matching field stays null, and actionPerformed reads it only under the same flag.
     */
    public void setupCheckBoxInterface() {
      StandardPanel checkBoxPanel = new StandardPanel(dialog.width, 15);
      checkBoxPanel.defaultSetupInterface();
      if (dialog.publicOptions) {
        publicCheckBox = checkBoxPanel.createCheckBox("Publicly accessible", true);
      }
      if (dialog.autoServerOptions) {
        autoServerCheckBox = checkBoxPanel.createCheckBox("Automatic server", false);
      }
      c.anchor = GridBagConstraints.CENTER;
      gridBag.setConstraints(checkBoxPanel, c);
      add(checkBoxPanel);
    }

    protected void setupGetInternetAddressThread() {
      GetInternetAddressThread t = new GetInternetAddressThread();
      t.addActionListener(this);
      t.start();
    }

    /**
     * Returns null, after showing an error, when the mask pattern cannot be parsed.
     */
    protected MaskFormatter createFormatter(String s) {
      MaskFormatter formatter = null;
      try {
          formatter = new MaskFormatter(s);
      } catch (ParseException exc) {
        ErrorDialog.showError(exc, "Bad formatter!");
      }
      return formatter;
    }

    /**
     * Right-aligns the label against its field, then restores the west anchor for the component
     * that follows.
     */
    public JLabel createLabel(String name) {
      c.anchor = GridBagConstraints.EAST;
      JLabel label = super.createLabel(name);
      c.anchor = GridBagConstraints.WEST;
      return label;
    }

    /**
     * Merges posted entries by address and port. A match is replaced in place; a new entry goes to
     * the top of the list. The last entry whose name is not wrapped in parentheses becomes
     * selected. Example: posting "Alpha" on a list holding only "(local)" inserts it at index 0
     * and selects it, and valueChanged then fills the fields. It is synchronized because the
     * lookup thread reaches this method directly, off the event thread.
     */
    protected synchronized void addServersInfo(Vector postedAddresses) {
      int selectIndex = -1;
      if (postedAddresses != null) {
        for (int i = 0; i < postedAddresses.size(); i++) {
          boolean alreadyPresent = false;
          // Scanning stops at the first match, so at most one existing row is replaced per posted
          // entry.
          for (int j = serversInfo.size() - 1; j >= 0 && !alreadyPresent; j--) {
            alreadyPresent = ((GameSettings)postedAddresses.get(i)).serverStr.equals(((GameSettings)serversInfo.get(j)).serverStr) &&
                             ((GameSettings)postedAddresses.get(i)).port == ((GameSettings)serversInfo.get(j)).port;
            if (alreadyPresent) {
              serversInfo.setElementAt(postedAddresses.get(i), j);
              if (!((GameSettings)postedAddresses.get(i)).serverName.startsWith("(") || !((GameSettings)postedAddresses.get(i)).serverName.endsWith(")")) selectIndex = j;
            }
          }

          if (!alreadyPresent) {
            serversInfo.add(0, postedAddresses.get(i));
            if (!((GameSettings)postedAddresses.get(i)).serverName.startsWith("(") || !((GameSettings)postedAddresses.get(i)).serverName.endsWith(")")) selectIndex = 0;
          }
        }
      }
      if (selectIndex >= 0) serversList.setSelectedIndex(selectIndex);
    }

    /**
     * Drops every row not present in the posted list, except rows for the local or public address
     * on port 4444. Those are kept and renamed back to "(local)" or "(internet)". When the posted
     * list also holds them, addServersInfo puts the posted names back right after.
     */
    protected synchronized void removeServersInfo(Vector postedAddresses) {
      if (postedAddresses != null) {
        // Walks backward so removeElementAt does not shift rows that are still to be checked.
        for (int i = serversInfo.size() - 1; i >= 0; i--) {
          boolean present = false;
          for (int j = 0; j < postedAddresses.size() && !present; j++) {
            present = ((GameSettings)postedAddresses.get(j)).serverStr.equals(((GameSettings)serversInfo.get(i)).serverStr) &&
                      ((GameSettings)postedAddresses.get(j)).port == ((GameSettings)serversInfo.get(i)).port;
          }
          if (((GameSettings)serversInfo.get(i)).serverStr.equals(GameSettings.localAddress) && ((GameSettings)serversInfo.get(i)).port == 4444) {
            present = true;
            ((GameSettings)serversInfo.get(i)).serverName = "(local)";
          } else if (((GameSettings)serversInfo.get(i)).serverStr.equals(GameSettings.internetAddress) && ((GameSettings)serversInfo.get(i)).port == 4444) {
            present = true;
            ((GameSettings)serversInfo.get(i)).serverName = "(internet)";
          }
          if (!present) serversInfo.removeElementAt(i);
        }
        // Names were changed inside existing entries without a model event, so the list is
        // repainted by hand.
        serversList.repaint();
      }
    }

    /**
     * Polling runs only while the join panel is visible and Update is checked, and it ends when
     * the panel is hidden.
     */
    public void setVisible(boolean vis) {
      super.setVisible(vis);
      if (isClientPanel) {
        if (vis) {
          if (updateCheckBox.isSelected()) start();
        } else {
          stop();
        }
      }
    }

    /**
     * Creating a new thread replaces serversThread. An older loop sees it is no longer current and
     * exits after its sleep.
     */
    public void start() {
      serversUpdates = 0;
      serversUpdateDelay = SHORTSERVERSUPDATES;
      serversThread = new Thread(this);
      serversThread.start();
    }

    /**
     * Loops until replaced, stopped or hidden. A refresh is counted only after server data has
     * arrived since the last pass, flagged by actionPerformed.
     */
    public void run() {
      Thread theThread = Thread.currentThread();
      while (theThread == serversThread && isVisible()) {
        if (serversUpdateNeeded) {
          serversUpdateNeeded = false;
          dialog.setupGetServersInfoThread();
          serversUpdates++;
          if (serversUpdates >= MAXSHORTSERVERSUPDATES) {
            serversUpdateDelay = LONGSERVERSUPDATES;
          }
        }

        try {
          Thread.sleep(serversUpdateDelay);
        } catch (InterruptedException exc) {}
      }
      // Clears the field only if this thread is still current, so a thread started in the meantime
      // is not cancelled.
      if (theThread == serversThread) stop();
    }

    public void stop() {
      // Does not interrupt; the loop notices at its next wake, up to 30 seconds later.
      serversThread = null;
    }

    /**
     * Routes the Update box, server lists posted by settings, the public-address result and Enter
     * in the join fields.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == updateCheckBox) {
        if (updateCheckBox.isSelected()) dialog.clientPanel.start(); else dialog.clientPanel.stop();
      } else if (e.getActionCommand().equals("ADDSERVERSINFO")) {
        if (e.getSource() != null && e.getSource() instanceof Vector) {
          Vector postedServers = ((Vector)e.getSource());
          // Removing first, then adding, leaves exactly the posted servers plus the local and
          // public defaults.
          removeServersInfo(postedServers);
          addServersInfo(postedServers);
          // Lets the poll loop count this update and ask for the next one.
          serversUpdateNeeded = true;
          if (dialog.tabbedPane.getSelectedComponent() == dialog.clientPanel) dialog.messageLabel.setText(" ");
        }
      } else if (e.getActionCommand().equals("INTERNETADDRESS") && e.getSource() != null) {
        setupInternetAddress((String)e.getSource());
      } else if (isClientPanel && (e.getSource() == serverField || e.getSource() == portField)) {
        serversList.clearSelection();
      }
    }

    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    /**
     * Only serverField registers this listener. Each keystroke clears the list selection and
     * enables Connect only while the fields pass connectFieldsValid.
     */
    public void keyTyped(KeyEvent e) {
      if (isClientPanel && (e.getSource() == serverField || e.getSource() == portField)) {
        serversList.clearSelection();
        dialog.connectButn.setEnabled(connectFieldsValid());
      }
    }

    /**
     * Valid when the address is non-empty and the port field gives a positive number. The upper
     * bound of 65535 is checked in actionPerformed.
     */
    public boolean connectFieldsValid() {
      String serverStr = serverField.getText();
      int portNum = (int)dialog.longFromField(portField);
      return serverStr != null && !serverStr.equals("") && portNum > 0;
    }

    public void valueChanged(ListSelectionEvent e) {
      if (e.getSource() == serversList && serversInfo != null) {
        int i = serversList.getSelectedIndex();
        // The bounds check covers selection events that arrive while rows are being removed.
        if (i >= 0 && i < serversInfo.size()) {
          GameSettings s = (GameSettings)serversInfo.get(i);
          portField.setText(String.valueOf(s.port));
          serverField.setText(s.serverStr);
        }
      }
    }

    protected void setupInternetAddress(String internetAddress) {
      // Ignores an empty result and a public address equal to the local one, since that adds
      // nothing new.
      if (internetAddress != null && !internetAddress.equals("") && !GameSettings.localAddress.equals(internetAddress)) {
        if (isClientPanel) {
          Vector v = new Vector();
          // Parenthesized name, so the public-address entry is listed but not auto-selected.
          v.add(new GameSettings(internetAddress, 4444, "(internet)", false));
          addServersInfo(v);
        } else {
          internetAddressTitleLabel.setVisible(true);
          internetAddressLabel.setText(internetAddress);
          internetAddressLabel.setVisible(true);
          serverNameField.setText(internetAddress);
        }
      }
    }
  }

  /**
   * connect true shows the idle label (Start or Connect). false shows the cancel label used while
   * an attempt runs or a session is open.
   */
  protected void setupConnectButn(boolean isServer, boolean connect) {
    if (connect) {
      if (isServer) {
        connectButn.setText("Start");
      } else {
        connectButn.setText("Connect");
      }
    } else {
      if (isServer) {
        connectButn.setText("Stop");
      } else {
        connectButn.setText("Disconnect");
      }
    }
  }

  /**
   * Selection model in which clicking a selected row deselects it;
   * a single gesture toggles the selection only once.
   */
  static class ToggleSelectionModel extends DefaultListSelectionModel {
    /**
     * True from the first selection call of a click or drag until the list stops adjusting, so
     * repeated calls in one gesture toggle only once.
     */
    boolean gestureStarted;

    ToggleSelectionModel() {
      gestureStarted = false;
    }

    public void setSelectionInterval(int index0, int index1) {
      // Example: clicking already-selected row 2 removes it. Dragging then calls this again with
      // gestureStarted true, so it selects normally.
      if(isSelectedIndex(index0) && !gestureStarted) super.removeSelectionInterval(index0, index1);
      else super.setSelectionInterval(index0, index1);
      gestureStarted = true;
    }

    public void setValueIsAdjusting(boolean isAdjusting) {
      if (isAdjusting == false) gestureStarted = false;
    }
  }

  /**
   * Switching tabs clears any status text and relabels the connect button for the new mode.
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == tabbedPane) {
      messageLabel.setText(" ");
      setupConnectButn(tabbedPane.getSelectedIndex() == SERVER, true);
    }
  }

  /**
   * Handles the dialog's buttons and the events fired by settings. Each branch matches on source,
   * action command or both, and anything unmatched goes to StandardDialog.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButn) {
      dispose();
    } else if (e.getSource() == connectButn) {
      // A second click while connecting cancels the attempt and restores the idle label.
      if (connecting) {
        settings.interruptConnection();
        setupConnectButn(settings.isServer, true);
        connecting = false;
      } else {
        settings.isServer = tabbedPane.getSelectedIndex() == SERVER;
        settings.port = (int)longFromField(((ConnectPanel)tabbedPane.getSelectedComponent()).portField);
        // Accepts 1 to 65535. For example, "70000" or "0" shows a message and leaves the dialog
        // unchanged.
        if (settings.port <= 0 || settings.port > 65535) {
          MessageDialog.showMessage("Bad port number!", "Please enter a valid port number (0 to 65535).", this);
          return;
        }
        if (!settings.isServer) {
          settings.serverStr = ((ConnectPanel)tabbedPane.getSelectedComponent()).serverField.getText();
          if (settings.serverStr == null || settings.serverStr.equals("")) {
            MessageDialog.showMessage("Server address not specified!", "Please enter a server address (e.g. 128.0.0.64 or server.domain.com).", this);
            return;
          } else {
            // A chosen list entry supplies the local flag and display name; a typed address keeps
            // the values settings already has.
            GameSettings s = (GameSettings)((ConnectPanel)tabbedPane.getSelectedComponent()).serversList.getSelectedValue();
            if (s != null) {
              settings.isLocal = s.isLocal;
              settings.serverName = s.serverName;
            }
          }
        }

        if (publicOptions && settings.isServer) {
          settings.publiclyAccessible = ((ConnectPanel)tabbedPane.getSelectedComponent()).publicCheckBox.isSelected();
          // Warns when the host's address is not its public one, since outside players then need
          // port forwarding.
          if (settings.publiclyAccessible && !settings.serverStr.equals(GameSettings.internetAddress)) MessageDialog.showMessage("Behind a firewall?<br>Sharing an internet connection?", "Be sure to allow incoming data on port " + settings.port + " and/or enable port fowarding!", this);
          settings.serverName = ((ConnectPanel)tabbedPane.getSelectedComponent()).serverNameField.getText();
        }
        if (autoServerOptions && settings.isServer) {
          settings.autoServer = ((ConnectPanel)tabbedPane.getSelectedComponent()).autoServerCheckBox.isSelected();
        }
        // The result arrives later as CONNECTED or CONNECTFAILED, so the button stays a cancel
        // until then.
        settings.connect();
        setupConnectButn(settings.isServer, false);
        connecting = true;
      }
    } else if (e.getSource() == disconnectButn) {
      int index = playersList.getSelectedIndex();
      // A host with a selected player removes only that player; any other case ends the session.
      if (settings.isServer && index >= 0 && index < settings.players.size()) {
        disconnectPlayer(index);
      } else {
        settings.disconnect();
        // Resets the address so the join list's local defaults match again.
        settings.serverStr = GameSettings.getLocalHostAddress();
        changeToConnectInterface();
      }
    } else if (e.getSource() == enterButn || e.getSource() == nameField) {
      // setPlayer rejects a name and location pair that already exists. Once accepted, the name is
      // locked until a removal of this player re-enables it.
      if (settings.setPlayer(nameField.getText())) {
        enterButn.setEnabled(false);
        nameField.setEnabled(false);
        if (settings.gameStatus != -1) playButn.setEnabled(true);
        getRootPane().setDefaultButton(playButn);
      } else {
        ErrorDialog.showError("A player with the same name and location already exists!", "Please enter a different name");
      }
    } else if (e.getSource() == playButn) {
      // A host broadcasts the start command to all clients, while a client asks the server to do
      // so.
      if (settings.isServer) settings.server.broadcast(GameProtocol.STARTPLAYERPLAY, GameProtocol.STARTPLAYERPLAY + " ");
      else settings.client.send(GameProtocol.STARTPLAYERPLAY + " ");
    } else if (e.getSource() == settings && e.getActionCommand().equals("CONNECTED")) {
      changeToPlayersInterface();
      connecting = false;
    } else if (e.getSource() == settings && e.getActionCommand().equals("CONNECTFAILED")) {
      setupConnectButn(tabbedPane.getSelectedIndex() == SERVER, true);
      connecting = false;
    } else if (e.getActionCommand().equals("DISCONNECTED")) {
      settings.client = null;
      settings.server = null;
      settings.removeAllPlayers();
      changeToConnectInterface();
    } else if (e.getActionCommand().equals("GAMESTATUS")) {
      int status = ((Integer)e.getSource()).intValue();
      // Play becomes available once the game status is not -1, but only after this player has
      // entered, which is shown by Enter being disabled.
      if (status != -1 && playButn != null && !enterButn.isEnabled()) playButn.setEnabled(true);
    } else if (e.getActionCommand().equals("ADDPLAYER")) {
      addPlayer((Player)e.getSource());
    } else if (e.getActionCommand().equals("REMOVEPLAYER")) {
      removePlayer(((Integer)e.getSource()).intValue());
    } else if (e.getSource() == settings && e.getActionCommand().equals("STARTPLAY")) {
      startPlay();
    } else if (e.getSource() instanceof String && e.getActionCommand().equals("UPDATEMESSAGE")) {
      messageLabel.setText((String)e.getSource());
    } else {
      super.actionPerformed(e);
    }
  }


  /**
   * Polling stops before the join panel leaves the content pane. validate lays out the freshly
   * added components.
   */
  protected void changeToPlayersInterface() {
    clientPanel.stop();
    getContentPane().removeAll();
    setupPlayersInterface(settings);
    getContentPane().validate();
    repaint();
  }

  /**
   * Rebuilds the connect layout, reusing the existing tabs and message label.
   */
  protected void changeToConnectInterface() {
    getContentPane().removeAll();
    setupInterface(settings);
    getContentPane().validate();
    repaint();
  }

  public void startPlay() {
    dispose();
  }

  /**
   * Stops polling and unregisters from settings so later network events do not reach a closed
   * dialog.
   */
  public void dispose() {
    clientPanel.stop();
    settings.removeActionListener(this);
    super.dispose();
  }

  /**
   * The player must already be in settings.players. The event lets the list display the new row at
   * its index.
   */
  protected void addPlayer(Player aPlayer) {
    int loc = settings.players.indexOf(aPlayer);
    playersLM.fireIntervalAdded(loc, loc);
    if (settings.isServer) {
      playButn.setEnabled(true);
      getRootPane().setDefaultButton(playButn);
    }
  }

  /**
   * The REMOVEPLAYER event that follows a request flagged by disconnectPlayer turns name entry
   * back on and clears the flag.
   */
  protected void removePlayer(int playerIndex) {
    playersLM.fireIntervalRemoved(playerIndex, playerIndex);
    if (settings.isServer) {
      if (settings.players.size() == 0 && !settings.autoServer) playButn.setEnabled(false);
    }

    if (removingThisPlayer) {
      enterButn.setEnabled(true);
      nameField.setEnabled(true);
      removingThisPlayer = false;
    }
  }

  /**
   * Sends the removal request with each string preceded by its length. For example, name "Ann Lee"
   * at "lan" becomes REMOVEPLAYER then " 7 Ann Lee 3 lan", which delimits fields that contain
   * spaces. The flag notes whether the target is this dialog's own player.
   */
  protected void disconnectPlayer(int playerIndex) {
    if (settings != null && settings.client != null && settings.players != null && playerIndex >= 0 && playerIndex < settings.players.size()) {
      Player player = (Player)settings.players.get(playerIndex);
      String playerName = player.getName();
      String playerLocation = player.getLocation();
      removingThisPlayer = playerName.equals(settings.thisPlayerName) && playerLocation.equals(settings.thisPlayerLocation);
      settings.client.send(GameProtocol.REMOVEPLAYER + " " + playerName.length() + " " + playerName + " " + playerLocation.length() + " " + playerLocation);
    }
  }

  /**
   * Dialog labels take one cell and no horizontal stretch before the base class creates them.
   */
  protected JLabel createLabel(String name) {
    c.gridwidth = 1;
    c.weightx = 0;
    return super.createLabel(name);
  }

  /**
   * A list view over settings.players that reads it on every call and keeps no copy. The dialog
   * must fire matching interval events after each change.
   */
  public static class PlayerListModel extends AbstractListModel {
    private final GameSettingsDialog dialog;

    public PlayerListModel(GameSettingsDialog dialog) {
      this.dialog = dialog;
    }

    public Object getElementAt(int index) {
      // Builds "name@location". For this dialog's own player, it appends the public address when
      // one is known and differs from the location; for example "Ann@lan (pub)".
      String entry = ((Player)dialog.settings.players.get(index)).getName() + "@" + ((Player)dialog.settings.players.get(index)).getLocation();
      if (GameSettings.internetAddress != null && 
          dialog.settings.thisPlayerName.equals(((Player)dialog.settings.players.get(index)).getName()) && 
          dialog.settings.thisPlayerLocation.equals(((Player)dialog.settings.players.get(index)).getLocation()) &&
          !GameSettings.internetAddress.equals(((Player)dialog.settings.players.get(index)).getLocation()) &&
          !GameSettings.internetAddress.equals("")) {
        entry += " (" + GameSettings.internetAddress + ")";
      }
      return entry;
    }

    public int getSize() {
      return dialog.settings.players.size();
    }

    /**
     * The wrappers below expose AbstractListModel's protected fire methods, with this model as the
     * source.
     */
    public void fireContentsChanged(int i0, int i1) {
      fireContentsChanged(this, i0, i1);
    }

    public void fireIntervalAdded(int i0, int i1) {
      fireIntervalAdded(this, i0, i1);
    }

    public void fireIntervalRemoved(int i0, int i1) {
      fireIntervalRemoved(this, i0, i1);
    }
  }

  /**
   * Looks up the public address once at minimum priority and reports a non-empty result as an
   * "INTERNETADDRESS" event. The event fires on this background thread, so listeners must be added
   * before start().
   */
  public static class GetInternetAddressThread extends Thread {
    protected ActionListener actionListener;

    public void run() {
      setPriority(MIN_PRIORITY);
      String internetAddress = GameSettings.getInternetAddress();
      if (internetAddress != null && !internetAddress.equals("") && actionListener != null) {
        actionListener.actionPerformed(new ActionEvent(internetAddress, ActionEvent.ACTION_PERFORMED, "INTERNETADDRESS"));
      }
    }

    public void addActionListener(ActionListener l) {
      // The multicaster chains listeners, so several can receive the single result.
      actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void removeActionListener(ActionListener l) {
      actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
  }
}
