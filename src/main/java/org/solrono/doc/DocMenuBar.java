/*
 * Builds the standard File and Edit menus for a document window and routes each item's action
 * events to one listener. Items use the platform menu-shortcut modifier, so Save is Ctrl+S on most
 * systems and Cmd+S on macOS, and Quit is left out on macOS. Each bar set up through
 * setupInterface joins a shared static list, and dispose removes it from that list.
 */
package org.solrono.doc;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.solrono.application.Application;

public class DocMenuBar extends JMenuBar {
	protected JMenu file, edit;
	protected JMenuItem fileNew, fileOpen, fileClose;
	protected JMenuItem fileSave, fileSaveAs, fileQuit;
	protected JMenuItem editSettings;

	protected ActionListener listener;

	protected static Vector menubars;

	/**
	 * Builds no menus: setupInterface must be called later, or the bar stays empty and is not
	 * registered.
	 */
	public DocMenuBar() {}

	public DocMenuBar(ActionListener aListener) {
		setupInterface(aListener);
	}

	public void setupInterface(ActionListener aListener) {
		// The listener must be stored before the menus are created, since each create method
		// attaches it at creation time.
		listener = aListener;

		setupFileMenu();
		setupEditMenu();

		if (menubars == null) // first menubar
			menubars = new Vector();
		menubars.add(this);
	}

	public void setupFileMenu() {
		file = new JMenu("File",true);
		file.setMnemonic('F');

		fileNew = createAccMenuItem("New",KeyEvent.VK_N);
		fileOpen = createAccMenuItem("Open...",KeyEvent.VK_O);
		fileClose = createAccMenuItem("Close",KeyEvent.VK_W);
		fileSave = createAccMenuItem("Save",KeyEvent.VK_S);
		fileSaveAs = createMenuItem("Save As...");
		fileQuit = createMenuItem("Quit");

		add(file);
		file.add(fileNew);
		file.add(fileOpen);
		file.add(fileClose);
		file.addSeparator();
		file.add(fileSave);
		file.add(fileSaveAs);

		if (!Application.MACOSX) {
			file.addSeparator();
			file.add(fileQuit);
		}
	}

	public void setupEditMenu() {
		edit = new JMenu("Edit",true);
		edit.setMnemonic('E');

		editSettings = createMenuItem("Settings...");

		add(edit);
		edit.add(editSettings);
	}

	protected JMenuItem createMenuItem(String name) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(listener);
		return item;
	}

	protected JMenuItem createMenuItem(String name, int mnemonic) {
		JMenuItem item = new JMenuItem(name,mnemonic);
		item.addActionListener(listener);
		return item;
	}

	protected JCheckBoxMenuItem createCheckBoxMenuItem(String name) {
		return createCheckBoxMenuItem(name,false);
	}

	protected JCheckBoxMenuItem createCheckBoxMenuItem(String name,
							   int accelerator) {
		JCheckBoxMenuItem item = createCheckBoxMenuItem(name,false);
		// The key is combined with the platform menu modifier, as in createAccMenuItem.
		item.setAccelerator(KeyStroke.getKeyStroke
				    (accelerator,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		return item;
	}

	protected JCheckBoxMenuItem createCheckBoxMenuItem(String name,
							   boolean selectionState) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(name,selectionState); 
		item.addActionListener(listener);
		return item;
	}

	protected JMenuItem createAccMenuItem(String name, int accelerator) {
		// The accelerator key code also serves as the mnemonic, so Open gets both the O shortcut
		// and an underlined O.
		JMenuItem item = createMenuItem(name,accelerator);
		item.setAccelerator(KeyStroke.getKeyStroke
				     (accelerator,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		return item;
	}
	
	public static void dispose(DocMenuBar aMenuBar) {
		menubars.removeElement(aMenuBar);
	}
}
