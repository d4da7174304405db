/*
 * Runs one Leaf match window: it builds the Swing layout of match, status and chat panels, turns
 * shared source images into tinted game images, creates the chosen game, and drives it with a
 * fixed-rate loop thread. Settings actions (LOADGAME, About, End match, Repaint) arrive through
 * actionPerformed and can restart the game through loadGame, which calls stop, removeGame and
 * start in that order. When the settings say this window is a server, the loop broadcasts each new
 * game step and, in auto-server mode, hands status changes to an AutoBroadcastThread. Images and
 * sounds are static, so every window shares them once the first one has processed them.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import org.solrono.application.Application;
import org.solrono.doc.DocWindow;
import org.solrono.doc.MessageDialog;
import org.solrono.game.Entity;
import org.solrono.game.Game;
import org.solrono.game.Sound;
import org.solrono.net.game.AutoBroadcastThread;
import org.solrono.net.game.ChatPanel;
import org.solrono.net.game.GameSettings;

public class LeafWindow
  extends DocWindow
  implements Runnable {

  /**
   * Last window activated or used to open Settings; set by the window listener, full-screen setup
   * and actionPerformed.
   */
  public static LeafWindow frontWindow;
  public boolean stayOpen = true;

  /**
   * Logical match size in pixels; it sizes the match panel and every game created in createGame.
   */
  protected final int matchWidth = 640;
  protected final int matchHeight = 640;
  protected final int vMatchWidth = 640;
  protected final int vMatchHeight = 640;
  protected final int statusWidth = 128;
  protected final int statusHeight = 384;
  protected final int chatWidth = 128;
  protected final int chatHeight = 241;
  protected JSplitPane mainSplitPane;
  protected MatchingPanel theMatchPanel;
  protected StatusPanel theStatusPanel;
  /**
   * Holds the status panel's static background color while full screen swaps it for black, so
   * restoreScreen can put it back.
   */
  protected Color oldStatusPanelColor = new Color(200, 255, 200);
  protected ChatPanel theChatPanel;
  /**
   * Full-screen overlay rectangles, computed on the first overlay frame and cleared by
   * restoreScreen so they are recomputed next time.
   */
  protected Rectangle fullScreenChatBnds = null;
  protected Rectangle propellerBnds = null;

  /**
   * Shared by every window; stays null until the first window to run setupImages fills it.
   */
  protected static Image[] images;
  /**
   * Raw images kept by a constructor only while the shared set is still null; setupImages
   * processes them and then nulls each entry.
   */
  protected Image[] tempImages;
  /**
   * Static, so the sounds passed to the most recently constructed window replace those of earlier
   * ones.
   */
  protected static Sound[] sounds;
  protected MediaTracker tracker;
  protected boolean noRepaint = false;
  protected int curLevel = 1;
  protected int levels = 2;
  protected LeafGame theGame;
  protected Thread theThread;
  /**
   * Milliseconds per frame, set in init from fps.
   */
  protected int delay;
  protected int fps = 16;

  public LeafWindow(int width, int height,
                    Image[] aImages, Sound[] aSounds) {
    super(width, height);

    // A later window skips keeping raw images because the shared processed set already exists.
    if (images == null)
      tempImages = aImages;
    sounds = aSounds;
  }

  public LeafWindow(int width, int height,
                    Image[] aImages, Sound[] aSounds,
                    String fileName) {

    this(width, height, aImages, aSounds, new File(fileName));
  }

  public LeafWindow(int width, int height,
                    Image[] aImages, Sound[] aSounds,
                    File file) {
    super(width, height);

    // Registers the window in the shared window list before reading the file, so the list includes
    // it from the start.
    wVector.add(this);
    name = file.getName();
    setTitle(name);
    directory = file.getParentFile();
    // The document starts clean after loading; saved records whether readFile succeeded.
    saved = readFile(file);
    dirty = false;

    if (images == null)
      tempImages = aImages;
    sounds = aSounds;
  }

  public void setupInterface() {
    JSplitPane infoSplitPane;

    super.setupInterface();

    theMatchPanel = new MatchingPanel(matchWidth, matchHeight,
                                      vMatchWidth, vMatchHeight);
    theMatchPanel.requestFocusInWindow();
    theMatchPanel.setAntiAliasing(true);
    theMatchPanel.setRenderQuality(true);

    theStatusPanel = new StatusPanel(statusWidth, statusHeight);
    theStatusPanel.setAntiAliasing(true);
    theStatusPanel.setRenderQuality(true);

    theChatPanel = new ChatPanel(chatWidth, chatHeight,
                                 (LeafSettings) settings);
    ((GameSettings) settings).addActionListener(theChatPanel);

    infoSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                   theStatusPanel,
                                   theChatPanel);
    infoSplitPane.setOneTouchExpandable(true);
    infoSplitPane.setMinimumSize(new Dimension(chatWidth, 0));
    // The status panel takes its full 384 pixels of height above the divider, leaving the rest of
    // the column to chat.
    infoSplitPane.setDividerLocation(statusHeight);

    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                   theMatchPanel,
                                   infoSplitPane);
    mainSplitPane.setOneTouchExpandable(true);
    // The divider sits just past the 640 pixel match panel, at 644, so the match area shows whole.
    mainSplitPane.setDividerLocation(matchWidth + 4);

    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridheight = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;

    gridBag.setConstraints(mainSplitPane, c);
    getContentPane().add(mainSplitPane);

    addWindowListener(new LeafWindowAdapter(this));
  }

  public void setupFullScreenInterface(JFrame f) {
    // Full screen draws the match panel itself through renderFullscreen, so Swing repaints are
    // ignored and the panel moves into the full-screen frame.
    theMatchPanel.setIgnoreRepaint(true);
    theMatchPanel.setFullScreen(true);
    f.getContentPane().add(theMatchPanel);
    oldStatusPanelColor = StatusPanel.backgrndColor;
    // Black makes the status overlays that renderFullscreen draws over the full-screen frame match
    // its cleared background.
    StatusPanel.backgrndColor = Color.black;
    setAsFrontWindow();
  }

  public boolean restoreScreen() {
    boolean restored;

    theMatchPanel.setIgnoreRepaint(false);
    theMatchPanel.setFullScreen(false);
    // Puts the match panel back into the split pane it was taken from; it is done before
    // super.restoreScreen so the panel is in the windowed layout again when that runs.
    mainSplitPane.add(theMatchPanel);
    restored = super.restoreScreen();
    StatusPanel.backgrndColor = oldStatusPanelColor;
    theMatchPanel.requestFocusInWindow();
    // Clearing the cached bounds makes the next full-screen session recompute them for its own
    // frame size.
    fullScreenChatBnds = null;
    propellerBnds = null;
    return restored;
  }

  public void setupMenuBar() {
    mb = new LeafMenuBar(this, !inApplet);
    setJMenuBar(mb);
  }

  public void setupTitle() {
    String title = "Leaf";

    // Numbers the title by window count, so with three windows open it reads "Leaf 3"; a single
    // window is just "Leaf".
    if (wVector.size() > 1) title += " " + wVector.size();
    setTitle(title);
  }

  public void setupSettings() {
    settings = new LeafSettings();
    ((GameSettings) settings).addActionListener(this);
  }

  protected void setupGame() {
    ((LeafMenuBar)mb).setServerOptionsEnabled(((GameSettings)settings).
                                              isServer);
    // Auto-server windows get a menu entry whose Repaint command toggles noRepaint.
    if (((GameSettings)settings).autoServer) {
      ((LeafMenuBar)mb).addViewRepaint();
    }
    // Images must be ready before the game is built, because createGame hands the shared array to
    // the game constructor.
    setupImages();
    ((LeafSettings)settings).setupForNewGame();
    theGame = createGame(((LeafSettings) settings).loadGameName);
    theGame.start();
    // Network client and server, when present, are pointed at the new game so their messages reach
    // it.
    if (((LeafSettings)settings).client != null)
      ((LeafSettings)settings).client.setGame(theGame);
    if (((LeafSettings)settings).server != null)
      ((LeafServer)((LeafSettings)settings).server).setGame(theGame);
    theMatchPanel.setGame(theGame);
    theMatchPanel.setBackground(images[Res.BACKGRND]);
    theStatusPanel.setGame(theGame);
  }

  protected LeafGame createGame(String name) {
    // Only the name "LeafGame" builds the base game directly; any other name goes through the
    // loader and the checks below.
    if (!name.equals("LeafGame")) {
      // Loads the named game when the loader has a model for it, the app has been played at most
      // once or a non-empty registration name exists, and settings do not report a duplicate
      // registration.
      if (LeafApp.loader.modelGames.get(name) != null
          && (LeafApp.getTimesPlayed() <= 1
              || (Application.getRegistrationName() != null
                  && !Application.getRegistrationName().equals("")))
          && !((LeafSettings)settings).getDupReg()) {

        LeafGame game;

        // Each load through the loader counts as one more time played.
        LeafApp.addTimePlayed();
        // Types and values must match a constructor taking width, height, images, sounds and
        // settings, in that order, for the loader to build the game.
        Class argsClass[] = {
          Integer.TYPE,
          Integer.TYPE,
          Image[].class,
          Sound[].class,
          LeafSettings.class };
        Object args[] = {
          new Integer(matchWidth),
          new Integer(matchHeight),
          images,
          sounds,
          (LeafSettings)settings };

        game = (LeafGame)(LeafApp.loader.loadObject(name,argsClass,args));
        return game;
      } else {
        String regname = Application.getRegistrationName();

        // The message depends on the case: a registered copy is told either that its registration
        // is a duplicate or that the games folder may be misplaced, and an unregistered copy is
        // told to register.
        if (regname != null && !regname.equals("")) {
          if (((LeafSettings)settings).getDupReg())
            MessageDialog.showMessage("This program is using a duplicate " +
                                      "registration.",
                                      "Please register this program " +
                                      "separately.", this);
          else
            MessageDialog.showMessage("The game " + name +
                                      " is not available!",
                                      "Is the Games folder in the right " +
                                      "place? Check the Games Folder " +
                                      "Location in the settings.", this);
        } else {
          MessageDialog.showMessage("The game " + name +
                                    " is not available!",
                                    "This program must be registered to " +
                                    "play this game.", this);
        }

        // After the message, a disabled base game is returned so setupGame still has a game to
        // start and hand to the panels.
        LeafGame aGame = new LeafGame(matchWidth, matchHeight,
                                      images, sounds,
                                      (LeafSettings)settings);
        aGame.disable();
        return aGame;
      }
    } else {
      return new LeafGame(matchWidth, matchHeight,
                          images, sounds,
                          (LeafSettings)settings);
    }
  }

  protected void setupImages() {
    // windows that start together share the images that the first one processes
    synchronized (LeafWindow.class) {
      if (images == null) {
        images = processImages(tempImages);
        for (int i = 0; i < tempImages.length; i++)
          tempImages[i] = null;
        // Waits for the processed images to finish loading so painting does not start on partial
        // images; an interrupt just ends the wait.
        tracker = new MediaTracker(this);
        for (int i = 0; i < images.length; i++)
          tracker.addImage(images[i], 0);
        try {
          tracker.waitForAll();
        } catch (InterruptedException e) {
        }
      }
    }
  }

  public void setLeafSettings(LeafSettings aSettings) {
    ((LeafSettings)settings).antiAliasing = aSettings.antiAliasing;
    ((LeafSettings)settings).quality = aSettings.quality;
    theMatchPanel.setAntiAliasing(aSettings.antiAliasing);
    theMatchPanel.setRenderQuality(aSettings.quality);
    theStatusPanel.setAntiAliasing(aSettings.antiAliasing);
    theStatusPanel.setRenderQuality(aSettings.quality);
  }

  /**
   * The new game comes from settings' loadGameName when start calls setupGame, not from the
   * argument.
   */
  public void loadGame(String gameName) {
    stop();
    removeGame();
    // start sets up the new game and runs a new loop thread; stop has already nulled the old
    // thread, so the old loop exits on its next check.
    start();
  }

  protected void removeGame() {
    theGame = null;
    if (((LeafSettings)settings).client != null)
      ((LeafSettings)settings).client.setGame(null);
    theMatchPanel.setGame(null);
    theMatchPanel.repaint();
    theStatusPanel.setGame(null);
    theStatusPanel.repaint();
  }

  public void init() {
    // Integer division gives 62 ms for the default 16 fps; fps of zero or less falls back to 100
    // ms.
    delay = (fps > 0) ? (1000 / fps) : 100;

    LeafGameSettingsDialog dialog = new
      LeafGameSettingsDialog((LeafSettings)settings,
                             this,
                             getTitle(),
                             false);
    dialog.center();
    // The dialog is non-modal (last argument false), so init returns while it is still shown.
    dialog.setVisible(true);
  }

  synchronized public void dispose() {
    // While switching to or from full screen the window is disposed only to be rebuilt, so the
    // game, loop and network link are kept.
    if (!switchingScreen) {
      stayOpen = false;
      stop();
      ((LeafSettings)settings).disconnect();
      ((LeafSettings)settings).removeActionListener(this);
    }
    super.dispose();
  }

  public Image[] processImages(Image[] aImages) {
    MediaTracker aTracker = new MediaTracker(this);
    Image[] processedImgs;
    Image srcImg;
    int current;

    // All source images are loaded before filtering, since filterImage reads the mask's width and
    // height.
    for (int i = 0; i < aImages.length; i++)
      aTracker.addImage(aImages[i], 0);
    try {
      aTracker.waitForAll();
    } catch (InterruptedException e) {
    }

    //process images for drawing in game
    processedImgs = new Image[Res.FINAL + 1];
    current = 0;
    // Source images are used in pairs from PROCESSI up to PROCESSF, each image masked by the one
    // after it, giving one processed image per pair.
    for (int i = Res.PROCESSI; i < Res.PROCESSF; i += 2) {
      processedImgs[current] = filterImage(aImages[i],
                                           aImages[i + 1]);
      // Results that land in the LEAFI to LEAFF range are replaced by three tints, green, yellow
      // and red, of the masked image, so current moves by three for those pairs and by one for the
      // rest.
      if (current >= Res.LEAFI && current <= Res.LEAFF) {
        //3 copies of image for right, ok, and wrong
        srcImg = processedImgs[current];
        processedImgs[current] = filterImage(srcImg, Color.green);
        current++;
        processedImgs[current] = filterImage(srcImg, Color.yellow);
        current++;
        processedImgs[current] = filterImage(srcImg, Color.red);
        current++;
      } else {
        current++;
      }
    }
    // Source images 8 through 11 follow the filtered ones unchanged.
    for (int i = 8; i <= 11; i++) {
      processedImgs[current] = aImages[i];
      current++;
    }

    return processedImgs;
  }

  public Image filterImage(Image srcImage, Image maskImage) {
    int width = maskImage.getWidth(this),
        height = maskImage.getHeight(this);
    // The mask is applied over its own full size from the top-left corner.
    ImageFilter filter = new MaskFilter(maskImage,0,0,width,height);
    ImageProducer producer = new FilteredImageSource(srcImage.getSource(),
                                                     filter);
    return createImage(producer);
  }

  public Image filterImage(Image srcImage, Color aColor) {
    ImageFilter filter = new ColorFilter(aColor);
    ImageProducer producer = new FilteredImageSource(srcImage.getSource(),
                                                     filter);
    return createImage(producer);
  }

  public void start() {
    // Lowers the priority of the thread calling start; the loop thread created below is separate.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

    // In auto-server mode, waits in 5 second naps until a running auto-broadcast thread clears its
    // flag, so a new game is not set up while one is pending.
    while (((GameSettings)settings).autoServer &&
           ((GameSettings)settings).server.autoBroadcastThreadRunning) {

      try { Thread.currentThread().sleep(5000); }
      catch (InterruptedException e) { }
    }
    setupGame();
    // A thread is only created when none exists, which after stop is always the case since stop
    // nulls it.
    if (theThread == null) {
      theThread = new Thread(this);
    }
    theThread.start();
  }

  public void stop() {
    theThread = null;
  }

  public void run() {
    mainLoop();
  }

  public void mainLoop() {
    long startTime = System.currentTimeMillis(), timeWasted;
    // Starting one below the current count makes the first running pass broadcast a STEP right
    // away.
    int oldIterations = theGame.iterations - 1;
    boolean skipFrame = false;

    if (((GameSettings)settings).isServer)
      ((GameSettings)settings).server.flushBuffer();
    // The loop ends once stop or a new start replaces theThread, so clearing the field is what
    // stops the thread.
    while (Thread.currentThread() == theThread) {
      if (((GameSettings)settings).isServer &&
          theGame != null) {

        // A STEP is broadcast once per new iteration while running; otherwise an auto server may
        // start an auto-broadcast, but only when none is already running.
        if (oldIterations < theGame.iterations &&
            theGame.getStatus() == Game.RUNNING) {

          oldIterations = theGame.iterations;
          ((GameSettings)settings).server.broadcastWithBuffer(
            LeafProtocol.STEP,
            (LeafProtocol.STEP + " " + theGame.iterations));

        } else if (((GameSettings)settings).autoServer &&
                   !((GameSettings)settings).server.autoBroadcastThreadRunning
                   && theThread != null) {

          autoBroadcast();
        }
      }

      // noRepaint only takes effect for an auto server; other windows always draw.
      if (!((GameSettings)settings).autoServer || !noRepaint) {
        if (fullscreen) {
          if (!skipFrame)
            renderFullscreen();
        } else {
          theMatchPanel.repaint();
          // The status panel is redrawn only after a game step or while the game is not running,
          // and the step flag is reset so the same step is not redrawn again.
          if (theGame != null &&
              (theGame.stepped ||
               theGame.getStatus() != Game.RUNNING)) {

            theStatusPanel.repaint();
            theGame.stepped = false;
          }
        }
      }

      try {
        // Frame times are kept on a fixed schedule from the first frame; for example with a 62 ms
        // delay, a pass that ends 80 ms after its slot gives timeWasted of -18, so there is no
        // sleep and the next full-screen render is skipped to catch up.
        startTime += delay;
        timeWasted = startTime - System.currentTimeMillis();
        skipFrame = (timeWasted < 0);
        Thread.sleep(Math.max(0, timeWasted));
      }
      catch (InterruptedException e) {
        // An interrupt ends the loop as well.
        break;
      }
    }
  }

  public void autoBroadcast() {
    AutoBroadcastThread t = null;

    // Each status gets its own follow-up message: INTRODUCING starts the game with RUNGAME, PAUSED
    // resumes at the current iteration, and COMPLETED loads a new game; every one is sent by a
    // thread built with a 5000 value, and any other status starts nothing.
    switch(theGame.getStatus()) {
      case Game.INTRODUCING:
        t = new AutoBroadcastThread(5000,
                                    theGame.getStatus(),
                                    LeafProtocol.RUNGAME,
                                    LeafProtocol.RUNGAME + " 8 LeafGame 0 0 ",
                                    ((GameSettings)settings).server,
                                    theGame);

        break;
      case Game.PAUSED:
        t = new AutoBroadcastThread(5000,
                                    theGame.getStatus(),
                                    LeafProtocol.RESUME,
                                    LeafProtocol.RESUME + " " + theGame.iterations,
                                    ((GameSettings)settings).server,
                                    theGame);

        break;
      case Game.COMPLETED:
        t = new AutoBroadcastThread(5000,
                                    theGame.getStatus(),
                                    LeafProtocol.LOADGAME,
                                    LeafProtocol.LOADGAME + " 8 LeafGame 0 0 ",
                                    ((GameSettings)settings).server,
                                    theGame);

        break;
    }

    if (t != null) {
      ((GameSettings)settings).server.autoBroadcastThreadRunning = true;
      t.start();
    }
  }

  synchronized public void renderFullscreen() {
    BufferStrategy myStrategy = fullscreenFrame.getBufferStrategy();
    Graphics g = null;
    try {
      g = myStrategy.getDrawGraphics();
      if (g != null) {
        g.setColor(Color.black);
        // Clears the whole full-screen frame before the match panel paints its area.
        g.fillRect(0, 0, fullscreenFrame.getWidth(),
                         fullscreenFrame.getHeight());
        theMatchPanel.paintComponent(g);
        // Overlays and the buffer flip happen only after a game step or while the game is not
        // running.
        if (theGame != null &&
            (theGame.stepped ||
              theGame.getStatus() != Game.RUNNING)) {
          Dimension o = theMatchPanel.getOffset();
          Rectangle v = theMatchPanel.getVisible();
          int x = o.width + 5,
              y = o.height - 5,
              w = 125;
          Color oldColor = g.getColor();
          int oldAlpha = Game.getAlpha();

          if (fullScreenChatBnds == null) {
            // The chat area sits 5 pixels below the visible match area and fills the rest of the
            // frame height; for example with a 1024 pixel frame, an offset height of 64 and a
            // visible height of 640, it starts at y 709 and is 320 high.
            fullScreenChatBnds =
              new Rectangle(o.width + 5,
                            o.height + v.height + 5,
                            v.width - 10 + 2,
                            fullscreenFrame.getHeight() - o.height - v.height);
            theMatchPanel.setFullScreenChatBnds(fullScreenChatBnds);
          }
          if (propellerBnds == null) {
            // A 125 wide, 64 high box ending 5 pixels above the match area, placed with its right
            // edge at the frame's horizontal center.
            propellerBnds =
              new Rectangle(fullscreenFrame.getWidth()/2 - w,
                            o.height - 69,
                            w,
                            69 - 5);
            theMatchPanel.setPropellerBnds(propellerBnds);
          }
          g.setColor(Color.white);
          // Overlays are drawn at full opacity, and the old alpha and color are put back
          // afterwards.
          Game.setAlpha(255);
          theStatusPanel.drawRunningInfo(g,
                                       o.width + v.width - w - 5,
                                       y,
                                       w, 14);
          y = theStatusPanel.drawPlayers(g, x, y, w, Entity.SOUTH, true);
          y = theStatusPanel.drawPlayerInfo(
            g,
            fullscreenFrame.getWidth()/2 - w,
            o.height - 69);
          y = o.height + v.height + 5;
          g.setColor(Color.red);
          // As a compound assignment, y is read before the call, so adding the result minus y
          // leaves y equal to the value drawMessageBuffer returns; the chat area then starts
          // there.
          y += theMatchPanel.drawMessageBuffer(g,
                                               o.width + 5,
                                               y,
                                               v.width - 10, 12, Entity.NORTH) - y;
          g.setColor(Color.white);
          theChatPanel.drawMessageArea(g,
                                       o.width + 5,
                                       y,
                                       v.width - 10,
                                       fullscreenFrame.getHeight() - y - 5, Entity.NORTH);
          g.setColor(oldColor);
          Game.setAlpha(oldAlpha);
          myStrategy.show();
          theGame.stepped = false;
        }
      }
    } catch(Exception e) {
      //skip this frame if drawing fails
    } finally {
      if (g != null)
        g.dispose();
    }
  }

  protected void setAsFrontWindow() {
    frontWindow = this;
  }

  public void actionPerformed(ActionEvent e) {
    // Commands are matched by prefix, so any command starting with "LOADGAME" reloads the game
    // named in settings.
    if (e.getActionCommand().startsWith("LOADGAME")) {
      loadGame(((LeafSettings)settings).loadGameName);
    } else if (e.getActionCommand().startsWith("About Leaf")) {
      theMatchPanel.showAbout = true;
      // Opening About also asks the game to pause by sending PAUSE with the current iteration
      // through the client.
      if (theGame != null &&
          ((GameSettings)settings).client != null) {
        ((GameSettings)settings).client.send(
         (LeafProtocol.PAUSE + " " + theGame.iterations));
      }
    } else if (e.getActionCommand().startsWith("End match")) {
      ((GameSettings)settings).server.broadcast(
        LeafProtocol.ALLCOMPLETED,
        (LeafProtocol.ALLCOMPLETED + " 0 0 0 " +
         theGame.iterations));

    } else if (e.getActionCommand().startsWith("Settings")) {
      // Marks this window as the one whose settings are being edited before the default handling
      // opens them.
      frontWindow = this;
      super.actionPerformed(e);
    } else if (e.getActionCommand().startsWith("Repaint")) {
      // Toggles whether an auto server draws frames in mainLoop.
      noRepaint = !noRepaint;
    } else {
      super.actionPerformed(e);
    }
  }

  /**
   * Makes whichever Leaf window is activated the front window.
   */
  static class LeafWindowAdapter
    extends WindowAdapter {

    private final LeafWindow window;

    LeafWindowAdapter(LeafWindow window) {
      this.window = window;
    }

    public void windowActivated(WindowEvent e) {
      window.setAsFrontWindow();
    }

  }

}
