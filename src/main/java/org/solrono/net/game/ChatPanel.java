/*
 * Shows the chat log in a read-only styled text pane above a single-line input field, and can also
 * paint recent chat onto any Graphics with fading text. Typed text goes to
 * GameSettings.setMessage. Incoming server, player and own messages arrive as ActionEvents whose
 * command picks the formatting. Player and own messages are appended both to the styled document
 * and to the messages list read by drawMessageArea, while the plain-style and font variants of
 * addMessage only write the document. Named styles are added once in setupInterface and looked up
 * by name on each append.
 */
package org.solrono.net.game;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.solrono.doc.ErrorDialog;
import org.solrono.doc.panel.StandardPanel;
import org.solrono.game.Entity;
import org.solrono.game.Game;

public class ChatPanel extends StandardPanel implements ActionListener {
    protected JTextField messageField;
    protected JTextPane messageArea;
    protected Font defaultFont = new Font(null,Font.PLAIN, 12);
    protected GameSettings settings;
    protected Vector messages = new Vector();
    
    /**
     * One entry for drawMessageArea; self marks the local player's messages, which are drawn
     * right-aligned.
     */
    public class Message {
    	public String name;
    	public String message;
        public boolean self = false;
    	
    	public Message(String aName, String aMessage, boolean isSelf){
        	name = aName;
        	message = aMessage;
            self = isSelf;
        }
    }
    
    public ChatPanel(int aWidth, int aHeight, GameSettings aSettings){
        super(aWidth, aHeight);
        settings = aSettings;
    	setupInterface();
    }
    
    public void setTextColor(Color c){
        // default style should apply throughout document
        Style s = StyleContext.getDefaultStyleContext().getStyle("default");
        StyledDocument doc = messageArea.getStyledDocument();
        StyleConstants.setForeground(s, c); 
        doc.setCharacterAttributes(0, doc.getLength()+1, s, false);
    }
    
    public void setupInterface(){
        super.setupInterface();
        messageArea = new JTextPane(); messageArea.setEditable(false); messageArea.setFont(defaultFont);
        addStylesToDocument(messageArea.getStyledDocument());
        // Runs after the styles exist, since it looks up "italic" by name.
        addMessage("Chat Panel\nEnter messages below.\n", messageArea.getStyledDocument().getStyle("italic"));
        
        c.insets = new Insets(2,2,2,2);
        c.fill = GridBagConstraints.BOTH; c.weighty = c.weightx = 1.0;
        // Horizontal scrolling is off, so long lines wrap to the pane's width.
        JScrollPane scrollPane = new JScrollPane(messageArea, //vertical + horizontal
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
        gridBag.setConstraints(scrollPane, c); add(scrollPane); c.weighty = 0.0;
        
        messageField = createTextField(0); messageField.addActionListener(this); messageField.setFont(defaultFont);
    }
    
    protected void addStylesToDocument(StyledDocument doc){//Initialize some styles
    //Create and add the styles
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        // The other styles all inherit from regular, so a change to regular shows in each of them.
        Style regular = doc.addStyle("regular", def);
        Style s = doc.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);
        s = doc.addStyle("bold", regular); 
        StyleConstants.setBold(s, true);
        s = doc.addStyle("small", regular); 
        StyleConstants.setFontSize(s, 10);
        s = doc.addStyle("large", regular); 
        StyleConstants.setFontSize(s, 16);
    }
    
    protected void addMessage(String message, Style s){
        StyledDocument doc = messageArea.getStyledDocument();
        try { 
            doc.insertString(doc.getLength(), message + "\n", s);
        } catch (BadLocationException e){ 
            ErrorDialog.showError(e, "Couldn't insert message into chat panel."); }
        // Make sure newest message will be visible
        messageArea.setCaretPosition(messageArea.getDocument().getLength() - 1);
    }
    
    protected void addMessage(String name, String message){
    	messages.add(new Message(name, message, false));
        StyledDocument doc = messageArea.getStyledDocument();
        try { 
            doc.insertString(doc.getLength(), name+" ", doc.getStyle("bold")); 
            doc.insertString(doc.getLength(), message+"\n", doc.getStyle("regular")); 
        } catch (BadLocationException e){ 
            ErrorDialog.showError(e, "Couldn't insert message into chat panel."); }
        // Make sure newest message will be visible
        messageArea.setCaretPosition(messageArea.getDocument().getLength() - 1);
    }
    
    protected void addOwnMessage(String name, String message){ //Align to right
        messages.add(new Message(name, message, true));
        StyledDocument doc = messageArea.getStyledDocument();
        // A copy of the logical style at the end gets right alignment for this paragraph only; the
        // old style is restored at the new end so later paragraphs are left-aligned again.
        Style oldStyle = doc.getLogicalStyle(doc.getLength());
        Style s = (Style)oldStyle.copyAttributes();
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_RIGHT);
        doc.setLogicalStyle(doc.getLength(), s);
        try { 
            doc.insertString(doc.getLength(), message, doc.getStyle("regular")); 
            doc.insertString(doc.getLength(), " "+name + "\n", doc.getStyle("bold")); 
        } catch (BadLocationException e){ 
            ErrorDialog.showError(e, "Couldn't insert message into chat panel."); }
        doc.setLogicalStyle(doc.getLength(), oldStyle);
        // Make sure newest message will be visible
        messageArea.setCaretPosition(messageArea.getDocument().getLength() - 1);
    }
    
    protected void addMessage(String name, String message, Font font){
        // The pane font is swapped only for this insert and reset to defaultFont afterwards; the
        // entry is not added to messages.
        messageArea.setFont(font);
        StyledDocument doc = messageArea.getStyledDocument();
        try { 
            doc.insertString(doc.getLength(), name+": ", doc.getStyle("bold")); 
            doc.insertString(doc.getLength(), message+"\n", doc.getStyle("regular")); 
        } catch (BadLocationException e){ 
            ErrorDialog.showError(e, "Couldn't insert message into chat panel."); }
        // Make sure newest message will be visible
        messageArea.setCaretPosition(messageArea.getDocument().getLength() - 1);
        messageArea.setFont(defaultFont);
    }
    
    public void actionPerformed(ActionEvent e){
        if (e.getSource() == messageField) {
            // The field is cleared only when the settings accept the text.
            if(settings.setMessage(messageField.getText()))
                messageField.setText(""); 
        } else if (e.getActionCommand() == "SERVERMESSAGE") {
            String serverStr = settings.serverStr;
            // A non-empty server name replaces the server string as the label; the event source is
            // the message text itself.
            if (settings.serverName != null && !settings.serverName.equals("")) serverStr = settings.serverName;
            addMessage(serverStr, (String)e.getSource());
        } else if (e.getActionCommand() == "ADDMESSAGE") {
            Player aPlayer = (Player)e.getSource();
            addMessage(aPlayer.getName(), aPlayer.getMessage());
        }  else if (e.getActionCommand() == "ADDOWNMESSAGE") {
            Player aPlayer = (Player)e.getSource();
            addOwnMessage(aPlayer.getName(), aPlayer.getMessage());
        }
    }
    
    public Dimension getMinimumSize(){
        // Vertically, only the input field's height plus a 4 px margin is required.
        return new Dimension(minSize.width-4, 4+messageField.getHeight());
    }
    public Dimension getPreferredSize(){ return minSize; }
    
    public JTextPane getMessageArea(){ return messageArea; }
    /**
     * Draws the newest messages first, moving down, and returns the y below the last one drawn.
     * SOUTH selects the south corner anchors and any other direction the north ones.
     */
    public int drawMessageArea(Graphics g, int x, int y, int w, int h, int direction){
        int sy = y;
    	int dirLeft = direction == Entity.SOUTH ? Entity.SOUTHWEST : Entity.NORTHWEST;
    	int dirRight = direction == Entity.SOUTH ? Entity.SOUTHEAST : Entity.NORTHEAST;
        Font nameFont = new Font("Serif",Font.BOLD, 12);
        Font messageFont = new Font("Serif",Font.PLAIN, 12);
        Color oldColor = g.getColor();
        // Newest messages first, fading out with age
        for(int i = messages.size()-1; i >= 0; i--){
        	// Stops once fewer than 24 px of the height h remain.
        	if(y >= sy + h - 24) break;
        	Message m = (Message)messages.get(i);
            // Each step back in age lowers alpha by 3570/h in integer math: with h = 200, age 1
            // gives 255-17 = 238, age 14 gives 255-249 = 6, and age 15 gives -12, clamped to 0.
            int alpha = 255 - (messages.size()-1-i)*3570/h;
            if(alpha < 0) alpha = 0;
            g.setColor(new Color(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), alpha));
            if(m.self) {
            	// Own messages anchor the name at the right edge x+w and put the text to its left,
            	// trimmed to the width the name leaves; other messages put the name at x and the
            	// text after it.
            	Rectangle2D nameSize = Game.drawMessage(g, " "+ m.name, nameFont, x+w, y, dirRight);
             	Game.drawMessage(g,Game.trim(m.message, g, messageFont, (int)(w-nameSize.getWidth())), messageFont, (int)(x+w-nameSize.getWidth()), y, dirRight);
            	y += nameSize.getHeight();
            } else {
            	Rectangle2D nameSize = Game.drawMessage(g, m.name+": ", nameFont, x, y, dirLeft);
            	Game.drawMessage(g,Game.trim(m.message, g, messageFont, (int)(w-nameSize.getWidth())), messageFont, (int)(x+nameSize.getWidth()), y, dirLeft);
            	y += nameSize.getHeight();
            }
        }
        g.setColor(oldColor);
        return y;
    }
}
