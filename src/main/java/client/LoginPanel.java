/*
 * Shows a login form with a name field, a masked password field, a Logon button and its own colour
 * selector. Pressing Logon copies the entered values and the chosen colours into the applet's
 * fields and calls startChat, which hides this panel and opens the connection.
 */
package client;

import java.awt.Button;
import java.awt.Color;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LoginPanel extends Panel {

  //--------------------------------------
  protected ChatApplet m_applet;
//--------------------------------------
  protected TextField m_Login;
  protected TextField m_Password;
  protected Button m_logon;
  protected Color m_bgColor = new Color( 214,211,206 );

//--------------------------------------
  protected ColorSelector m_colorSelector;
//--------------------------------------
  public LoginPanel(ChatApplet applet) {
    m_applet = applet;
    
    setLayout(null);
    setBackground(m_bgColor);
    m_Login = new TextField();
    m_Login.setBounds(10,10,150,20);
    m_Password = new TextField();
    // Echoes each typed character as an asterisk.
    m_Password.setEchoChar('*');
    m_Password.setBounds(10,40,150,20);
    m_logon = new Button();
    m_logon.setLabel("Logon");
    m_logon.setBounds(10,70,150,20);

    m_logon.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        onLogonBtnPressed( );
      }
    });
    m_logon.setBackground(m_bgColor);

    m_colorSelector = new ColorSelector(this);
    m_colorSelector.setBounds(10,100, 210, 32);

    add(m_Login);
    add(m_Password);
    add(m_logon);
    add(m_colorSelector);  
  }
//--------------------------------------
  public void onLogonBtnPressed( )
  {
    m_applet.login     = m_Login.getText();
    m_applet.password  = m_Password.getText();
    m_applet.login_color   = m_colorSelector.m_curColor;
    // Stays null unless a background colour was picked with a right click.
    m_applet.login_bgcolor = m_colorSelector.m_curBgColor;
    
    m_applet.startChat();
  }
}
