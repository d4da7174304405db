package org.solrono.doc;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * A dialog for use in Application programs.  This class is designed not to be
 * an application in itself, but instead as part of other applications.
 * <p>
 * A StandardDialog is tied to its parent frame when the dialog is created.
 * When the parent gets disposed, the dialog does too.  The dialog can also
 * respond to Action events as specified in the DocWindow class.
 * <p>
 * StandardDialogs can listen (the default) or not listen to their parents.
 *
 */
public class StandardDialog extends JDialog implements ActionListener {
  /** the parent of this dialog */
  protected JFrame parent;
  /** the width of the dialog in pixels */
  protected int width = 200;
  /** the height of the dialog in pixels */
  protected int height = 200;
  /** the minimum sized needed to show the dialog */
  protected Dimension minSize;
  /** layout of dialog contents */
  protected GridBagLayout gridBag;
  /** contraints for components added to the dialog */
  protected GridBagConstraints c;
  /** the default font of the dialog */
  protected Font defaultFont = getDefaultFont();
  /** listening to the parent window */
  protected boolean listenToParent = true;
  /** the screen is restore to windowed so that the dialog could be shown */
  protected boolean restoredScreen = false;
  /** the window to restore the restoredScreen to */
  protected Window restoredWin = null;

  /**
   * Constructs a dialog using the given variables.
   * @param aWidth the width of the dialog window.
   * @param aHeight the height of the dialog window.
   * @param aParent the parent frame of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(int aWidth, int aHeight,
      JFrame aParent, boolean modal) {
    this(aWidth,aHeight,aParent,"",modal);
  }

  /**
   * Constructs a dialog using the given variables.
   * @param aWidth the width of the dialog window.
   * @param aHeight the height of the dialog window.
   * @param aParent the parent frame of the dialog.
   * @param aTitle  the title of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(int aWidth, int aHeight,
      JFrame aParent, String aTitle, boolean modal) {
    this(aWidth,aHeight,aParent,true,aTitle,modal);
  }

  /**
   * Constructs a dialog using the given variables.
   * @param aWidth the width of the dialog window.
   * @param aHeight the height of the dialog window.
   * @param aParent the parent frame of the dialog.
   * @param parentListen if true, the dialog listens to the parent's actions.
   * @param aTitle  the title of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(int aWidth, int aHeight,
    JFrame aParent, boolean parentListen, String aTitle, boolean modal) {
    super(aParent,aTitle,modal);
    listenToParent = parentListen;
    parent = aParent;
    // Only a DocWindow parent is listened to; its "DISPOSE" action then closes this dialog through
    // actionPerformed.
    if ((parent instanceof DocWindow) && (listenToParent)) {
      ((DocWindow)parent).addActionListener(this);
    }
    // Must be set before setupInterface, which builds minSize from them.
    width = aWidth;
    height = aHeight;
    // setupInterface may be overridden and runs before subclass field initializers, so values a
    // subclass sets there survive only in fields without initializers.
    setupInterface();
  }

  /**
   * Constructs a dialog using the given variables.
   * @param aParent the parent frame of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(JFrame aParent, boolean modal) {
    this(aParent,"",modal);
  }

  /**
   * Constructs a dialog using the given variables.
   * @param aParent the parent frame of the dialog.
   * @param aTitle  the title of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(JFrame aParent, String aTitle, boolean modal) {
    this(aParent,true,aTitle,modal);
  }

  /**
   * Constructs a dialog using the given variables.
   * @param aParent the parent frame of the dialog.
   * @param parentListen if true, the dialog listens to the parent's actions.
   * @param aTitle  the title of the dialog.
   * @param modal   whether the dialog is modal.
   */
  public StandardDialog(JFrame aParent, boolean parentListen, String aTitle,
    boolean modal) {
    super(aParent, aTitle, modal);
    listenToParent = parentListen;
    parent = aParent;
    if ((parent instanceof DocWindow) && (listenToParent)) {
      ((DocWindow)parent).addActionListener(this);
    }
    // width and height still hold their 200-pixel defaults here, since this path never sets them.
    setupInterface();
  }

  /** Sets up the dialog's interface. */
  protected void setupInterface() {
    // Closing the window calls dispose(), so the parent listener is removed then too.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    minSize = new Dimension(width,height);
    gridBag = new GridBagLayout();
    c = new GridBagConstraints();
    getContentPane().setLayout(gridBag);
    c.anchor = GridBagConstraints.NORTH;
    // With REMAINDER each component gets its own row until a caller changes gridwidth.
    c.gridwidth = GridBagConstraints.REMAINDER;
    setSize(minSize);
  }

  /** Shows or hides the dialog. */
  public void setVisible(boolean b) {
    if (b) {
      // in case we're in fullscreen mode, temporarily take out of fullscreen
      Window win;
      if ((parent != null) && (parent instanceof DocWindow)) {
        win = parent;
      } else {
        GraphicsEnvironment gEnv =
          GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice device = gEnv.getDefaultScreenDevice();
        // Without a DocWindow parent, whatever window holds the default screen in fullscreen is
        // checked.
        win = device.getFullScreenWindow();
      }
      if ((win != null) && (win instanceof DocWindow) &&
          (((DocWindow)win).fullscreen)) {
        ((DocWindow)win).restoreScreen();
        restoredScreen = true;
        // Remembered so that hiding this dialog can put the same window back into fullscreen.
        restoredWin = win;
      }
    } else {
      // Only the dialog that left fullscreen restores it, and only once, since the flag and window
      // are cleared.
      if (restoredScreen && (restoredWin != null) &&
          (restoredWin instanceof DocWindow)) {
        restoredScreen = false;
        ((DocWindow)restoredWin).setupFullScreen();
        restoredWin = null;
      }
    }
    // Comes last: for a modal dialog, showing blocks until it is hidden, so fullscreen must
    // already be left.
    super.setVisible(b);
  }

  /** Tidies up and gets ready to be disposed of. */
  public void dispose() {
    // stop listening to our parent
    if (parent instanceof DocWindow && listenToParent)
      ((DocWindow)parent).removeActionListener(this);
    // cleanup
    super.dispose();
  }

  /**
   * Creates a JLabel with the given name, puts it into the content pane's
   * grid bag layout with proper insets, and returns the newly created label.
   * @param name the name of the JLabel to create.
   * @return the created JLabel.
   */
  protected JLabel createLabel(String name) {
    // c is shared by all create methods: anchor, insets, weights and gridwidth set by a caller
    // carry over to every later component; only fill is set here.
    JLabel aLabel = new JLabel(name);
    c.fill = GridBagConstraints.NONE;
    gridBag.setConstraints(aLabel, c);
    getContentPane().add(aLabel);
    return aLabel;
  }

  /**
   * Creates a JLabel with the given name, puts it into the content pane's
   * grid bag layout with proper insets, and returns the newly created label.
   * @param name the name of the JLabel to create.
   * @param aFont the label's font.
   * @return the created JLabel.
   */
  protected JLabel createLabel(String name, Font aFont) {
    JLabel aLabel = new JLabel(name);
    aLabel.setFont(aFont);
    c.fill = GridBagConstraints.NONE;
    gridBag.setConstraints(aLabel, c);
    getContentPane().add(aLabel);
    return aLabel;
  }

  /**
   * Creates a JCheckBox with the given name, puts it into the content pane's
   * grid bag layout with proper insets, and returns the newly created check
   * box.
   * @param name the name of the JCheckBox to create.
   * @param checked true if the checkbox is checked.
   * @return the newly created and added JCheckBox.
   */
  protected JCheckBox createCheckBox(String name, boolean checked) {
    JCheckBox aBox = new JCheckBox(name, checked);
    c.fill = GridBagConstraints.NONE;
    gridBag.setConstraints(aBox, c);
    getContentPane().add(aBox);
    return aBox;
  }

  /**
   * Creates a JTextField, puts it into the content pane's grid bag layout
   * with proper insets, and returns the newly created text field.
   * @return the created JTextField.
   */
  protected JTextField createTextField() {
    JTextField aField = new JTextField();
    c.fill = GridBagConstraints.HORIZONTAL;
    gridBag.setConstraints(aField, c);
    getContentPane().add(aField);
    return aField;
  }

  /**
   * Creates a JTextField with the given column length, puts it into the
   * content pane's grid bag layout with proper insets, and returns the newly
   * created text field.
   * @param columns use 0 for remainder of row.
   * @return the created JTextField.
   */
  protected JTextField createTextField(int columns) {
    JTextField aField = new JTextField(columns);
    // 0 columns stretches the field across the row; any other count keeps its own width.
    if (columns == 0) {
      c.fill = GridBagConstraints.HORIZONTAL;
    } else {
      c.fill = GridBagConstraints.NONE;
    }
    gridBag.setConstraints(aField, c);
    getContentPane().add(aField);
    return aField;
  }

  /**
   * Creates a JButton with the given name, puts it into the content pane's
   * grid bag layout with proper insets, and returns the newly created button.
   * @param name the name of the JButton to create.
   * @return the created JButton.
   */
  public JButton createButton(String name) {
    JButton aButn = new JButton(name);
    c.fill = GridBagConstraints.NONE;
    gridBag.setConstraints(aButn, c);
    getContentPane().add(aButn);
    // Presses reach this dialog's actionPerformed, where subclasses compare the source with their
    // buttons.
    aButn.addActionListener(this);
    return aButn;
  }

  /** Creates an empty JComboBox. */
  public JComboBox createComboBox() {
    JComboBox aChoice = new JComboBox();
    // Combo boxes keep whatever fill the previous create call left in c.
    gridBag.setConstraints(aChoice,c);
    getContentPane().add(aChoice);
    return aChoice;
  }

  /** Creates a JComboBox containing the elements in the specified array. */
  public JComboBox createComboBox(Object[] items) {
    JComboBox aChoice = new JComboBox(items);
    gridBag.setConstraints(aChoice,c);
    getContentPane().add(aChoice);
    return aChoice;
  }

  /** Creates a JComboBox containing the elements in the Vector. */
  public JComboBox createComboBox(Vector items) {
    JComboBox aChoice = new JComboBox(items);
    gridBag.setConstraints(aChoice,c);
    getContentPane().add(aChoice);
    return aChoice;
  }

  /** Centers the dialog on the screen. */
  public void center() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int w = getSize().width;
    int h = getSize().height;
    // A 350x300 dialog on a 1920x1080 screen goes to (785, 390); a dialog larger than the screen
    // gets a negative position.
    int x = (d.width - w)/2;
    int y = (d.height - h)/2;
    setLocation(x,y);
  }

  /** Centers the dialog on the top of the screen. */
  public void topCenter() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int w = getSize().width;
    int x = (d.width - w)/2;
    // Fixed 48 pixels below the top edge.
    int y = 48;
    setLocation(x,y);
  }

  /** Parses the field's text as a long, returning 0 if it is not a number. */
  protected long longFromField(JTextField field) {
    long value;
    try {
      // Empty text, spaces, non-digits and values beyond the long range all throw and give 0.
      value = Long.valueOf(field.getText()).longValue();
    } catch (Exception e) {
      value = 0;
    }
    return value;
  }

  /**
   * Handles Action events.
   *
   * @param e the action event to respond to.
   */
  public void actionPerformed(ActionEvent e) {
    // Only a DISPOSE action from the parent is handled; subclasses pass other sources here.
    if (e.getSource() == parent &&
        "DISPOSE".equals(e.getActionCommand())) {
      dispose();
    }
  }

  /**
   * Returns the current dialog font.
   *
   * @return the current dialog font.
   */
  public Font getDefaultFont() {
    // Also called from the defaultFont field initializer while the field is still null, so the
    // lookup runs during construction; plain 12-point "Dialog" is the last fallback.
    if (defaultFont == null) {
      defaultFont = getFont();
      if (defaultFont == null) {
        defaultFont = new Font("Dialog",Font.PLAIN,12);
      }
    }
    return defaultFont;
  }

  /**
   * Returns the minimum dialog size.
   * @return the minimum dialog size.
   */
  public Dimension getPreferredSize() {
    // The preferred size is the fixed minimum, so pack() sizes the dialog to minSize.
    return getMinimumSize();
  }

  /**
   * Returns the minimum dialog size.
   * @return the minimum dialog size.
   */
  public synchronized Dimension getMinimumSize() {
    // Returns the stored Dimension itself; setupDimensions replacing minSize changes what is
    // reported.
    return minSize;
  }
}
