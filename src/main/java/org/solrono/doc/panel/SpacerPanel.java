package org.solrono.doc.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

/** An empty panel that reserves a fixed amount of space in a layout.*/
public class SpacerPanel extends JPanel {
    protected Dimension minSize = null;

    public SpacerPanel(int aWidth, int aHeight) {
        super();	
        minSize = new Dimension(aWidth, aHeight);
    }

    /**
     * Preferred size always equals the fixed minimum, so layouts never stretch or squeeze this
     * spacer.
     */
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public synchronized Dimension getMinimumSize() {
        return minSize;
    }
}
