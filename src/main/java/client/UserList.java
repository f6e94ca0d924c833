/*
 * Shows a clickable list of users, each kept as a UserListItem that pairs a displayed name with a
 * numeric ID. A mouse press reaches OnMousePressed through the UserListMouseHandler registered in
 * the constructor; the row under the pointer becomes m_selNum and the list repaints. add, remove
 * and clear keep IDs unique and keep m_selNum on the same entry, then repaint through myupdate.
 */
package client;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class UserList extends Container {

  public Color  m_colorText  = Color.blue;
  protected static final Color  m_colorSelect = new Color(170, 185, 200);
  protected static final Color  m_colorBorder = new Color( 96, 109, 137);

  protected Vector              m_items       = new Vector( );
  protected MouseAdapter        m_mouseAdapter;
  protected int                 m_curNum      = -1;
  protected int                 m_selNum      = -1;
  protected int                 m_beginNum    = 0;
  protected int                 m_offsetY     = 0;

  public UserList( ) {
    m_mouseAdapter = new UserListMouseHandler( this );
    addMouseListener( m_mouseAdapter );
    setLayout( null );
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x,y,width, height);
  }

  class UserListItem {
    public String m_nik;
    public int ID;
    public UserListItem( String nik, int ID) {
      m_nik = nik;
      this.ID = ID;
    }
  }

  public void OnMousePressed( MouseEvent me ) {
    Graphics g = getGraphics( );
    FontMetrics fm = g.getFontMetrics( );
    // Only the font metrics are needed, so the temporary Graphics is released before the row is
    // computed.
    g.dispose( );
    int y = me.getY( );
    // With m_offsetY 0, m_beginNum 0 and a 16-pixel font, a press at y 40 gives 40 / 16 = 2, the
    // third user.
    int num = ( y - m_offsetY ) / fm.getHeight( ) + m_beginNum;

    // Presses below the last row select nothing and leave the current selection as it was.
    if( 0 <= num && num < m_items.size( ) ) {
      m_selNum = num;
      myupdate();
    }

  }
  public void OnMouseReleased( MouseEvent me ) {
  }
  public void OnMouseExited( MouseEvent me ) {
  }
  public void OnMouseEntered( MouseEvent me ) {
  }

  /**
   * An entry with the same ID blocks the add even if its name differs, so a duplicate call neither
   * adds nor repaints.
   */
  public void add( String item, int id ) {
    boolean isadd = true;
    for( int i = 0; i<m_items.size( ); i++ ) {
      UserListItem m = (UserListItem)m_items.elementAt(i);
      if( m.ID == id) {
        isadd = false;
      }
    }
    if( isadd ) {
     m_items.addElement(new UserListItem(item,id));
     myupdate();
    }
  }
  public void remove( int id ) {
    for(int i = 0; i<m_items.size(); i++ ) {
      if( ((UserListItem)m_items.elementAt(i)).ID == id) {
        // Keeps the selection on the same user: with row 3 selected, removing row 1 moves the
        // selection to 2, while removing the selected row clears it to -1.
        if( i < m_selNum ) m_selNum--; else if( i == m_selNum ) m_selNum = -1;
        m_items.removeElementAt(i); myupdate(); break;
      }
    }
  }
  public void clear() {
    m_items.removeAllElements();
    m_selNum = -1;
    myupdate();
  }
  public int getSelectedIndex() {
    return m_selNum;
  }
  public UserListItem getSelectedItem() {
    // Throws ArrayIndexOutOfBoundsException when nothing is selected, since m_selNum is then -1.
    return (UserListItem)m_items.elementAt(m_selNum);
  }
  public void paint( Graphics g ) {

    recalcSize( g );
    Rectangle rc = getBounds( );

    g.setColor(getBackground());
    g.fillRect( 0, 0, rc.width-1, rc.height-1 );
    g.setColor(m_colorBorder);
    g.drawRect( 0, 0, rc.width-1, rc.height-1 );

    int fh = g.getFontMetrics( ).getHeight( );
    int  startX = 15;

    int y = m_offsetY + fh;
    g.setColor(m_colorText);

    for( int i = m_beginNum; i<m_items.size( ); i++ ) {
      UserListItem m = (UserListItem)m_items.elementAt(i);
      if( i == m_selNum ) {
        g.setColor(m_colorSelect);
        g.fillRect( startX-2, y - fh+3, rc.width-startX, fh);
        g.setColor(m_colorText);
      }
      g.drawString( m.m_nik+": ", startX, y);
      y+=fh;
    }
    // Drawn last so any child components appear on top of the rows.
    super.paint(g);
  }
  public void recalcSize( Graphics g ) {
    g.getFontMetrics( );
    getBounds( );
  }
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
