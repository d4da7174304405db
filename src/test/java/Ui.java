/*
 * Static helpers that tests call to find Swing windows and components, click buttons by their text
 * and pick a free local port. Window and message lookups go through waitFor, so they fail with an
 * AssertionError after the time limit instead of hanging.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Finds the program's windows and their parts, and answers its message dialogs. */
class Ui {

	/**
	 * Polls up to 300 times at 50 ms, about 15 seconds, then checks once more so that a condition
	 * which turned true during the last sleep still passes.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("waited in vain for " + what);
	}

	/**
	 * Depth-first: each component is added before its descendants, which fixes the index order
	 * that field relies on.
	 */
	static <T extends Component> List<T> parts(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component part : c.getComponents()) {
			if (type.isInstance(part))
				found.add(type.cast(part));
			if (part instanceof Container)
				found.addAll(parts((Container) part, type));
		}
		return found;
	}

	/**
	 * Returns the first match, comparing the text with surrounding spaces trimmed.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : parts(c, AbstractButton.class))
			if (b.getText().trim().equals(text))
				return b;
		throw new AssertionError("no button " + text);
	}

	static JTextField field(Container c, int index) {
		return parts(c, JTextField.class).get(index);
	}

	static <T extends Window> T window(Class<T> type) throws InterruptedException {
		List<T> found = new ArrayList<>();
		waitFor("a " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.add(type.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** Waits for a message dialog, presses its button and returns its message. */
	static String answer(String button) throws InterruptedException {
		List<JOptionPane> panes = new ArrayList<>();
		waitFor("a message dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					panes.addAll(parts((JDialog) w, JOptionPane.class));
			return !panes.isEmpty();
		});
		// Clicks in the first pane found; String.valueOf turns a null message into the text null.
		button(panes.get(0), button).doClick();
		return String.valueOf(panes.get(0).getMessage());
	}

	/**
	 * Port 0 lets the system choose; the socket is closed on return, so the port is free for the
	 * caller.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
