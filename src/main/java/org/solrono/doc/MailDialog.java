package org.solrono.doc;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * An Application Dialog for sending email messages.
 *
 * This class allows the user to enter a to address, from address, a subject
 * line, and a message.  The MailMessage class does the real work.  Right
 * now, both addresses only have to contain an @ sign (not a very good check
 * but, for the life of me, I cannot come up with a better algorithm.)
 *
 */
public class MailDialog extends StandardDialog {
	/** from field */
	protected JTextField fromField;
	/** send button */
	protected JButton sendButn;
	/** cancel button */
	protected JButton cancelButn;
	/** subject field */
	protected JTextField subjectField;
	/** message field */
	protected JTextArea messageArea;
	/** to field */
	protected JTextField toField;
	/** SMTP server */
	protected String server = "";

	/**
	 * Constructs a MailDialog using the given values.
	 * @param aTitle the title of the dialog.
   * @param modal whether the dialog blocks user input to other
   *              application windows.
   * @param aServer the SMTP server to use for outgoing messages.
	 */
	public MailDialog(String aTitle, boolean modal, String aServer) {
		// The superclass constructor calls the overridden setupInterface, so the component fields
		// are filled in before this body runs. They have no initializers, which keeps those
		// values. A fresh JFrame is not a DocWindow, so this dialog never listens to a parent.
		super(350, 300, new JFrame(),aTitle, modal);
		server = aServer;
	}

  /** Sets up the dialog's interface. */
	protected void setupInterface() {
		// Must come first: it creates c and gridBag, which every later step uses.
		super.setupInterface();
		c.insets = new Insets(2, 2, 2, 2);

		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		createLabel("To:");
		toField = createTextField();

		createLabel("From:");
		fromField = createTextField();

		createLabel("Subject:");
		subjectField = createTextField();

		createLabel("Message:");
		messageArea = new JTextArea("", 8, 40);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		// Only the message area gets vertical weight and fills both ways, so it takes all spare
		// height.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		JScrollPane scrollPane = new JScrollPane(messageArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Added by hand rather than through a helper, so its constraints are set here.
		gridBag.setConstraints(scrollPane, c);
		getContentPane().add(scrollPane);

		c.anchor = GridBagConstraints.SOUTHWEST;
		c.weighty = 0.0;
		// RELATIVE makes Cancel next to last and REMAINDER ends the row with Send, so both share
		// one line.
		c.gridwidth = GridBagConstraints.RELATIVE;
		cancelButn = createButton("Cancel");

		c.anchor = GridBagConstraints.SOUTHEAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		sendButn = createButton("Send");
	}

  /**
   * Creates a JLabel with the given name, puts it into the content pane's
   * grid bag layout with proper insets, and returns the newly created label.
   * @param name the name of the JLabel to create.
   * @return the created JLabel.
   */
	protected JLabel createLabel(String name) {
		// No bottom inset keeps each label close to the field under it; createTextField puts the
		// 2-pixel inset back.
		c.insets = new Insets(2, 2, 0, 2);
		return super.createLabel(name);
	}

  /**
   * Creates a JTextField, puts it into the content pane's grid bag layout
   * with proper insets, and returns the newly created text field.
   * @return the created JTextField.
   */
	protected JTextField createTextField() {
		c.insets = new Insets(2, 2, 2, 2);
		return super.createTextField();
	}

  /** Handles button presses. */
	public void actionPerformed(ActionEvent e) {
    if (e.getSource() == sendButn) {
      try {
				String to = toField.getText();
				String from = fromField.getText();

				if (validEmailAddress(to) == false)
					throw new Exception(
            "Please enter a valid recipient email address!");
				if (validEmailAddress(from) == false)
					throw new Exception(
            "Please enter a valid sender email address!");

        // Disabled so a second press cannot start another send; the catch below and sendMail
        // enable it again on failure.
        sendButn.setEnabled(false);
        MailMessage msg = new MailMessage(
					to,
					from,
					subjectField.getText(),
					messageArea.getText()
				);
				sendMail(msg);
      }
			catch (Exception ex) {
				sendButn.setEnabled(true);
				// Every failure here, including one thrown while building the message, shows the
				// address form as its hint.
				ErrorDialog.showMessage(ex.getMessage(),
          "A valid email address has the following form: user@host.com",
          null);
			}
    }
    else if (e.getSource() == cancelButn) {
      dispose();
    }
    else {
      super.actionPerformed(e);
    }
  }

  /** Sends the mail; closes the dialog once it is sent, else lets the user send again. */
	protected void sendMail(MailMessage mail) {
		// send shows its own error before returning false.
		if (mail.send(server))
			dispose();
		else
			sendButn.setEnabled(true);
	}

	/**
	 * Any string with an @ anywhere passes, even "@" alone.
	 */
	public static boolean validEmailAddress(String s) {
    return contains(s, '@');
  }

	/**
	 * Stops at the first match; an empty string gives false and a null string throws
	 * NullPointerException.
	 */
	public static boolean contains(String str, char c) {
		boolean found = false;
		int strLen = str.length();
		for (int i = 0; i < strLen && !found; i++) {
			if (c == str.charAt(i))
				found = true;
		}
		return found;
	}
}
