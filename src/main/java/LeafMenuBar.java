import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.solrono.application.Application;
import org.solrono.doc.DocMenuBar;

public class LeafMenuBar extends DocMenuBar {
		// Game file menu items:
	protected JMenuItem fileEnd;

		// View menu items:
	protected JMenu view;
	protected JMenuItem viewFullScreen;
	protected JCheckBoxMenuItem viewRepaint;

		// Help file menu items:
 	protected JMenu help;
	protected JMenuItem helpRegister;
 	protected JMenuItem helpFeedback;
	protected JMenuItem helpAbout;

		// Whether to show file menu options.
	protected boolean showFileOptions = true;

		// Constructors:
	public LeafMenuBar(ActionListener aListener) {
		super(aListener);
	}

        	// Whether to show the fileOptions for this document.
    public LeafMenuBar(ActionListener aListener, boolean fileOptions) {
       	// Assigned before setupInterface runs, so the file, view and help menus all honour it.
       	showFileOptions = fileOptions;
        setupInterface(aListener);
	}

		// Sets up all menus.
	public void setupInterface(ActionListener aListener) {
		super.setupInterface(aListener);
		setupViewMenu();
		setupHelpMenu();
	}

		// Game file menu:
	public void setupFileMenu() {
		file = new JMenu("Game", true);
		file.setMnemonic('G');
		fileNew = createAccMenuItem("New", KeyEvent.VK_N);
		fileEnd = createAccMenuItem("End match", KeyEvent.VK_E);
		fileClose = createAccMenuItem("Close", KeyEvent.VK_W);
		fileQuit = createMenuItem("Quit");

		add(file);
		file.add(fileNew);
		file.add(fileEnd);
		file.add(fileClose);
		// Quit is left out on macOS and whenever file options are hidden.
		if (!Application.MACOSX && showFileOptions) {
			file.addSeparator();
			file.add(fileQuit);
		}
	}

		// Enables the server options.
	public void setServerOptionsEnabled(boolean enabled) {
		fileEnd.setEnabled(enabled);
	}

		// View menu:
	public void setupViewMenu() {
		// Without file options there is no View menu. view stays null, so addViewRepaint returns
		// false.
		if (!showFileOptions) return;

		view = new JMenu("View", true);
		viewFullScreen = createMenuItem("Full-Screen");
		viewFullScreen.setMnemonic(KeyEvent.VK_F1);
		view.add(viewFullScreen);
		add(view);
	}

		// Adds the Repaint check box to the view menu, if not already added.
	public boolean addViewRepaint() {
		// Adds the box at most once, starting checked. Returns true only when it was added now.
		if (view != null && viewRepaint == null) {
			viewRepaint = createCheckBoxMenuItem("Repaint", KeyEvent.VK_P);
			viewRepaint.setState(true);
			view.add(viewRepaint);
			return true;
		} else return false;
	}

		// Help menu:
	public void setupHelpMenu() {
		help = new JMenu("Help", true);
		// Register and feedback items are always created but attached only when file options are
		// shown.
		helpRegister = createAccMenuItem("Enter Registration...", KeyEvent.VK_R);
		helpFeedback = createAccMenuItem("Send Feedback...", KeyEvent.VK_F);

		if (showFileOptions) {
			help.add(helpRegister);
			help.add(helpFeedback);
		}
		// About is shown everywhere except macOS with file options shown.
		if (!Application.MACOSX || !showFileOptions) {
			helpAbout = createMenuItem("About Leaf");
			help.addSeparator();
			help.add(helpAbout);
		}
		add(help);
	}
}
