/*
 * Shows the current sound, drawing and games-folder settings as check boxes and a text field, and
 * writes them back only when OK is pressed. The constructor stores the settings and owner before
 * setupInterface reads the settings to fill the controls. actionPerformed routes the button
 * clicks: Change fills the text field from a directory chooser, OK copies every control into the
 * settings and passes them to the owner, and Cancel disposes the dialog and its parent without
 * copying anything.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.solrono.doc.StandardDialog;
import org.solrono.doc.panel.StandardPanel;

public class LeafSettingsDialog extends StandardDialog {
	protected LeafSettings settings;
	protected LeafApp owner;
	
	protected JButton changeDirButn;
	protected JButton okButn, cancelButn;	
	protected JCheckBox soundsBox;
	protected JCheckBox antiAliasingBox;
	protected JCheckBox qualityBox;
	protected JTextField gameDirectoryField;
	
	public LeafSettingsDialog(LeafSettings aSettings, LeafApp anOwner,
							  String title, boolean modal) {
		// The dialog is parented to a new JFrame, and setupInterface must run only after settings
		// is assigned because it reads its fields.
		super (310, 250, new JFrame(), title, modal);
		owner = anOwner;
		settings = aSettings;
		setupInterface(settings);
	}
	
	/**
	 * The inherited constraints c are mutated between adds, and each setConstraints call captures
	 * the values current at that moment.
	 */
	protected void setupInterface(LeafSettings aSettings) {
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 1.0;
		StandardPanel soundPanel = new StandardPanel();
		soundPanel.setBorder(BorderFactory.createTitledBorder("Sound:"));
		soundPanel.defaultSetupInterface();
		soundPanel.getConstraints().anchor = GridBagConstraints.WEST;
		soundsBox = soundPanel.createCheckBox("Sounds on", aSettings.sounds);
		gridBag.setConstraints(soundPanel, c);
		getContentPane().add(soundPanel);
		
		StandardPanel drawPanel = new StandardPanel();
		drawPanel.setBorder(BorderFactory.createTitledBorder("Drawing:"));
		drawPanel.defaultSetupInterface();
		drawPanel.getConstraints().anchor = GridBagConstraints.WEST;
		antiAliasingBox = drawPanel.createCheckBox("Antialiasing",
											  aSettings.antiAliasing);
		qualityBox = drawPanel.createCheckBox("High quality", aSettings.quality);
		gridBag.setConstraints(drawPanel, c);
		getContentPane().add(drawPanel);
		
		StandardPanel gamesFolderPanel = new StandardPanel();
		gamesFolderPanel.setBorder(BorderFactory.
							  	   createTitledBorder("Games folder location:"));
		gamesFolderPanel.defaultSetupInterface();
		gamesFolderPanel.getConstraints().anchor = GridBagConstraints.WEST;
		// RELATIVE puts the text field in the next-to-last cell of its row, and the Change button
		// then ends the row with REMAINDER.
		gamesFolderPanel.getConstraints().gridwidth = GridBagConstraints.RELATIVE;
		gameDirectoryField = gamesFolderPanel.createTextField(30);
		gameDirectoryField.setText(aSettings.gameDirectory);
		gameDirectoryField.setFont(new Font("DialogInput", Font.PLAIN, 9));
		gamesFolderPanel.getConstraints().weightx = 0.0;
		gamesFolderPanel.getConstraints().gridwidth = GridBagConstraints.REMAINDER;
		changeDirButn = gamesFolderPanel.createButton("Change...");
		changeDirButn.addActionListener(this);
		changeDirButn.setFont(new Font("Dialog", Font.PLAIN, 9));
		// HORIZONTAL fill stretches only the folder panel, and it is reset to NONE right after so
		// the buttons below keep their natural size.
		c.fill = GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints(gamesFolderPanel, c);
		getContentPane().add(gamesFolderPanel);
		c.fill = GridBagConstraints.NONE;
		
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.weighty = 1.0;
		// Cancel takes the next-to-last cell at the lower left, while OK ends the row at the lower
		// right.
		c.gridwidth = GridBagConstraints.RELATIVE;
		cancelButn = createButton("Cancel");		
		c.anchor = GridBagConstraints.SOUTHEAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		okButn = createButton("  OK  ");
	}
	
	/**
	 * Returns the chosen folder path, or an empty string if the chooser is not approved, starting
	 * from the path currently in the field.
	 */
	protected String chooseDirectory() {
		String dir = "";
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(new File(gameDirectoryField.getText()));
		int returnVal = fc.showDialog(this, "Choose");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			dir = file.getPath();
		}
		return dir;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == changeDirButn) {
			String dir = chooseDirectory();
			// An empty result leaves the field unchanged, so cancelling the chooser keeps the old
			// path.
			if (dir != null && !dir.equals(""))
				gameDirectoryField.setText(dir);
		}
		else if (e.getSource() == okButn) {
			// The settings object given to the constructor is modified in place, so the caller's
			// object changes even before owner.setSettings runs.
			settings.sounds = soundsBox.isSelected();
			settings.antiAliasing = antiAliasingBox.isSelected();
			settings.quality = qualityBox.isSelected();
			settings.gameDirectory = gameDirectoryField.getText();
			owner.setSettings(settings);
			dispose();
		}
		else if (e.getSource() == cancelButn) {
			dispose();
			parent.dispose();
		}
		else super.actionPerformed(e);
	}
}
