package org.solrono.doc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.solrono.application.Application;

/**
 * An ApplicationDialog that displays a message to the user.
 * <p>
 * This class has the method showMessage static methods that make it super
 * easy to use:
 * <p>
 *  MessageDialog.showMessage("bad");
 *
 */
public class MessageDialog extends StandardDialog {
  /** the ok button */
  protected JButton okButn;
  /** the first message */
  protected String message;
  /** the message label component */
	protected JLabel messageLabel;
  /** the second message */
  protected String suggestion = null;
  /** the second message's label component */
	protected JLabel suggestionLabel;

  /**
   * The icon used by the MessageDialog when generating information
   * dialogs using the static methods.  Set this variable to the your
   * application's icon.
   */
	public static Icon applicationIcon = null;

	/** The minimum width of the dialog */
	protected int minimumWidth = 200;

  /**
   * Constructs a MessageDialog using the given values.
   *
   * @param myMessage    the message to display.
   * @param modal        whether the dialog blocks user input to other
   *                     application windows.
   */
  public MessageDialog(String myMessage, boolean modal) {
    // A fresh JFrame is never a DocWindow, so this dialog does not listen to a parent.
    this(myMessage, new JFrame(), modal);
  }

  /**
   * Constructs a MessageDialog using the given values.
   *
   * @param myMessage    the message to display.
   * @param mySuggestion the second message to display.
   * @param modal        whether the dialog blocks user input to other
   *                     application windows.
   */
  public MessageDialog(String myMessage, String mySuggestion, boolean modal) {
    this(myMessage, mySuggestion, new JFrame(), modal);
  }

  /**
   * Constructs a MessageDialog using the given values.
   *
   * @param myMessage    the message to display.
   * @param myParent     the parent of this dialog.
   * @param modal        whether the dialog blocks user input to other
   *                     application windows.
   */
  public MessageDialog(String myMessage, JFrame myParent, boolean modal) {
    this(myMessage, null, myParent, modal);
  }

  /**
   * Constructs a MessageDialog using the given values.
   *
   * @param myMessage    the message to display.
   * @param mySuggestion the second message to display.
   * @param myParent     the parent of this dialog.
   * @param modal        whether the dialog blocks user input to other
   *                     application windows.
   */
	public MessageDialog(String myMessage, String mySuggestion,
      JFrame myParent, boolean modal) {
		// The superclass constructor runs only the no-argument setupInterface, which builds the
		// layout; the two-argument overload below adds the components. Field initializers of this
		// class run after this call, so suggestion and minimumWidth are set before the steps
		// below.
		super(425, 100, myParent, modal);
    suggestion = mySuggestion;
    // A null message becomes "" so the width measure and the label never get null.
    if (myMessage == null) {
			message = "";
		} else {
			message = myMessage;
		}
		// Must come before setupInterface, whose center() uses the size set here.
		setupDimensions();
		setupInterface(message, suggestion);
	}

	/** Sizes the dialog so that both messages fit. */
	protected void setupDimensions() {
		// Width is the wider of the bold message and the plain suggestion, plus 50, but at least
		// minimumWidth. A 300-pixel message with a 120-pixel suggestion gives 350; two 100-pixel
		// texts give 200. Height stays 100.
		width = getFontMetrics(defaultFont.deriveFont(Font.BOLD)).
      stringWidth(message)+50;
    if (suggestion != null) {
      int suggestionWidth = getFontMetrics(defaultFont).
        stringWidth(suggestion)+50;
      if (suggestionWidth > width) {
				width = suggestionWidth;
			}
    }
		if (width < minimumWidth)
			width = minimumWidth;
		minSize = new Dimension(width, height);
		this.setSize(minSize);
	}

  /**
   * Sets up the dialog's interface.
   *
   * @param message the first message to display.
   * @param suggestion the second message to display.
   */
	protected void setupInterface(String message, String suggestion) {
		// Saved so the OK button gets the earlier insets back after the labels.
		Insets oldInsets = c.insets;
		c.insets = new Insets(4, 2, 0, 2);
		c.weighty = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		messageLabel = createLabel(message, defaultFont.deriveFont(Font.BOLD));
    if (suggestion != null) {
			suggestionLabel = createLabel(suggestion, defaultFont);
    }
		c.insets = oldInsets;
		c.anchor = GridBagConstraints.SOUTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		okButn = createButton("OK");
		// Enter presses OK and closes the dialog.
		getRootPane().setDefaultButton(okButn);
		center();
	}

	/**
	 * Only these two overloads build a MessageDialog; the others go through JOptionPane.
	 */
	public static void showMessage(String message, boolean modal) {
    MessageDialog dialog = new MessageDialog(message,modal);
    dialog.setVisible(true);
  }

	public static void showMessage(String message, String suggestion,
                                  boolean modal) {
    MessageDialog dialog = new MessageDialog(message,suggestion,modal);
    dialog.setVisible(true);
  }

	public static void showMessage(String message) {
  	// Passing "" picks the suggestion overload with a null parent and leaves an empty small row.
  	showMessage(message,"");
	}
	public static void showMessage(String message, String suggestion) {
		showMessage(message,suggestion,(Component)null);
	}
	public static void showMessage(String message, Component parent) {
  	showMessage(message,"",parent);
	}

	public static void showMessage(String message, String suggestion, Component parent) {
  	showMessage(JOptionPane.INFORMATION_MESSAGE,message,suggestion,parent);
	}
	public static void showWarning(String message, String suggestion, Component parent) {
  	showMessage(JOptionPane.WARNING_MESSAGE,message,suggestion,parent);
	}
	public static void showMessage(int messageType, String message, String suggestion, Component parent) {
	  // Both texts go into the HTML as they are, so any markup in them is rendered; the 256-pixel
	  // table wraps long lines.
	  String htmlMessage =
	    "<html><b><table style=\"width: 256px\" border=\"0\"><tbody><tr><td><b>" +
	    message +
	    "</b></td></tr><tr><td><small>" +
	    suggestion +
	    "</small></td></tr></tbody></table></html>";

		String title = "";

		// The title is Application.name, but stays empty on macOS or when no name is set.
		if ((Application.MACOSX == false) && (Application.name != null))
			title = Application.name;

		// Use the showMessageDialog variant that takes an icon so the
		// application's icon can be shown for information messages.
		if ((messageType == JOptionPane.INFORMATION_MESSAGE) && (applicationIcon != null)) {
			JOptionPane.showMessageDialog(parent, htmlMessage, title, messageType, applicationIcon);
		} else {
			JOptionPane.showMessageDialog(parent, htmlMessage, title, messageType);
		}
	}

  /**
   * Sets the message to be displayed to aMessage.
   *
   * @param aMessage the message to set as default.
   */
	public void setMessage(String aMessage) {
    message = aMessage;
    // Only the label text changes; the dialog keeps the width set when it was built.
    if (messageLabel != null) {
      messageLabel.setText(aMessage);
    }
  }

  /** Handles button press events. */
	public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButn) {
      dispose();
    } else {
      super.actionPerformed(e);
    }
  }
}
