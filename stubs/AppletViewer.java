/*
 * Stand-in for the applet host (a browser's Java plug-in or appletviewer), none of which runs here.
 * It does the host's part and no more: the applet's parameters come as name=value arguments, its
 * stub answers getParameter from them (null for one not given), the applet sits at (0,0) of a
 * window of a fixed size and gets init(), validate() and start(); closing the window calls stop()
 * and destroy() and exits.
 *   java -cp target/classes stubs/AppletViewer.java in_serverName=localhost in_login=alice
 */
package stubs;

import client.ChatApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

public class AppletViewer {
  static final int WIDTH  = 600;
  static final int HEIGHT = 400;

  public static void main(String[] args) {
    open(args);
  }
//------------------------------------------------
  public static ChatApplet open(String[] args) {
    final Hashtable params = new Hashtable();
    for (int i = 0; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    final ChatApplet applet = new ChatApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return (String)params.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    // the page: the applet at (0,0) of a fixed size
    Panel page = new Panel(null);
    page.setPreferredSize(new Dimension(WIDTH, HEIGHT));
    page.add(applet);
    applet.setBounds(0, 0, WIDTH, HEIGHT);

    Frame frame = new Frame("Chat");
    frame.add(page);
    frame.pack();
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    frame.setVisible(true);
    applet.init();
    applet.validate();
    applet.start();
    return applet;
  }
}
