/*
 * Starts the application, opens a second window with the New command and closes it with Close,
 * checking the static window list after each step.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import org.solrono.doc.DocWindow;

/** Game > New opens a window through the application's run loop, Game > Close takes it away. */
class WindowsTest {

	@Test
	void newOpensAWindowAndCloseRemovesIt() throws Exception {
		new LeafApp().start();
		Ui.waitFor("the first window", () -> DocWindow.wVector.size() == 1);
		LeafWindow first = (LeafWindow) DocWindow.wVector.get(0);
		Match.dialogOf(first);
		// invokeAndWait runs the command on the event thread and blocks until it returns; the
		// window count is then polled rather than read at once.
		SwingUtilities.invokeAndWait(() -> first.actionPerformed(new ActionEvent(first, ActionEvent.ACTION_PERFORMED, "New")));
		Ui.waitFor("a second window", () -> DocWindow.wVector.size() == 2);
		LeafWindow second = (LeafWindow) DocWindow.wVector.get(1);
		Match.dialogOf(second);
		SwingUtilities.invokeAndWait(() -> second.actionPerformed(new ActionEvent(second, ActionEvent.ACTION_PERFORMED, "Close")));
		Ui.waitFor("the second window gone", () -> DocWindow.wVector.size() == 1);
		// Close must have removed the second window only.
		assertSame(first, DocWindow.wVector.get(0));
	}
}
