/*
 * Registration dialog with a third button that opens registerPath through LaunchURL; every other
 * button event goes to RegisterDialog. setupInterface lays out a titled panel with number and name
 * fields above a single row of Cancel, Register Online and OK buttons.
 */
package org.solrono.application;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import org.solrono.doc.panel.StandardPanel;

public class OnlineRegisterDialog extends RegisterDialog {
	protected JButton registerButn;
	protected String registerPath="";
	
	public OnlineRegisterDialog(String aRegisterPath, String message, Application aOwner, boolean modal) {
		super(message,aOwner,modal);
		registerPath=aRegisterPath;
		}
		
	public void setupInterface(String message) {
		// Width is the message's pixel width plus 80, so the titled border text fits.
		width=getFontMetrics(defaultFont).stringWidth(message)+80;
		minSize=new Dimension(width,height);
		setSize(minSize);
		topCenter();
		StandardPanel infoPanel=new StandardPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder(message));
		infoPanel.defaultSetupInterface();
		infoPanel.getConstraints().anchor=GridBagConstraints.WEST;
		infoPanel.createLabel("Registration Number:");
		numberField=infoPanel.createTextField(12);
		infoPanel.createLabel("Registered to:");
		nameField=infoPanel.createTextField(0);
		// The info panel spans the whole row and shares the vertical space with the button row
		// through weighty 0.5.
		c.anchor=GridBagConstraints.NORTH;
		c.weightx=1;
		c.weighty=0.5;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.fill=GridBagConstraints.BOTH;
		gridBag.setConstraints(infoPanel,c);
		getContentPane().add(infoPanel);
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.SOUTHWEST;
		c.weighty=0.5;
		c.gridwidth=1;
		// gridwidth 1, then RELATIVE, then REMAINDER places Cancel, Register Online and OK on one
		// row, with OK ending it.
		cancelButn=createButton("Cancel");
		c.anchor=GridBagConstraints.SOUTH;
		c.gridwidth=GridBagConstraints.RELATIVE;
		registerButn=createButton("Register Online...");
		c.anchor=GridBagConstraints.SOUTHEAST;
		c.gridwidth=GridBagConstraints.REMAINDER;
		okButn=createButton("  OK  ");
		}
	public void actionPerformed(ActionEvent e) {
		// The launch result is ignored and the dialog stays open.
		if (e.getSource()==registerButn) {
			LaunchURL theLauncher=new LaunchURL();
			theLauncher.launchURL(registerPath);
			}
		else super.actionPerformed(e);
		}
	}
