/*
 * Builds the chat screen: an input field with OK, Save and Clear buttons, a scrolled message list,
 * a user list with a right-click menu, a log list and a colour selector. All of these are placed
 * by hand in setBounds because the layout manager is null. Sending text, freezing, unfreezing and
 * private messages are delegated to the owning ChatApplet, which reads text and m_colorSelector
 * when it builds messages. ChatConnect writes into lMsg, lUsers and lLog from its reader thread.
 */
package client;

import common.ChatMessage;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ChatPanel extends Panel {
  //--------------------------------------
  protected ChatApplet m_applet;
  
  //--------------------------------------
  public TextField text;
  //--------------------------------------
  protected Button buttonOK;
  //--------------------------------------
  protected Button buttonHistory;
  //--------------------------------------
  protected Button buttonClear;
  //--------------------------------------
  protected List lLog;
  //--------------------------------------
  public UserList lUsers;
  //--------------------------------------
  protected MessageList lMsg;
  //--------------------------------------
  protected ScrollPane msgScroll;
  //--------------------------------------
  protected PopupMenu pm;
//--------------------------------------
  public ColorSelector m_colorSelector;
//--------------------------------------


  public ChatPanel(ChatApplet ca) {
    m_applet = ca;

    text=new TextField();
    text.setBackground(Color.white);
    text.setFont(new Font("SansSerif", Font.BOLD, 12));
    text.addKeyListener( new KeyAdapter() {
      public void keyReleased(KeyEvent e){
        // Empty input is ignored. After sending, the field is cleared and the scroll pane is laid
        // out again before scrolling to 500 pixels above the bottom of the message list.
        if(e.getKeyCode()==KeyEvent.VK_ENTER && !text.getText().equals("") ){
          m_applet.on_buttonOK();
          text.setText("");
          msgScroll.doLayout();
          msgScroll.setScrollPosition(0,lMsg.getSize().height-500);
        }
      }
    });
    buttonOK=new Button("OK");
    buttonOK.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e){
        if(!text.getText().equals("")){
          m_applet.on_buttonOK();
          text.setText("");
          msgScroll.doLayout();
          msgScroll.setScrollPosition(0,lMsg.getSize().height-500);
        }
      }
    });
    buttonHistory=new Button("Save");
    buttonHistory.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e){
        Container frame=getParent();
        while(!(frame instanceof Frame)) frame=frame.getParent();
        FileDialog fd=new FileDialog((Frame)frame,"Save",FileDialog.SAVE);
        fd.setVisible(true);
        // A null file name means the dialog was cancelled.
        if(fd.getFile()==null) return;
        try{
          PrintWriter out=new PrintWriter(new FileWriter(new File(fd.getDirectory(),fd.getFile())));
          for(int i=0;i<lMsg.m_items.size();i++){
            // Each stored message becomes one line through MessageList.rowText, in list order.
            out.println(MessageList.rowText((ChatMessage)lMsg.m_items.elementAt(i)));
          }
          out.close();
        }
        catch(IOException ioe){
          ioe.printStackTrace();
        }
      }
    });
    buttonClear=new Button("Clear");
    buttonClear.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e){
        lMsg.clear();
      }
    });
    lMsg=new MessageList();
    lMsg.setBackground(Color.white);
    lMsg.setFont(new Font("Helvetica", Font.PLAIN, 12));
    msgScroll = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);

    lUsers=new UserList();
    lUsers.setBackground(Color.white);
    lUsers.addMouseListener( new MouseListener(){
      public void mouseReleased(MouseEvent e){

      }
      public void mouseClicked( MouseEvent e ) {
        // The popup opens only on a right click over a selected row and never for this client's
        // own entry, so users cannot freeze or message themselves from the menu.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && lUsers.getSelectedIndex()>=0) {
          if( lUsers.getSelectedItem().ID!=m_applet.ID)
            pm.show( lUsers , e.getX()+3, e.getY()+5);
        }
      }
      // turns a right-button event into a left-button one so the list selects the item
      private MouseEvent changedButton(MouseEvent e) {
          // Both button bits are cleared before BUTTON1 is added, so the result carries exactly
          // one button bit; for example, a right press with Shift keeps Shift and becomes a left
          // press.
          int modifiers = e.getModifiers();
          if ((modifiers & InputEvent.BUTTON3_MASK) != 0) {
              modifiers -= InputEvent.BUTTON3_MASK;
          }
          if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
              modifiers -= InputEvent.BUTTON1_MASK;
          }
          modifiers += InputEvent.BUTTON1_MASK;
          return new MouseEvent((Component) e.getSource(), e.getID(), (e.getWhen()+1), modifiers,
                          e.getX(), e.getY(), e.getClickCount(),
                          e.isPopupTrigger());
      }

      public void mousePressed(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
          // Re-dispatching the press as a left-button press makes the list select the row under
          // the pointer before mouseClicked checks the selection.
          lUsers.dispatchEvent(changedButton(e));
        }
      }  
      public void mouseExited (MouseEvent e){}
      public void mouseEntered(MouseEvent e){}
    });
    pm=new PopupMenu();
    pm.add("Freeze");
    pm.add("Unfreeze");
    pm.add("Private");
    pm.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        try{
          if(ae.getActionCommand().equals("Freeze")){
            m_applet.freezeUser( lUsers.getSelectedItem().ID );
          }
          if(ae.getActionCommand().equals("Unfreeze")){
            m_applet.unfreezeUser( lUsers.getSelectedItem().ID );
          }
          // Private sends only when the input field has text, and the field is cleared afterwards,
          // as with OK.
          if(ae.getActionCommand().equals("Private") && !text.getText().equals("") ){
            m_applet.sendPrivateToUser( lUsers.getSelectedItem().ID );
            text.setText("");
          }
        }
        catch(Exception e){
          // Any exception from the menu actions is printed and that choice is dropped.
          e.printStackTrace();
        }
      }
    });
    lUsers.add(pm);


    lLog=new List();
    lLog.setBackground(Color.white);
    // Disabled so the log is for display only.
    lLog.setEnabled(false);

    m_colorSelector = new ColorSelector(this);

    setLayout(null);
//--------------------------------------
    setBackground(new Color(220,220,220));
//--------------------------------------
    add(msgScroll);
    // lMsg sits inside the scroll pane rather than directly on the panel.
    msgScroll.add(lMsg);
    add(lLog);
    add(lUsers);
    add(text);
    add(buttonOK);
    add(buttonHistory);
    add(buttonClear);
    add(m_colorSelector);
  }
//--------------------------------------
  public void setBounds(Rectangle rectangle) {
    super.setBounds(rectangle);
    // Positions depend only on the width w and the height h. With w=600 and h=400 the text field
    // is (5,10,470,25) and the three buttons start at x=480, 520 and 560. The scroll pane is
    // (5,45,470,310) beside the user list at (480,45,115,310). The log (5,360,380,32) sits left of
    // the colour selector at (385,360,210,32).
    int w=rectangle.width;
    int h=rectangle.height;
    text        .setBounds(5  ,                10,  w-120-10, 25);
    buttonOK    .setBounds(w-120, 10, 35, 25);
    buttonHistory.setBounds(w-80, 10, 35, 25);
    buttonClear .setBounds(w-40,  10, 35, 25);

    // The message list is twice the panel width and as tall as the scroll pane, so the pane
    // scrolls it horizontally.
    lMsg   .setBounds(0  ,           0,   w*2, h-90);
    msgScroll.setBounds(0+5,         45,   w-120-10, h-20-20-50);
    lUsers .setBounds(w-120,         45, 115, h-20-20-50);
    lLog   .setBounds(0+5,           h-40,   w-120-100, 32);
    m_colorSelector.setBounds(w-120-95, h-40,     210, 32);
    // Focus returns to the input field on each resize.
    text.requestFocus();
  }
//--------------------------------------

  public void addNewUser(String nik,int id){
    lUsers.add(nik,id);
  }
  public void removeUser(int id){
    lUsers.remove(id);
  }
}
