/*
 * Sends feedback and a bug report through the program's dialogs, then reads the mail log that the
 * stub mail sink writes. Each message is found by a subject made unique with System.nanoTime.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import org.solrono.doc.BugDialog;
import org.solrono.doc.ErrorDialog;

/** Feedback and bug reports reach the mail server (stubs/start's sink writes stubs/run/mail.log). */
class MailTest {

	/**
	 * A missing or unreadable log counts as empty, so the waits keep polling until the sink has
	 * written.
	 */
	static String mailLog() {
		try {
			return new String(Files.readAllBytes(Paths.get("stubs/run/mail.log")));
		} catch (Exception e) {
			return "";
		}
	}

	@BeforeAll
	static void start() {
		// Constructs LeafApp once before any test, so the application's setup has run before the
		// dialogs are built.
		new LeafApp();
	}

	@Test
	void feedbackArrivesAndAFromWithoutAtIsRefused() throws Exception {
		String subject = "test " + System.nanoTime();
		FeedbackDialog refused = new FeedbackDialog("");
		// Field 1 holds the sender's address and field 2 the subject. An address without an at
		// sign is refused before any mail is sent.
		Ui.field(refused, 1).setText("nobody");
		Ui.field(refused, 2).setText("refused " + subject);
		SwingUtilities.invokeLater(() -> Ui.button(refused, "Send").doClick());
		assertTrue(Ui.answer("OK").contains("valid email address"));

		FeedbackDialog feedback = new FeedbackDialog("");
		Ui.field(feedback, 1).setText("player@example.org");
		Ui.field(feedback, 2).setText(subject);
		Ui.parts(feedback, javax.swing.JTextArea.class).get(0).setText("The leaves are green.");
		Ui.button(feedback, "Send").doClick();
		Ui.waitFor("the feedback mail", () -> mailLog().contains("Subject: Leaf: " + subject));
		assertTrue(mailLog().contains("The leaves are green."));
		// Confirms that the refused attempt never reached the sink, even though it used the same
		// subject stem.
		assertFalse(mailLog().contains("refused " + subject));

		FeedbackDialog rejected = new FeedbackDialog("");
		// A From field with two addresses gets a refusal on sending. Afterwards Send must be
		// enabled again and the dialog must still be displayable, not disposed.
		Ui.field(rejected, 1).setText("ann@example.org, bob@example.org");
		rejected.setVisible(true);
		SwingUtilities.invokeLater(() -> Ui.button(rejected, "Send").doClick());
		assertTrue(Ui.answer("OK").contains("refused"));
		Ui.waitFor("Send enabled again", () -> Ui.button(rejected, "Send").isEnabled());
		assertTrue(rejected.isDisplayable());
		rejected.dispose();
	}

	@Test
	void reportABugOnAnErrorDialogArrives() throws Exception {
		String problem = "test problem " + System.nanoTime();
		// showError runs later on the event thread. Its Report a Bug button opens a BugDialog
		// whose Send mails the problem text.
		SwingUtilities.invokeLater(() -> ErrorDialog.showError(problem));
		Ui.answer("Report a Bug");
		BugDialog bug = Ui.window(BugDialog.class);
		Ui.field(bug, 1).setText("tester@example.org");
		Ui.button(bug, "Send").doClick();
		Ui.waitFor("the bug report", () -> mailLog().contains(problem));
		assertTrue(mailLog().contains("Subject: Bug Report"));
	}
}
