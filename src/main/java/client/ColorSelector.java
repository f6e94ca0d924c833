/*
 * Draws and handles a palette panel: a left column shows the current text colour above the current
 * background colour, and a grid to its right shows the palette. A left press on a grid cell sets
 * m_curColor and a right press sets m_curBgColor; ChatApplet and LoginPanel both read these. The
 * grid size is derived from the panel's bounds on every paint and every press, so m_countX and
 * m_countY are shared state that is recomputed before each use.
 */
package client;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ColorSelector extends Panel {
  static final int CELL_W = 12;
  static final int CELL_H = 12;
  static final int CELL_OFFS_Y=2;
  static final int CELL_OFFS_X=2;

  static final int OFFSET_X = 3;
  static final int OFFSET_Y = 3;

  protected Color m_bgColor = new Color( 214,211,206 );
  protected Color m_bgLight = new Color( 230,226,223 );
  protected Color m_bgDark  = new Color( 148,146,142 );

  public Color m_curColor    = Color.black;
  /**
   * Null means no background colour, and it is drawn as a white cell with a cross.
   */
  public Color m_curBgColor  = null;

  /**
   * Derived from the bounds in paint and getColorByMousePoint, and 0 until then.
   */
  protected float m_countY=0;
  protected float m_countX=0;

  protected Vector m_colors ;
  protected boolean m_bDraw = true ;
  protected Panel m_owner;

//---------------------------------------------------
  public ColorSelector( Panel owner ) {
    m_owner = owner;
    m_colors = new Vector();
    // The first group has 14 colours and the second has 12 darker variants, 26 in all; the grid
    // index is y*m_countX+x, so the drawn rows follow this order.
    m_colors.addElement(new Color(0x000000));
    m_colors.addElement(new Color(0x800000));
    m_colors.addElement(new Color(0xdc143c));
    m_colors.addElement(new Color(0xff00ff));
    m_colors.addElement(new Color(0xff0000));
    m_colors.addElement(new Color(0xffa500));
    m_colors.addElement(new Color(0xffe4b5));
    m_colors.addElement(new Color(0xffff00));
    m_colors.addElement(new Color(0x87ceeb));
    m_colors.addElement(new Color( 0x4169e1));
    m_colors.addElement(new Color(0x0000ff));
    m_colors.addElement(new Color(0x32cd32));
    m_colors.addElement(new Color(0x008000));
    m_colors.addElement(new Color(0xffffff));

    m_colors.addElement(new Color(0x800000).darker());
    m_colors.addElement(new Color(0xdc143c).darker());
    m_colors.addElement(new Color(0xff00ff).darker());
    m_colors.addElement(new Color(0xff0000).darker());
    m_colors.addElement(new Color(0xffa500).darker());
    m_colors.addElement(new Color(0xffe4b5).darker());
    m_colors.addElement(new Color(0xffff00).darker());
    m_colors.addElement(new Color(0x87ceeb).darker());
    m_colors.addElement(new Color(0x4169e1).darker());
    m_colors.addElement(new Color(0x0000ff).darker());
    m_colors.addElement(new Color(0x32cd32).darker());
    m_colors.addElement(new Color(0x008000).darker());

    addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent me){
        OnMousePressed(me);
      }
    });
  }

//---------------------------------------------------
  public void update(Graphics g) {
    // Paints directly without the default clear; paint itself fills the background when m_bDraw is
    // set.
    paint(g);
  }
//---------------------------------------------------
  public void paint(Graphics g){
    Rectangle rectangle=getBounds();
    if(m_bDraw){
      g.setColor(m_bgColor);
      g.fillRect(0,0, rectangle.width, rectangle.height);
      g.drawRect(0,0, rectangle.width, rectangle.height);
    }
    // Integer division happens before the result is stored in a float. For a 210x32 panel,
    // (210-9-14+2)/14 = 13 columns and (32-6+2)/14 = 2 rows, giving 26 cells for the 26 colours.
    m_countX= (  rectangle.width -OFFSET_X*3 -(CELL_W+CELL_OFFS_X) + CELL_OFFS_X )/(CELL_W+CELL_OFFS_X);
    m_countY= (  rectangle.height-OFFSET_Y*2          + CELL_OFFS_Y)/(CELL_H+CELL_OFFS_Y);

    drawColorRect(g, OFFSET_X           ,OFFSET_Y                          ,m_curColor);
    drawColorRect(g, OFFSET_X           ,OFFSET_Y+CELL_H+CELL_OFFS_Y ,m_curBgColor);

    for( int y=0; y<m_countY; y++)
    {
      for( int x=0; x<m_countX; x++)
      {
        // The first column starts at 20 (a 3 offset, the 12-pixel swatch, a 2 gap and another 3
        // offset) and each later column is 14 pixels further; rows start at 3 and step by 14.
        int drawX=x*(CELL_W+CELL_OFFS_X)+OFFSET_X+CELL_W+CELL_OFFS_X+OFFSET_X;
        int drawY=y*(CELL_H+CELL_OFFS_Y)+OFFSET_Y;
        drawColorRect( g, drawX, drawY, getColor(x,y) );
      }
    }
  }
//---------------------------------------------------
  public Color getColor(float x,float y)
  {
    // Cells past the end of the palette are shown as black.
    if ( y*m_countX+x < m_colors.size() )
      return (Color)m_colors.elementAt((int)(y*m_countX+x));
    else
      return Color.black;
  }
//---------------------------------------------------
  public int getDefaultWidth()
  {
    // For 26 colours, count 13 gives 14*14+9-2 = 203 pixels.
    int count=m_colors.size()/2;
    return (count+1)*(CELL_W+CELL_OFFS_X)+OFFSET_X*3 - CELL_OFFS_X;
  }
//---------------------------------------------------
  public int getDefaultHeight()
  {
    // 12*2+2+6 = 32 pixels, room for two rows.
    return CELL_H*2+CELL_OFFS_Y+OFFSET_Y*2;
  }
//---------------------------------------------------
  public void drawColorRect(Graphics g,int x,int y,Color color)
  {
    if ( color!=null ){
      g.setColor( color );
      g.fillRect( x,y, CELL_W, CELL_H );
    }
    else{
      // A null colour draws a white cell crossed by two diagonal lines.
      g.setColor( Color.white );
      g.fillRect(x,y,CELL_W,CELL_H);
      g.setColor( Color.black );
      g.drawLine( x, y, x+CELL_W, y+CELL_H);
      g.drawLine( x, y+CELL_H-1, x+CELL_W-1, y);
    }

    if ( m_bDraw ){
      // Light edges on the top and left and dark edges on the bottom and right give a raised look.
      g.setColor( m_bgLight );
      g.drawLine( x-1, y-1, x+CELL_W, y-1);
      g.drawLine( x-1, y-1, x-1, y+CELL_H);

      g.setColor( m_bgDark );
      g.drawLine( x, y+CELL_H, x+CELL_W, y+CELL_H);
      g.drawLine( x+CELL_W, y, x+CELL_W, y+CELL_H);
    }
  }
//---------------------------------------------------
  public void OnMousePressed( MouseEvent me)
  {
    Color color;
    try
    {
      color = getColorByMousePoint( me.getPoint() );
    }
    catch(Exception e)
    {
      // Presses outside the grid, including on the two current-colour swatches, are ignored.
      return;
    }
    // The modifiers must equal the button mask exactly, so a press with Shift or Ctrl held changes
    // nothing.
    if (me.getModifiers()==InputEvent.BUTTON1_MASK)
    {
      m_curColor  = color;
      repaint();
    }
    if (me.getModifiers()==InputEvent.BUTTON3_MASK)
    {
      m_curBgColor = color;
      repaint();
    }
  }
//---------------------------------------------------
  protected Color getColorByMousePoint(Point point) throws Exception
  {
    Rectangle rectangle=getBounds();
    m_countX= (  rectangle.width -OFFSET_X*3-(CELL_W+CELL_OFFS_X) + CELL_OFFS_X )/(CELL_W+CELL_OFFS_X);
    m_countY= (  rectangle.height-OFFSET_Y*2        + CELL_OFFS_Y)/(CELL_H+CELL_OFFS_Y);

    for( int y=0; y<m_countY; y++)
    {
      for( int x=0; x<m_countX; x++)
      {
        int pressX=x*(CELL_W+CELL_OFFS_X)+OFFSET_X+CELL_W+CELL_OFFS_X+OFFSET_X;
        int pressY=y*(CELL_H+CELL_OFFS_Y)+OFFSET_Y;

        // Strict comparisons leave out the cell edges: the first cell spans x 20 to 32, so only x
        // from 21 to 31 hits it.
        if ( point.x>pressX && point.y>pressY && point.x<pressX+CELL_W && point.y<pressY+CELL_H )
        {
          return getColor(x,y);
        }
      }
    }
    // Thrown when no cell contains the point; OnMousePressed catches it.
    throw new Exception("Color not found");
  }
//---------------------------------------------------
  public Color getCurColor()
  {
    return m_curColor;
  }
//---------------------------------------------------
  public Color getCurBgColor()
  {
    return m_curBgColor;
  }

}
