/*
 * A mail dialog with a fixed recipient that sends feedback. The recipient field is filled in and
 * locked, and the preset message is shown for editing. Pressing send checks the sender address and
 * disables the button. It then mails a message whose subject starts with the application name and
 * whose body is the preset message followed by the area's text.
 */
import java.awt.event.ActionEvent;

import org.solrono.application.Application;
import org.solrono.doc.ErrorDialog;
import org.solrono.doc.MailDialog;
import org.solrono.doc.MailMessage;

/** Mail dialog for sending feedback. Whatever text is set into message is sent along with the mail writer's comments */
public class FeedbackDialog extends MailDialog {
	protected String to = "feedback@mail.example";
	protected String message = "";

	public FeedbackDialog(String aMessage) {
		super("Send Feedback", false, "smtp.mail.example");
		message = aMessage;
		messageArea.setText(message);
		toField.setText(to);
		toField.setEnabled(false);
		topCenter();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == sendButn) {
			try {
				String from = fromField.getText();
				if (!validEmailAddress(from))
					throw new Exception("Please enter a valid email address!");
				// Disabled before sending so a second click cannot start another send. On success
				// it stays disabled.
				sendButn.setEnabled(false);
				MailMessage mailer = new MailMessage(to, from, Application.name + ": " + subjectField.getText(), message + "\n" + messageArea.getText());
				sendMail(mailer);
			} catch (Exception ex) {
				sendButn.setEnabled(true);
				// This address hint is shown for any exception, including ones thrown by sendMail.
				ErrorDialog.showMessage(ex.getMessage(), "A valid email address has the following form: user@host.com", null);
			}
		} else
			super.actionPerformed(e);
	}

}
