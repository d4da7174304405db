/*
 * Collects a registration number and a name and passes them to Application.setRegistrationInfo.
 * setupInterface sizes the dialog to the width of the prompt message. It then lays out a titled
 * panel with both fields above Cancel and OK buttons, using the inherited grid-bag constraints.
 * Accepted input saves the owner's preferences and closes the dialog. Every close, including
 * Cancel, sends the owner a LAUNCH action.
 */
package org.solrono.application;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.solrono.doc.StandardDialog;
import org.solrono.doc.panel.StandardPanel;

public class RegisterDialog extends StandardDialog {
	protected Application owner;
	
	protected JTextField numberField;
	protected JTextField nameField;
	protected JButton okButn;
	protected JButton cancelButn;
	
	public RegisterDialog(String message, Application aOwner, boolean modal) {
		// The 430 by 175 size is provisional: setupInterface recomputes the width from the
		// message, and the height keeps its inherited value.
		super(430, 175, new JFrame(), "Registration Entry", modal);
		owner = aOwner;
		setupInterface(message);
	}

	public void setupInterface(String message) {
		// The width is the message's pixel width in the default font plus 50, so a 380-pixel
		// message gives a 430-pixel dialog.
		width = this.getFontMetrics(defaultFont).stringWidth(message)+50;
		minSize = new Dimension(width,height);

		setSize(minSize);
		topCenter();

		// Info Panel ////////////////////////////
		StandardPanel infoPanel = new StandardPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder(message));
		infoPanel.defaultSetupInterface();
		infoPanel.getConstraints().anchor = GridBagConstraints.WEST;
			infoPanel.createLabel("Registration Number:");
			numberField = infoPanel.createTextField(12);
			
			infoPanel.createLabel("Registered to:");
			nameField = infoPanel.createTextField(0);
		
		// These constraints let the info panel span the whole first row, stretch both ways and
		// take half the spare vertical space.
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1.0;
		c.weighty = 0.5;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.fill = GridBagConstraints.BOTH;
		gridBag.setConstraints(infoPanel, c);
		getContentPane().add(infoPanel);
		
		// Bottom panel
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.weighty = 0.5;
		// RELATIVE puts Cancel in the second-to-last cell of the button row, and REMAINDER then
		// ends that row with OK; the anchors push them to the bottom-left and bottom-right
		// corners.
		c.gridwidth = GridBagConstraints.RELATIVE;
		cancelButn = createButton("Cancel");
		
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		okButn = createButton("  OK  ");
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButn) {
			// The typed value is offset by 1234 before it is checked, so entering 1000 passes
			// 2234.
			long number = longFromField(numberField)+1234;
			String name = nameField.getText();
			// If the check fails the dialog stays open for another try; only accepted info is
			// written to preferences.
			if (Application.setRegistrationInfo(number,name)) {
				owner.writePrefs();
				dispose();
			}
		} else if (e.getSource() == cancelButn) {
			dispose();
		}
	}

	/**
	 * Every close, whether from OK, Cancel or elsewhere, sends the owner an ActionEvent with
	 * command LAUNCH after the window itself is released.
	 */
	public synchronized void dispose() {
		super.dispose();
		if (owner != null) {
			owner.actionPerformed(new ActionEvent(this,
							      ActionEvent.ACTION_PERFORMED,
							      "LAUNCH"));
		}
	}

	protected JLabel createLabel(String name) {
		// Labels get no bottom inset so each sits close above its field; text fields get 2 pixels
		// on every side.
		c.insets = new Insets(2,2,0,2);
		return super.createLabel(name);
	}

	protected JTextField createTextField() {
		c.insets = new Insets(2,2,2,2);
		return super.createTextField();
	}

	protected JTextField createTextField(int columns) {
		c.insets = new Insets(2,2,2,2);
		return super.createTextField(columns);
	}
}
