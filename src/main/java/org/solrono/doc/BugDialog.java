/*
 * Lets the user mail a bug report that carries a supplied error message. The recipient and subject
 * are fixed and uneditable, so only the sender and extra text are left to fill in.
 */
package org.solrono.doc;

import java.awt.event.ActionEvent;

import org.solrono.application.Application;

public class BugDialog extends MailDialog {
	protected String subject = "Bug Report";
	protected String to = "bugs@reports.example";
	protected String message = "";

	public BugDialog(String aMessage, boolean modal) {
		super("Report Bug", modal, "smtp.freeshell.org");
		message = aMessage;

		messageArea.setText(message);

		toField.setText(to);
		toField.setEnabled(false);
		subjectField.setText(Application.name+" "+subject);
		subjectField.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == sendButn) {
			try {
				String from = fromField.getText();
				if (!validEmailAddress(from))
					throw new Exception("Please enter a valid email address!");
				// Send is disabled while mailing so a second click cannot send again; the catch
				// re-enables it when validation or sending fails.
				sendButn.setEnabled(false);
				MailMessage mailer = new MailMessage(to,
								     from,
								     subject,
								     message+"\n"+
								     messageArea.getText());
				sendMail(mailer);
			} catch (Exception ex) {
				sendButn.setEnabled(true);
				ErrorDialog.showMessage(ex.getMessage(),
							"A valid email address has the following form: user@host.com",
							null);
			}
		} else {
			super.actionPerformed(e);
		}
	}
}
