/*
 * Text field whose preferred width is capped at a fixed pixel value, with the height left as
 * computed.
 */
package org.solrono.doc.panel;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A text field that will not exceed a certain width.*/
public class StandardTextField extends JTextField {
    protected int prefWidth = -1;

    public StandardTextField(String text, int aPrefWidth) {
        super(text);
        prefWidth = aPrefWidth;
    }

    public StandardTextField(int columns, int aPrefWidth) {
        super(columns);
        prefWidth = aPrefWidth;
    }

    public StandardTextField(String text, int columns, int aPrefWidth) {
        super(text, columns);
        prefWidth = aPrefWidth;
    }

    /**
     * E.g. with prefWidth 100, a natural size of 150 by 20 becomes 100 by 20; a narrower natural
     * size is returned unchanged.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        if (size.width > prefWidth)
            return new Dimension(prefWidth, size.height);
        else
            return size;
    }
}
