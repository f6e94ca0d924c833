/*
 * Reads connection, room, login and colour settings from applet parameters, then either logs on at
 * once or shows a login form. startChat opens a ChatConnect, sends a login command and swaps the
 * login panel for the chat panel. The chat panel's buttons and menu call back into on_buttonOK,
 * freezeUser, unfreezeUser and sendPrivateToUser, which build messages or commands and pass them
 * to the shared connection in con. ID stays 0 until ChatConnect stores the server-assigned id
 * taken from the echoed login reply.
 */
package client;

import common.ChatCommand;
import common.ChatMessage;

import java.applet.Applet;
import java.awt.Color;

public class ChatApplet extends Applet
{
  protected String serverName;
  protected int serverPort;
  protected int chatRoom;
  protected String login,password;
  /**
   * Zero means no server-assigned id yet; ChatConnect sets it once and compares the targets of
   * private messages against it.
   */
  protected int ID=0;
  protected boolean isAutoLogon;
  protected Color login_color,login_bgcolor;

  /**
   * Both panels are built when the applet object is created, but only one of them is added at a
   * time.
   */
  protected LoginPanel pLogin=new LoginPanel(this);
  protected ChatPanel pChat=new ChatPanel(this);
  
  public ChatConnect con;
//------------------------------------------------
  private boolean isPrivate;
//-------------- Initialization ------------------
  public void init() {
    try {     
      serverName=getParameter("in_serverName","chatserver.example");
      serverPort=Integer.parseInt(getParameter("in_serverPort","8005"));
      chatRoom=Integer.parseInt(getParameter("in_room","8000"));
      login   =getParameter("in_login", "guest");
      password=getParameter("in_pass" , "");
      login_color  =decodeColor(getParameter("in_color"  , "000000"), Color.black);
      login_bgcolor=decodeColor(getParameter("in_bgcolor", "FFFFFF"), Color.white);
      // Any exception before this point, such as a non-numeric port or a non-hex colour, is
      // printed and leaves the applet with no panel.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // Because the default login is "guest", the form appears only when in_login is given as an
    // empty string.
    isAutoLogon = !login.equals("");
    if(isAutoLogon) {
      startChat();
    }
    else {
      add(pLogin);
      pLogin.m_Login   .setText(login);
      pLogin.m_Password.setText(password);
      pLogin.setBounds( getBounds() );
    }
  }
  
  private Color decodeColor(String param,Color defValue) {
    Color fromCol = defValue;
    // Anything other than exactly six characters keeps the default; for example "FF8000" splits
    // into FF, 80 and 00 and gives Color(255,128,0).
    if( param!=null && param.length()==6 ) {
      fromCol = new Color(
        Integer.parseInt(param.substring(0,2),16),
        Integer.parseInt(param.substring(2,4),16),
        Integer.parseInt(param.substring(4,6),16)
      );
    }
    return fromCol;
  }


//---------------- External Handlers -------------
  public void startChat(){
    con=new ChatConnect(this);
    con.connect(serverName,serverPort);
    
    ChatCommand cc=new ChatCommand("login");
    cc.usr_name=login;
    cc.usr_pass=password;
    cc.chat_room=chatRoom;
    // If the socket could not be opened, sendCommand returns without writing, but the chat panel
    // is still shown.
    con.sendCommand(cc);

    pLogin.setVisible(false);
    add(pChat);
    pChat.setBounds( getBounds() );
    pChat.m_colorSelector.m_curColor   =login_color;
    pChat.m_colorSelector.m_curBgColor =login_bgcolor;
  }
  public void on_buttonOK() {
    ChatMessage msg= new ChatMessage(login,pChat.text.getText());
    msg.color = pChat.m_colorSelector.getCurColor();
    msg.bgcolor = pChat.m_colorSelector.getCurBgColor();
    msg.isPrivate = false;
    msg.room = chatRoom;
    con.sendMessage(msg);

    // Resets the selector to the login colours, so a colour picked for one message does not carry
    // over to the next.
    pChat.m_colorSelector.m_curColor   =login_color;
    pChat.m_colorSelector.m_curBgColor =login_bgcolor;
    pChat.m_colorSelector.repaint();
  }
  public void freezeUser(int usrID) {
    ChatCommand cmd=new ChatCommand("freeze");
    cmd.usr_id=usrID;
    con.sendCommand(cmd);
  }
  public void unfreezeUser(int usrID) {
    ChatCommand cmd=new ChatCommand("unfreeze");
    cmd.usr_id=usrID;
    con.sendCommand(cmd);
  }
  public void sendPrivateToUser(int usrID) {
    ChatMessage msg= new ChatMessage(login,pChat.text.getText());
    msg.color = pChat.m_colorSelector.getCurColor();
    msg.bgcolor = pChat.m_colorSelector.getCurBgColor();
    msg.isPrivate = true;
    msg.toID = usrID;
    msg.room = chatRoom;
    con.sendMessage(msg);

    pChat.m_colorSelector.m_curColor   =login_color;
    pChat.m_colorSelector.m_curBgColor =login_bgcolor;
    pChat.m_colorSelector.repaint();
  }
  
  //Applet start overrided method
  public void start() {
    System.out.println("APPLET:start");
  }

  //Applet stop overrided method
  public void stop() {
    if(con!=null && con.isConnected){ con.disconnect(); }
  }

  //Applet destroy overrided method
  public void destroy() {
  }

  //Utils
  public void writeToLog(String s) {
    // Inserts at index 0, so the newest log line is at the top.
    pChat.lLog.add(s,0);
  }
  //Get Applet information
  public String getAppletInfo() {
    return "Applet Information";
  }

  //Get parameter info
  public String[][] getParameterInfo() {
    return null;
  }

  //Get parameter
  public String getParameter(String key, String def) {
    // Falls back to def only when the parameter is absent; an empty value is returned as it is.
    return (getParameter(key) != null ?	getParameter(key) : def);
  }
}
