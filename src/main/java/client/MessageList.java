/*
 * Draws chat messages as rows of text on an AWT canvas, one row per ChatMessage, in the order they
 * were added. add, remove and clear change the item Vector and then repaint at once through
 * myupdate, which gets the component's Graphics and calls update. paint stores the current font
 * height in fontH, and add uses that value to grow the canvas by one row, so the canvas only grows
 * once a paint has run.
 */
package client;

import common.ChatMessage;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.util.Vector;

public class MessageList extends Canvas {

  public Color  m_colorText  = Color.blue;
  protected static final Color  m_colorSelect = new Color(170, 185, 200);
  protected static final Color  m_colorBorder = new Color( 96, 109, 137);

  protected Vector              m_items       = new Vector( );
  protected MouseAdapter        m_mouseAdapter;
  protected int                 m_curNum      = -1;
  protected int                 m_selNum      = -1;
  protected int                 m_beginNum    = 0;
  protected int                 m_offsetY     = 0;
  protected int fontH;

  public MessageList( ) {
  }

  /**
   * Grows the height by fontH, which is 0 until the first paint; with a 16-pixel font, three adds
   * after painting make the canvas 48 pixels taller.
   */
  public void add( ChatMessage str ) {
     m_items.addElement(str);
     setSize( getSize( ).width, getSize( ).height+fontH);
     myupdate();
  }
  /**
   * Removes only the first message whose text equals str, matching on text alone, and leaves the
   * canvas size unchanged.
   */
  public void remove( String str ) {
    for(int i = 0; i<m_items.size(); i++ ) {
      if( ((ChatMessage)m_items.elementAt(i)).text.equals(str)) {
        m_items.removeElementAt(i); myupdate(); break;
      }
    }
  }
  public void clear() {
    m_items.removeAllElements();
    myupdate();
  }
  public int getSelectedIndex() {
    return m_selNum;
  }
  /**
   * A message's row as the list shows it.
   */
  public static String rowText( ChatMessage m ) {
    // For a private message from "u1" with text "hi" this yields "PRIVATE FROM u1 :  hi".
    String str = "";
    if(m.isPrivate)
      str = "PRIVATE FROM ";
    return str + m.from+" :  "+m.text;
  }

  public void paint( Graphics g ) {
    Rectangle rc = getBounds( );

    g.setColor(getBackground());
    g.fillRect( 0, 0, rc.width-1, rc.height-1 );
    g.setColor(m_colorBorder);
    g.drawRect( 0, 0, rc.width-1, rc.height-1 );

    fontH = g.getFontMetrics( ).getHeight( );
    int  startX = 15;

    // The first baseline sits one font height below m_offsetY and each later row is fontH lower,
    // so with fontH 16 and no offset rows are drawn at y 16, 32, 48.
    int y = m_offsetY + fontH;
    g.setColor(m_colorText);

    for( int i = m_beginNum; i<m_items.size( ); i++ ) {
      ChatMessage m = (ChatMessage)m_items.elementAt(i);
      if( i == m_selNum ) {
        g.setColor(m_colorSelect);
        // The bar runs from 3 pixels below the previous baseline to 3 pixels below this one, so it
        // also covers the row's descenders.
        g.fillRect( startX-2, y - fontH+3, rc.width-startX, fontH);
        g.setColor(m_colorText);
      }
      // The message's own background fills the row, or the list background when bgcolor is null;
      // its color, when set, is used for the text.
      if (m.bgcolor!=null) g.setColor(m.bgcolor); else
        g.setColor(this.getBackground());
      g.fillRect( startX-2, y - fontH+3, rc.width-startX, fontH);
      if (m.color!=null) g.setColor(m.color);
      g.drawString( rowText(m), startX, y);

      // Restores the default text color so one message's color does not carry over to the next
      // row.
      g.setColor(m_colorText);
      y+=fontH;
    }

  }
  /**
   * getGraphics returns null while the component is not displayable, so nothing is drawn then; the
   * context created here is disposed after use.
   */
  public void myupdate() {
    Graphics g = getGraphics();
    if (g != null) {
     this.update(g);
     g.dispose();
    }
  }
  protected void drawT(Graphics g, int w, int h, boolean firstT) {
    if (firstT){
     g.setColor(Color.red);
     g.fillRect(0,0,w,h);
    }
  }
}
