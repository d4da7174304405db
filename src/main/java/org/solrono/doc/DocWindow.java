/*
 * Provides a base document window that owns a DocSettings object and saves and loads it as a
 * binary file. It asks whether to save unsaved changes on close and can move its content into an
 * exclusive full-screen frame. Constructors register the window in wVector, pick a name, then call
 * setupSettings before setupInterface, so subclasses can replace the settings and menu bar through
 * those hooks. actionPerformed handles file commands itself and forwards the rest to listeners
 * added with addActionListener. The dirty and saved flags decide whether saving needs a file
 * dialog and whether closing needs a prompt.
 */
package org.solrono.doc;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

public class DocWindow extends JFrame implements ActionListener {

	protected int wWidth = 275, wHeight = 325;

	protected DocMenuBar mb;

	protected ActionListener actionListener;

	/**
	 * Every constructed window is added here, and the list's size at construction numbers untitled
	 * windows, so the third window is named Untitled 3 and the first plain Untitled.
	 */
	public static Vector wVector = new Vector();

	protected GridBagLayout gridBag;
	protected GridBagConstraints c;

	public static boolean inApplet = false;

	// Full-Screen Mode Variables
	public boolean fullscreen;
	protected GraphicsDevice device;
	/**
	 * Set only around the dispose call that hides this window when entering full screen, so that
	 * dispose skips the save prompt and listener notification.
	 */
	protected boolean switchingScreen = false;
	protected JFrame fullscreenFrame;

	// Doc Settings Variables
	protected DocSettings settings; // derived classes should subclass DocSettings, too
	protected boolean dirty = false, saved = false;
	public String name; //filename
	public File directory;

	public DocWindow() {
		wVector.add(this);
		name = "Untitled";
		if (wVector.size() > 1)
			name += " "+wVector.size();
		setupSettings();
		setupInterface();
	}

	public DocWindow(int width, int height)	{
		wVector.add(this);
		name = "Untitled";
		if (wVector.size() > 1)
			name += " "+wVector.size();
		wWidth = width; wHeight = height;
		setSize(wWidth,wHeight);
		center();
 		setupSettings();
		setupInterface();
	}

	public DocWindow(int width, int height, String fileName) {
		this(width,height,new File(fileName));
	}

	public DocWindow(int width, int height, File file) {
		wVector.add(this);
		name = file.getName();
		directory = file.getParentFile();
		wWidth = width; wHeight = height;
		setSize(wWidth,wHeight);
		setupSettings();
		setupInterface();
		// A failed read leaves saved false, so the next Save goes through the Save As dialog
		// instead of overwriting the file; dirty is cleared either way.
		saved = readFile(file);
		dirty = false;
	}

	public void setupSettings() { // derived classes should set the settings to a subclass.
		settings = new DocSettings();
	}

	public void setupInterface() {
		setupLayout();
		setupMenuBar();
		setupTitle();
		setupWindow();
		fullscreen = false;
	}

	public void setupLayout() {
		gridBag = new GridBagLayout();
		getContentPane().setLayout(gridBag);
		c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridwidth = GridBagConstraints.REMAINDER;
	}

	public void setupMenuBar() {
		mb = new DocMenuBar(this); // derived classes should set a subclass
		setJMenuBar(mb);
	}

	public void setupTitle() {
		setTitle(name);
	}

	public void setupWindow() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		addWindowListener(new DocWindowAdapter(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public boolean setupFullScreen() {
		return setupFullScreen(new JFrame());
	}

	public boolean setupFullScreen(JFrame w) {
		if (!setupGraphicsDevice())
			return false;
		if (!device.isFullScreenSupported())
			return false;
		fullscreen = true;
		fullscreenFrame = w;
		try {
			if (isShowing()) {
				switchingScreen = true;
				dispose();
				switchingScreen = false;
			}
			setupFullScreenInterface(w);
			w.setUndecorated(true);
			w.setIgnoreRepaint(true);
			w.setResizable(false);
			device.setFullScreenWindow(w);
			int numBuffers = 2;
			w.createBufferStrategy(numBuffers);
			Graphics g = w.getBufferStrategy().getDrawGraphics();
			g.fillRect(0,0,w.getWidth(),w.getHeight());
			return true;
		} catch (Exception e) {
			// On failure full-screen mode is dropped and this window is shown again, so the user
			// keeps a usable window.
			ErrorDialog.showError(e,"Unable to switch to full-screen!",
					      "Check display settings.",
					      this);
			device.setFullScreenWindow(null);
			fullscreen = false;
			setVisible(true);
			return false;
		}
	}

	public void setupFullScreenInterface(JFrame f) {}

	public synchronized boolean restoreScreen() {
		fullscreen = false;
		// A null device means setupFullScreen never obtained one, so there is nothing to restore
		// and false is returned.
		if (device == null)
			return false;
		device.setFullScreenWindow(null);
		fullscreenFrame.dispose();
		pack();
		setVisible(true);
		return true;
	}

	protected boolean setupGraphicsDevice() {
		if (device == null) {
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			device = env.getDefaultScreenDevice();
		}
		return (device != null);
	}

	public void center() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();  
		int w = getSize().width;
		int h = getSize().height;
		// Places the window mid-screen: a 275 by 325 window on a 1280 by 800 screen lands at (502,
		// 237), with the halves rounded down by integer division.
		int x = (d.width - w)/2;
		int y = (d.height - h)/2;
		setLocation(x,y);
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener,l);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener,l);
	}

	public void actionPerformed(ActionEvent e) { // Handle file menu stuff
		if (e.getActionCommand().equals("Close")) {
			dispose();
		} else if (e.getActionCommand().equals("Save")) {
			saveFile();
		} else if (e.getActionCommand().startsWith("Save As")) {
			saveFileAs();
		} else if (e.getActionCommand().startsWith("Full-Screen")) {
			if (fullscreen)
				restoreScreen();
			else
				setupFullScreen();
		} else if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}

	public static class DocWindowAdapter extends WindowAdapter {
		private final DocWindow window;

		public DocWindowAdapter(DocWindow window)
		{
			this.window = window;
		}

		public void windowClosing(WindowEvent evt)
		{
			window.dispose();
		}
	}

	public void setSettings(DocSettings aSettings) {
		settings = aSettings;
		dirty = true;
	}

	public DocSettings getSettings() {
		return settings;
	}

	public void saveFile() {
		// A document never written or read successfully goes through Save As; otherwise the known
		// file is rewritten, and dirty stays true if writing fails.
		if (!saved)
			saveFileAs();
		else if (name != null) {
			if (directory != null)
				dirty = !writeFile(new File(directory.getPath()+File.separator+name));
			else
				dirty = !writeFile(new File(name));
			saved = true;
		}
	}

	public void saveFileAs() {
		FileDialog dialog = new FileDialog(this,"Save As",FileDialog.SAVE);
		dialog.setFile(name);
		if (directory != null)
			dialog.setDirectory(directory.getPath());
		dialog.setVisible(true);
		// A null file means the dialog was cancelled, which leaves name, directory and flags
		// unchanged.
		if (dialog.getFile() != null) {
			name = dialog.getFile();
			// The extension hook runs before the path is built, so a subclass can add its suffix
			// to the chosen name.
			name = appendExtension(name);
			directory = new File(dialog.getDirectory());
			dirty = !writeFile(new File(directory.getPath()+File.separator+name));
			setTitle(name);
			saved = true;
		}
	}

	protected String appendExtension(String fileName) { // override
		return fileName;
	}

	public boolean writeFile(File fileout) { // override
		// try-with-resources closes the stream even when the settings fail to write; a failure is
		// shown to the user and reported as false.
		try (DataOutputStream fout = new DataOutputStream(new FileOutputStream(fileout))) {
			settings.write(fout);
		} catch (IOException e) {
			ErrorDialog.showError(e,"Problems writing file!",this);
			return false;
		}
		return true;
	}

	public boolean readFile(File filein) { // override
		try (DataInputStream fin = new DataInputStream(new FileInputStream(filein))) {
			settings.read(fin);
		} catch (IOException e) {
			ErrorDialog.showError(e,"Problems reading file!",this);
			return false;
		}
		return true;
	}

	protected void writeString(FileOutputStream fout, String theStr) {
		try {
			for (int i=0;i<theStr.length();i++)
				fout.write((byte) theStr.charAt(i));
		} catch(IOException e) {
			ErrorDialog.showError(e,"Problems writing string!",this);
		}
	}

	
	public synchronized void dispose() {
		if (switchingScreen) { super.dispose(); return; } // only leaving the window for full screen
		// The prompt is skipped inside an applet or when nothing changed. Choosing Save closes the
		// window only if the write succeeds, and Don't Save discards the changes.
		if (!inApplet && dirty) {
			GoAwayDialog dialog = new GoAwayDialog("Save changes to \""+name+"\" before closing?",this,true);
			dialog.setVisible(true);
			if (dialog.isCancel())
				return; // cancel closing operation
			else if (dialog.isSave()) {
				saveFile();
				if (dirty) // problems saving
					return;
			} // if not save, then discard 
		}
		// Once closing is settled, the menu bar leaves the shared list, the frame is released, and
		// listeners receive a DISPOSE action.
		DocMenuBar.dispose(mb);
		super.dispose();
		if (actionListener != null)
			actionListener.actionPerformed(new ActionEvent(this,
								       ActionEvent.ACTION_PERFORMED,
								       "DISPOSE"));
	}

}
