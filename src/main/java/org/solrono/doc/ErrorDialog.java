/*
 * Reports errors in two ways: as a modal dialog showing a bold message, an optional suggestion and
 * OK and Report a Bug buttons, or through the static showError overloads. Those overloads all lead
 * to one method that builds an HTML option pane. Choosing Report a Bug in either form opens a
 * modal BugDialog seeded with the error message.
 */
package org.solrono.doc;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.solrono.application.Application;

/**
 * Displays a message and may provide a suggestion. Performs
 * automatic centering and goAway capability.
 */
public class ErrorDialog extends MessageDialog {
	protected JButton reportButn;

	public ErrorDialog(String message) {
		this(message,new JFrame());
	}

	public ErrorDialog(String message, String aSuggestion) {
		super(message,aSuggestion,true);
	}

	public ErrorDialog(String aMessage, JFrame parent) {
		super(aMessage,parent,true);
	}

	public ErrorDialog(String aMessage, String aSuggestion, JFrame parent) {
		super(aMessage,aSuggestion,parent,true);
	}

	protected void setupInterface(String aMessage, String aSuggestion) {
		// The insets are saved so the wider top spacing applies only to the text labels, and the
		// buttons get the inherited insets back.
		Insets oldInsets = c.insets;
		c.insets = new Insets(4,2,0,2);
		c.weighty = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		createLabel(aMessage,defaultFont.deriveFont(Font.BOLD));
		if (aSuggestion != null)
			suggestionLabel = createLabel(aSuggestion,defaultFont);
		c.insets = oldInsets;
		c.anchor = GridBagConstraints.SOUTHWEST;
		// Report a Bug takes the second-to-last cell at the bottom left, and OK ends the row at
		// the bottom right and is also the Enter-key default.
		c.gridwidth = GridBagConstraints.RELATIVE;
		reportButn = createButton("Report a Bug");
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		okButn = createButton("OK");
		getRootPane().setDefaultButton(okButn);
		center();
	}
	
	public static void showError(String message) {
		showError((Exception)null,message);
	}

	public static void showError(String message,
				     Component parent) {
		showError((Exception)null,message,parent);
	}

	public static void showError(String message, String info,
				     JFrame parent) {
		showError((Exception)null,message,info,parent);
	}
	
	public static void showError(String message, String info) {
		showError((Exception)null,message,info,null);
	}

	public static void showError(Exception e) { 
		showError(e,"");
	}

	public static void showError(Exception e, String message) {
		showError(e,message,(Component)null);
	}

	public static void showError(Exception e, String message,
				     Component parent) {
		showError(e,message,"",parent);
	}

	public static void showError(Exception e, String message, String info) {
		showError(e,message,info,null);
	}
	
	public static void showError(Exception e, String message, String info,
				     Component parent) {
		// With no message of its own the exception's text is used. Otherwise a non-empty exception
		// text is prefixed, so an exception saying disk full with message Problems writing file!
		// shows disk full: Problems writing file!.
		if (message == null || message.equals("")) {
			if (e != null)
				message = e.getMessage();
		} else if (e != null && e.getMessage() != null && !e.getMessage().equals("")) {
			message = (e.getMessage() + ": " + message);
		}
		
		String htmlMessage = "<html><b><table style=\"width: 256px\" border=\"0\">"+
			"<tbody><tr><td><b>"+message+"</b></td></tr>"+
			"<tr><td><small>"+info+"</small></td></tr></tbody></table></html>";
		String title = "";
		// The title is left blank on macOS and when no application name is set.
		if (!Application.MACOSX && Application.name != null)
			title = Application.name;
		Object[] options = {"OK","Report a Bug"};
		int result = JOptionPane.showOptionDialog(parent,
							  htmlMessage,
							  title,
							  JOptionPane.OK_CANCEL_OPTION,
							  JOptionPane.ERROR_MESSAGE,
							  null,
							  options,
							  options[0]);
		// Index 1 is the second option, Report a Bug; OK or closing the pane does nothing more.
		if (result == 1)
			new BugDialog(message,true).setVisible(true); // Report a bug
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == reportButn) {
			// This dialog is released before the modal bug report opens, so the two are never
			// shown together.
			dispose();
			new BugDialog(message,true).setVisible(true);
		} else {
			super.actionPerformed(e);
		}
	}
}
