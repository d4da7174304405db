/*
 * Builds form-style panels on a GridBagLayout. A subclass calls setupConstraints (directly or
 * through setupInterface or defaultSetupInterface) to install the layout and one shared
 * GridBagConstraints, then calls the create and add methods in the order the components should
 * appear. Each of those methods adjusts the shared constraints, registers them for the new
 * component and adds it, so settings left by one call carry over to the next. The default
 * constraints put every component on its own row, anchored top-left. An optional fixed size
 * becomes the minimum size and caps the width of text fields created later.
 */
package org.solrono.doc.panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.solrono.application.Application;
import org.solrono.doc.ErrorDialog;

/** A basic container with some minor features to make it easier to create
panel layouts.
Short description: Panels are used to layout components within a region.*/
public class StandardPanel extends JPanel {
    /**
     * Stays null for the no-argument constructor; when set, it is reported as the minimum size and
     * makes createTextField build width-capped fields.
     */
    protected Dimension minSize = null;
    protected GridBagLayout gridBag = null;
    /**
     * One constraints object shared by every add method; GridBagLayout.setConstraints copies it
     * per component, so later changes don't move components already added, but they do carry into
     * the next add.
     */
    protected GridBagConstraints c = null;

    /** Construct a panel without size specification.*/
    public StandardPanel() {
        super();	
    }

    /** Construct a panel using the given minimum size.
    @param aWidth The width, in pixels, of the panel.
    @param aHeight The height, in pixels, of the panel.*/
    public StandardPanel(int aWidth, int aHeight) {
        super();	
        minSize = new Dimension(aWidth, aHeight);
    }

    protected void setupInterface() {
        setupConstraints();
    }

    public void defaultSetupInterface() {
        setupConstraints();
    }

    /**
     * Must run before any create or add method, because gridBag and c stay null until here.
     * REMAINDER ends the row after each component, giving one component per row.
     */
    protected void setupConstraints() {
        gridBag = new GridBagLayout();
        c = new GridBagConstraints();

        setLayout(gridBag);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
    }

    /** @return The constraints object used by the panel. */
    public GridBagConstraints getConstraints() {
        return c;
    }

    public void addToCenter(Component comp) {
        addToCenter(comp, GridBagConstraints.BOTH);
    }

    /**
     * Centers the component and lets it take spare space in both directions. Nothing in this class
     * resets weighty afterwards, so every later add keeps weighty 1.0.
     */
    public void addToCenter(Component comp, int fillVal) {
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = fillVal;

        gridBag.setConstraints(comp, c);
        add(comp);
    }

    public JLabel createLabel(String name) {
        JLabel aLabel = new JLabel(name);

        // A 1-pixel left inset and zero horizontal weight keep the label at its natural size on
        // the left; both values persist into later adds.
        c.insets = new Insets(0, 1, 0, 0);
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(aLabel, c);
        add(aLabel);

        return aLabel;
    }

    public JLabel createLabel(String name, Font aFont) {
        JLabel aLabel = new JLabel(name);
        aLabel.setFont(aFont);

        // Unlike the plain overload, this keeps whatever weightx the previous add left and uses a
        // 2-pixel top inset instead.
        c.insets = new Insets(2, 0, 0, 0);
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(aLabel, c);
        add(aLabel);

        return aLabel;
    }

    public JCheckBox createCheckBox(String name, boolean checked) {
        JCheckBox aBox = new JCheckBox(name, checked);

        // Insets and weights are taken unchanged from the previous add.
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(aBox, c);
        add(aBox);

        return aBox;
    }

    protected JTextField createTextField(String text, int columns) {
        // With a fixed panel size the field is capped at the panel width less 4 pixels, e.g. 196
        // for a 200-pixel panel.
        if (minSize != null)
            return createTextField(text, columns, minSize.width - 4);

        JTextField aField = new JTextField(text, columns);

        c.insets = new Insets(0, 2, 2, 2);
        // Zero columns gives the field no natural width, so it is stretched across the row;
        // otherwise it keeps the width its column count gives.
        if (columns == 0) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
        } else
            c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(aField, c);
        add(aField);

        return aField;
    }

    protected JTextField createTextField(String text, int columns,
                                         int prefWidth) {
        // StandardTextField keeps its preferred width at or below prefWidth.
        JTextField aField = new StandardTextField(text, columns, prefWidth);

        c.insets = new Insets(0, 2, 2, 2);
        if (columns == 0) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
        } else
            c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(aField, c);
        add(aField);

        return aField;
    }


    public JTextField createTextField(int columns) {
        return createTextField("", columns);
    }

    public JComboBox createComboBox() {
        JComboBox aChoice = new JComboBox();
        // Uses the shared constraints exactly as the previous add left them.
        gridBag.setConstraints(aChoice, c);
        add(aChoice);

        return aChoice;
    }

    public JComboBox createComboBox(Object[] items) {
        JComboBox aChoice = new JComboBox(items);
        gridBag.setConstraints(aChoice, c);
        add(aChoice);

        return aChoice;
    }

    public JComboBox createComboBox(Vector items) {
        JComboBox aChoice = new JComboBox(items);
        gridBag.setConstraints(aChoice, c);
        add(aChoice);

        return aChoice;
    }

    public JButton createButton(String name) {
        JButton aButn = new JButton(name);
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(1, 1, 0, 0);
        gridBag.setConstraints(aButn, c);
        add(aButn);

        return aButn;
    }

    public JButton createButton(String name, URL imgURL, URL pImgURL) {
        // Both images are loaded through the AWT toolkit; the second becomes the pressed-state
        // icon.
        return createButton(name,
                            Toolkit.getDefaultToolkit().getImage(imgURL),
                            Toolkit.getDefaultToolkit().getImage(pImgURL));
    }

    public JButton createButton(String name, Image img, Image pImg) {
        ImageIcon butnImageIcon = new ImageIcon(img, name);
        ImageIcon pButnImageIcon = null;

        // A null pressed image leaves the button without a pressed icon.
        if (pImg != null)
            pButnImageIcon = new ImageIcon(pImg, name);

        JButton aButn = null;

        if (butnImageIcon != null) {
            aButn = new JButton(butnImageIcon);
            if (pButnImageIcon != null)
                aButn.setPressedIcon(pButnImageIcon);
            aButn.setBorderPainted(false);
        } else
            aButn = new JButton(name);

        gridBag.setConstraints(aButn, c);
        add(aButn);

        return aButn;
    }

    public JButton createButton(String name, String imageName) {
        // Icons are looked up as imageName plus ".gif" and, for the pressed state, imageName plus
        // "r.gif"; if the normal icon is missing, the button shows its text instead.
        ImageIcon butnImageIcon =
            createImageIcon(imageName + ".gif", name);
        ImageIcon pButnImageIcon =
            createImageIcon(imageName + "r.gif", name);


        JButton aButn = null;

        if (butnImageIcon != null) {
            aButn = new JButton(butnImageIcon);
            aButn.setPressedIcon(pButnImageIcon);
            aButn.setBorderPainted(false);
        } else
            aButn = new JButton(name);

        gridBag.setConstraints(aButn, c);
        add(aButn);

        return aButn;
    }

    protected static ImageIcon createImageIcon(String path,
            String description) {
        // Resolves the path as a class-path resource relative to the Application class; a missing
        // file shows an error dialog and yields null instead of throwing.
        URL imgURL = Application.class.getResource(path);

        if (imgURL != null)
            return new ImageIcon(imgURL, description);
        else {
            ErrorDialog.showError("Couldn't find image file: " + path,
            "Are the resources in the right place?");
            return null;
        }
    }

    public SpacerPanel createSpacerPanel(int aWidth, int aHeight) {
        SpacerPanel aPanel = new SpacerPanel(aWidth, aHeight);
        // With both gridwidth and gridheight set to REMAINDER, the spacer takes the last row and
        // column and absorbs the leftover space below the earlier components.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;

        gridBag.setConstraints(aPanel, c);
        add(aPanel);

        return aPanel;
    }

    public synchronized Dimension getMinimumSize() {
        // A panel built without a size reports a zero minimum size.
        if (minSize == null)
            return new Dimension(0, 0);
        else
            return minSize;
    }

    protected int intFromField(JTextField field) {
        // Blank or non-integer text, such as "1.5" or "abc", leaves the default 0; "42" gives 42.
        int value = 0;

        try {
            value = Integer.valueOf(field.getText()).intValue();
        } catch (Exception e) {}

        return value;
    }

    protected double doubleFromField(JTextField field) {
        // Unparseable text yields 0.0, so callers can't tell it apart from a typed zero.
        double value = 0.0;

        try {
            value = Double.valueOf(field.getText()).doubleValue();
        } catch (Exception e) {}

        return value;
    }
}
