/*
 * Starts the application and holds the resources all windows share: one image array, one sound
 * array and static settings loaded at construction and handed to each new window. A class loader
 * rooted at the game directory is created and passed to EntityVector, and start loads each
 * *Game.class file from that directory for registered users before the base start runs. The game
 * directory comes from the settings when that path exists, and otherwise from the startup argument
 * or the working directory. Settings changes are saved, copied into Sound's static flags and
 * pushed to the front window.
 */
import com.apple.eio.FileManager;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.solrono.application.Application;
import org.solrono.application.OnlineRegisterDialog;
import org.solrono.application.RegisterDialog;
import org.solrono.doc.DocWindow;
import org.solrono.doc.ErrorDialog;
import org.solrono.game.EntityVector;
import org.solrono.game.Sound;

public class LeafApp extends Application {

   /**
    * Created in the constructor and passed to EntityVector, so it must exist before any entities
    * are read.
    */
   public static GameClassLoader loader;
  
   protected static String appDir;

  /**
   * Base window size; the constructor adds room on platforms other than macOS or under Web Start.
   */
  protected int wWidth= 768;
  protected int wHeight= 666;
  
  protected Image images[];

  protected Sound sounds[];
  
  public static LeafSettings settings= new LeafSettings();
  
  public static String registerPath= "http://app.example/leaf/register.html";
  

  /**
   * Process-wide count, raised through addTimePlayed.
   */
  private static int timesPlayed= 0;

  public LeafApp() {
    setupAppIcon(getImage("icon.png"));
    images= loadImages();
    sounds= loadSounds();
    if (!MACOSX || WEBSTART) {
      wHeight+= 33;
      wWidth+= 10;
    }
    exitDelay= 500;
    // getGameDirectory reads appDir, so main must set it from the arguments before this
    // constructor runs.
    loader= new GameClassLoader(getGameDirectory(), getClass().getClassLoader());
    EntityVector.setClassLoader(loader);
  }
  
  protected void setupVersion() {
    version= "1.1.1";
  }

  protected void setupAppName() {
    name= "Leaf";
  }
  
  public void loadGames() {
    String curDirStr= getGameDirectory();
    File gameDir= new File(curDirStr);
    if (gameDir.exists() && gameDir.isDirectory()) {
      String regname= Application.getRegistrationName();
      // extra games are only loaded for registered users
      if ((regname== null) || regname.equals("")) {
        return;
      }
      
      String[] fileList= gameDir.list();
      for (int i=0; i < fileList.length; i++) {
        if (fileList[i].endsWith("Game.class")) {
          // Drops the six characters of ".class", so "PuzzleGame.class" is loaded as "PuzzleGame".
          String className= fileList[i].substring(0,fileList[i].length()-6);
          loader.loadGame(className);
        }
      }
    }
  }

  /**
   * Positions are fixed and each image sits beside its mask, so code that takes images by index
   * depends on this order.
   */
  public Image[] loadImages() {
    int numImages= 12;
    Image[] imgs= new Image[numImages];

    imgs[0]= getImage("arrow.gif");
    imgs[1]= getImage("arrowMask.gif");
    imgs[2]= getImage("camellia.gif");
    imgs[3]= getImage("camelliaMask.gif");
    imgs[4]= getImage("redwood.gif");
    imgs[5]= getImage("redwoodMask.gif");
    imgs[6]= getImage("longLeaf.gif");
    imgs[7]= getImage("longLeafMask.gif");
    imgs[8]= getImage("propeller.png");
    imgs[9]= getImage("butterfly.png");
    imgs[10]= getImage("chat.png");
    imgs[11]= getImage("grass.gif");
    
    return imgs;
    
  }

  /**
   * A stored directory is used only if it still exists; otherwise the default is <appDir>/Games/
   * with a trailing separator, and it is saved to the settings so later calls and saved prefs
   * reuse it.
   */
  public static String getGameDirectory() {
    if (!settings.gameDirectory.equals("") && (new File(settings.gameDirectory).exists())) {
      return settings.gameDirectory;
    }
    if (appDir== null) {
      appDir= System.getProperty("user.dir");
    }
    String gameDirectory= appDir+System.getProperty("file.separator")+"Games"+System.getProperty("file.separator");
    settings.gameDirectory= gameDirectory;
    return settings.gameDirectory;
  }

  public Image getImage(String imageName) {
    return super.getImage("Resources/"+imageName);
  }

  public Sound[] loadSounds() {
    int numSnds= 5;
    Sound[] snds= new Sound[numSnds];

    snds[0]= getSound("pop.aif");
    snds[1]= getSound("unpop.aif");
    snds[2]= getSound("trumpet.aif");
    snds[3]= getSound("air.aif");
    snds[4]= getSound("tada.aif");
    
    return snds;
  }

  /**
   * Any NullPointerException is reported as a missing file and gives null, so the array can hold
   * null entries, which Leaf's sound methods check for.
   */
  public Sound getSound(String clipName) {
    clipName= "Resources/"+clipName;
    try {
      return new Sound(getClass().getResource(clipName));
    } catch (NullPointerException e) {
      ErrorDialog.showError("Could not find the audio file: "+clipName, "This file might be misplaced!");
    }
    return null;
  }

  public final static void addTimePlayed() {
    timesPlayed++;
  }

  public final static int getTimesPlayed() {
    return timesPlayed;
  }

  public void start() {
    loadGames();
    super.start();
  }

  public void newWindow() {
    LeafWindow w= new LeafWindow(wWidth, wHeight, images, sounds);
    w.addActionListener(this);
    w.setLeafSettings(settings);
    w.init();
  }

  public void openWindow() {
   // The temporary frame only owns the dialog and is disposed afterwards; on cancel getFile is
   // null and no window opens.
   Frame owner= new Frame();
   FileDialog dialog= new FileDialog(owner, "Open:", FileDialog.LOAD);
   dialog.setVisible(true);
   if (dialog.getFile()!= null) {
      String fileName= dialog.getDirectory()+dialog.getFile();
      LeafWindow w= new LeafWindow(wWidth, wHeight, images, sounds, fileName);
      w.addActionListener(this);
      w.init();
    }
    owner.dispose();
  }

  public synchronized void removeHiddenWindows() {
    // Runs backwards so removing an element does not shift the windows still to be checked. Every
    // window is cast to LeafWindow, and hidden ones marked stayOpen are kept.
    for (int i= DocWindow.wVector.size()-1; i>= 0; i--) {
      if (!((DocWindow)DocWindow.wVector.get(i)).isShowing() && !((LeafWindow)DocWindow.wVector.get(i)).stayOpen) {
        ((DocWindow)DocWindow.wVector.get(i)).removeActionListener(this);
        DocWindow.wVector.removeElementAt(i);
      }
    }
  }

  public void handleAbout() {
    if (LeafWindow.frontWindow!= null) {
      LeafWindow.frontWindow.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "About Leaf"));
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().startsWith("Send Feedback")) {
      (new FeedbackDialog("")).setVisible(true);
    } else if (e.getActionCommand().startsWith("Settings")) {
      (new LeafSettingsDialog(settings, this, "Settings", false)).setVisible(true);
    } else if (e.getActionCommand()== "Enter Registration...") {
      if (WEBSTART) {
        (new OnlineRegisterDialog(registerPath, "Please enter your registration for "+name+":", this, true)).setVisible(true);
      } else {
        (new RegisterDialog("Please enter your registration for "+name+":", this, true)).setVisible(true);
      }
    } else {
      super.actionPerformed(e);
    }
  }


  protected void setPrefFileInfo(File theFile) throws IOException {
    if (MACOSX) {
      // file type 'pref', creator 'LeAf'
      FileManager.setFileTypeAndCreator(theFile.getPath (), 0x70726566, 0x4c654166);
    }
  }

  /**
   * The prefs are written as soon as settings change, and the sound flags are updated before the
   * front window gets the new settings.
   */
  public void setSettings(LeafSettings aSettings) {
    settings= aSettings;
    writePrefs();
    Sound.loopSounds= settings.playMusic;
    Sound.playSounds= settings.sounds;
    if (LeafWindow.frontWindow!= null) {
      LeafWindow.frontWindow.setLeafSettings(aSettings);
    }
  }


  protected void writeSettings(DataOutputStream fout) throws IOException {
    settings.write(fout);
  }

  protected void readSettings(DataInputStream fin) throws IOException {
    // Replaces the shared settings object, so any holder of the old one keeps stale values.
    settings= new LeafSettings();
    settings.read(fin);
    Sound.loopSounds= settings.playMusic;
    Sound.playSounds= settings.sounds;
  }

  
  /**
   * Writes an int length and then two bytes per char: "ab" takes 4+4 bytes. readString reads the
   * same layout back one char at a time.
   */
  public static void writeString(RandomAccessFile fout, String str) throws IOException {
    fout.writeInt(str.length());
    fout.writeChars(str);
  }

  public static String readString(RandomAccessFile fin) throws IOException {
    int length= fin.readInt();
    String buffer= "";
    for (int i=0; i < length; i++) {
      buffer+= fin.readChar();
    }
    return buffer;
  }
  
  public static void main(String[] args) {
    // The comparison is on the version strings, character by character; older versions see the
    // error and the process exits once the dialog closes.
    if (System.getProperty("java.version").compareTo("1.1.3") < 0) {
      ErrorDialog error= new ErrorDialog("Leaf "+version+" requires versions of Java 1.1 and higher.");
      error.setVisible(true);
      while (error.isVisible()) {}
      System.exit(0);
    }


    boolean argsExist= (args!= null && args.length!= 0);
    // The first argument sets the application and preferences folder, and it must be set before
    // the constructor uses it.
    if (argsExist) {
      appDir= args[0];
      prefPath= appDir+System.getProperty("file.separator");
    }
    
    LeafApp application= new LeafApp();
    application.start();
  }
}
