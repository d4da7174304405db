/*
 * Asks whether to save a document before closing, offering Don't Save, Cancel and Save. The choice
 * is recorded in two flags that the caller reads after the modal dialog returns, and any button
 * closes the dialog.
 */
package org.solrono.doc;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

public class GoAwayDialog extends MessageDialog {
	protected JButton saveButn, dontSaveButn, cancelButn;
	protected boolean save = false, cancel = false;

	public GoAwayDialog(String aMessage, JFrame parent, boolean modal) {
		super(aMessage,parent,modal);
	}

	protected void setupInterface(String aMessage, String suggestion) {
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		createLabel(aMessage);
		// Horizontal weights of 0.75, 0.12 and 0.13 give most spare width to the Don't Save cell,
		// so Cancel and Save stay grouped on the right.
		c.weightx = 0.75;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.SOUTHWEST;
		dontSaveButn = createButton("Don't Save");
		c.weightx = 0.12;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.SOUTHEAST;
		cancelButn = createButton("Cancel");
		c.weightx = 0.13;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		saveButn = createButton("Save");
		getRootPane().setDefaultButton(saveButn);
	}

	public void actionPerformed(ActionEvent e) {
		// Don't Save leaves both flags false, which DocWindow.dispose treats as discarding the
		// changes.
		if (e.getSource() == dontSaveButn)
			cancel = false;
		else if (e.getSource() == cancelButn)
			cancel = true;
		else if (e.getSource() == saveButn)
			save = true;
		dispose();
	}

	public boolean isSave() {
		return save;
	}

	public boolean isCancel() {
		return cancel;
	}
}
