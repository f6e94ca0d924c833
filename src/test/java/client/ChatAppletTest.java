/*
 * Drives the chat applet end to end: each test starts a new server on a free port, opens applets
 * through the stub host with name=value parameters, and acts on their AWT components by
 * dispatching synthetic action and mouse events. Results are read back from the applets' fields:
 * the ID, the message and user lists, and the log. Most of these change on connection threads, so
 * checks poll through waitFor instead of asserting at once. Every frame is disposed after each
 * test, so no applet windows carry over into the next test.
 */
package client;

import static org.junit.Assert.*;

import common.ChatMessage;

import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.AppletViewer;
import stubs.ChatServer;

/**
 * The jobs of the chat applet, each started through stubs/AppletViewer as its host does, against
 * stubs/ChatServer.
 */
public class ChatAppletTest {
  ChatServer server;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, so tests never clash over a fixed one; open() reads
    // the chosen port back through getPort.
    server = new ChatServer(0);
    // Daemon, because run() loops on accept forever and would otherwise keep the test JVM alive.
    server.setDaemon(true);
    server.start();
  }
  @After
  public void closeWindows() {
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) frames[i].dispose();
  }
//------------------------------------------------
  // a later argument overrides an earlier one of the same name
  ChatApplet open(String login, String... more) {
    // The three fixed parameters come first and the extras after them; AppletViewer puts them into
    // a Hashtable in order, so a repeated name replaces the earlier value. For example,
    // open("alice", "in_serverPort=9") builds four arguments, and the port the applet reads is 9.
    String[] args = new String[3 + more.length];
    args[0] = "in_serverName=localhost";
    args[1] = "in_serverPort=" + server.getPort();
    args[2] = "in_login=" + login;
    System.arraycopy(more, 0, args, 3, more.length);
    return AppletViewer.open(args);
  }
  // opens a client and waits until the server's echo of its login gave it its ID
  ChatApplet join(String login, String... more) throws InterruptedException {
    ChatApplet a = open(login, more);
    waitFor(() -> a.ID != 0);
    return a;
  }
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls every 25 ms for up to 200 rounds, about five seconds, then checks once more, so a
    // condition that turns true during the last sleep still passes.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(25);
    assertTrue("timed out", done.getAsBoolean());
  }
  static String rows(ChatApplet a) {
    String s = "";
    // Joins the rendered text of each message row with |, so a whole list compares as one string
    // such as "bob :  hi|bob :  again"; an empty list gives "".
    for (int i = 0; i < a.pChat.lMsg.m_items.size(); i++) {
      s += (i > 0 ? "|" : "") + MessageList.rowText((ChatMessage)a.pChat.lMsg.m_items.elementAt(i));
    }
    return s;
  }
  static String users(ChatApplet a) {
    String s = "";
    for (int i = 0; i < a.pChat.lUsers.m_items.size(); i++) {
      s += (i > 0 ? "," : "") + ((UserList.UserListItem)a.pChat.lUsers.m_items.elementAt(i)).m_nik;
    }
    return s;
  }
  static void press(Button b) {
    // dispatchEvent runs the button's listeners on the calling thread, so press returns only after
    // the action is handled.
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
  }
  static void say(ChatApplet a, String text) {
    a.pChat.text.setText(text);
    press(a.pChat.buttonOK);
  }
  // a press on a colour cell: column x, row y of the palette
  static void pickColor(ColorSelector cs, int x, int y, int button) {
    // Cells are 14 pixels apart, so column 4 of row 0 is pressed at (82, 9); the button mask
    // selects the text colour (button 1) or the background colour (button 3).
    cs.dispatchEvent(new MouseEvent(cs, MouseEvent.MOUSE_PRESSED, 0, button, 26 + 14 * x, 9 + 14 * y, 1, false));
  }
  // a right click on a row of the user list, then an item of its menu ("" for none)
  static void userMenu(ChatApplet a, int row, String item) {
    UserList l = a.pChat.lUsers;
    // Rows are one font height tall and the press goes to the middle of the row: with a 15-pixel
    // font, row 1 is pressed at y = 22.
    int fh = l.getGraphics().getFontMetrics().getHeight();
    l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 5, fh * row + fh / 2, 1, true));
    // The menu item is chosen by sending an action whose command is its label; with "" the caller
    // depends only on the row the press selected.
    a.pChat.pm.dispatchEvent(new ActionEvent(a.pChat.pm, ActionEvent.ACTION_PERFORMED, item));
  }

//------------------------------------------------
  @Test
  public void loginConnectsAndFillsBothUserLists() throws Exception {
    ChatApplet alice = join("alice");
    assertEquals("Connect to server localhost", alice.pChat.lLog.getItem(0));
    assertTrue(alice.pChat.isShowing());
    ChatApplet bob = join("bob");
    // The newcomer gets a login for each user in its room, and each earlier user gets one for the
    // newcomer, so both lists end as alice,bob.
    waitFor(() -> users(alice).equals("alice,bob") && users(bob).equals("alice,bob"));
    // IDs come from the server's counter, which starts at 1 for each new server.
    assertEquals(1, alice.ID);
    assertEquals(2, bob.ID);
  }
  @Test
  public void logonPanelStartsTheChatWithItsFieldsAndColours() throws Exception {
    // An empty login keeps the logon panel showing; in_pass fills the masked password field.
    ChatApplet carol = open("", "in_pass=pw");
    assertTrue(carol.pLogin.isShowing());
    assertEquals("pw", carol.pLogin.m_Password.getText());
    assertEquals('*', carol.pLogin.m_Password.getEchoChar());
    carol.pLogin.m_Login.setText("carol");
    pickColor(carol.pLogin.m_colorSelector, 4, 0, InputEvent.BUTTON1_MASK);
    pickColor(carol.pLogin.m_colorSelector, 7, 0, InputEvent.BUTTON3_MASK);
    press(carol.pLogin.m_logon);
    // The first login accepted by a fresh server gets ID 1, so this waits for carol's logon to be
    // accepted.
    waitFor(() -> carol.ID == 1);
    assertFalse(carol.pLogin.isVisible());
    assertEquals(new Color(0xff0000), carol.pChat.m_colorSelector.getCurColor());
    assertEquals(new Color(0xffff00), carol.pChat.m_colorSelector.getCurBgColor());
  }
  @Test
  public void colourSelectorTakesLeftAsTextAndRightAsBackground() {
    ColorSelector cs = open("alice").pChat.m_colorSelector;
    pickColor(cs, 10, 0, InputEvent.BUTTON1_MASK);
    pickColor(cs, 0, 1, InputEvent.BUTTON3_MASK);
    assertEquals(new Color(0x0000ff), cs.getCurColor());
    assertEquals(new Color(0xffffff), cs.getCurBgColor());
    // The selector paints its current colours as swatches: pixel (8,8) shows the text colour and
    // (8,22) the background, and the mask drops the alpha byte that getRGB returns.
    BufferedImage img = new BufferedImage(210, 32, BufferedImage.TYPE_INT_RGB);
    cs.paint(img.getGraphics());
    assertEquals(0x0000ff, img.getRGB(8, 8) & 0xffffff);
    assertEquals(0xffffff, img.getRGB(8, 22) & 0xffffff);
  }
  @Test
  public void publicMessageReachesTheRoomInTheChosenColours() throws Exception {
    ChatApplet alice = join("alice");
    ChatApplet bob = join("bob", "in_color=008000");
    waitFor(() -> users(alice).equals("alice,bob"));
    pickColor(bob.pChat.m_colorSelector, 4, 0, InputEvent.BUTTON1_MASK);
    pickColor(bob.pChat.m_colorSelector, 7, 0, InputEvent.BUTTON3_MASK);
    say(bob, "hi");
    assertEquals("", bob.pChat.text.getText());
    // The colours picked earlier last for one message only: after the send, the selector is back
    // at bob's in_color on white, while the message carries the picked colours, as checked below.
    assertEquals(new Color(0x008000), bob.pChat.m_colorSelector.getCurColor());
    assertEquals(Color.white, bob.pChat.m_colorSelector.getCurBgColor());
    // An empty message adds no row; only "hi" and "again" arrive.
    say(bob, "");
    say(bob, "again");
    // Public messages also come back to their sender, so both lists must hold the same rows.
    waitFor(() -> rows(alice).equals("bob :  hi|bob :  again") && rows(bob).equals(rows(alice)));
    ChatMessage got = (ChatMessage)alice.pChat.lMsg.m_items.elementAt(0);
    assertEquals(new Color(0xff0000), got.color);
    assertEquals(new Color(0xffff00), got.bgcolor);
  }
  @Test
  public void secondLoginOfANameIsRefused() throws Exception {
    join("alice");
    ChatApplet again = open("alice");
    // Waits for the second log line, then checks the first; the ID stays 0 because the refused
    // login never yields one.
    waitFor(() -> again.pChat.lLog.getItemCount() == 2);
    assertEquals("Illegal Access for alice", again.pChat.lLog.getItem(0));
    assertEquals(0, again.ID);
  }
  @Test
  public void unreachableServerIsLoggedAndSendingDoesNothing() throws Exception {
    // Binding port 0 and then closing the socket gives a port with most likely nothing listening,
    // so the connect fails.
    ServerSocket free = new ServerSocket(0);
    free.close();
    ChatApplet alice = open("alice", "in_serverPort=" + free.getLocalPort());
    // init and start run on this thread inside AppletViewer.open, so the failure is already logged
    // when open returns.
    assertEquals("Error connection to server localhost", alice.pChat.lLog.getItem(0));
    assertTrue(alice.pChat.isShowing());
    // Sending without a connection still empties the input field and throws nothing.
    say(alice, "hello");
    assertEquals("", alice.pChat.text.getText());
    alice.stop();
  }
  @Test
  public void privateMessageReachesItsTargetAlone() throws Exception {
    ChatApplet alice = join("alice");
    ChatApplet bob = join("bob");
    ChatApplet carol = join("carol");
    waitFor(() -> users(bob).equals("alice,bob,carol"));
    // The private message takes its text from the input field and its target from the
    // right-clicked row, here row 0, alice; the server delivers it only to the matching ID, so
    // neither bob nor carol gets it.
    bob.pChat.text.setText("psst");
    userMenu(bob, 0, "Private");
    waitFor(() -> rows(alice).equals("PRIVATE FROM bob :  psst"));
    say(alice, "hi all");
    waitFor(() -> rows(carol).equals("alice :  hi all") && rows(bob).equals("alice :  hi all"));
  }
  @Test
  public void frozenUsersMessagesStopUntilUnfrozen() throws Exception {
    ChatApplet alice = join("alice");
    ChatApplet bob = join("bob");
    waitFor(() -> users(alice).equals("alice,bob"));
    // Row 1 is bob; the server then drops his messages without telling him.
    userMenu(alice, 1, "Freeze");
    say(alice, "one");
    waitFor(() -> rows(alice).equals("alice :  one"));
    say(bob, "frozen");
    // A fixed pause, because nothing can be polled for a message that must not arrive; the exact
    // rows checked later show bob's frozen message was lost, not delayed.
    Thread.sleep(300);
    userMenu(alice, 1, "Unfreeze");
    say(alice, "two");
    waitFor(() -> rows(alice).equals("alice :  one|alice :  two"));
    say(bob, "thawed");
    waitFor(() -> rows(alice).equals("alice :  one|alice :  two|bob :  thawed"));
  }
  @Test
  public void clearEmptiesTheMessages() throws Exception {
    ChatApplet alice = join("alice");
    say(alice, "hi");
    waitFor(() -> rows(alice).equals("alice :  hi"));
    // Clearing is done locally during the press, so no waiting is needed.
    press(alice.pChat.buttonClear);
    assertEquals("", rows(alice));
  }
  @Test
  public void saveWritesTheHistoryToTheChosenFile() throws Exception {
    ChatApplet alice = join("alice");
    say(alice, "hi");
    say(alice, "again");
    waitFor(() -> rows(alice).equals("alice :  hi|alice :  again"));
    File file = File.createTempFile("history", ".txt");
    file.deleteOnExit();
    // The press runs on its own thread because it blocks until the modal FileDialog closes.
    Thread save = new Thread(() -> press(alice.pChat.buttonHistory));
    save.start();
    FileDialog[] fd = new FileDialog[1];
    waitFor(() -> {
      Window[] ws = Window.getWindows();
      // Scans every window for a showing FileDialog, since the applet keeps no reference to its
      // dialog.
      for (int i = 0; i < ws.length; i++) if (ws[i] instanceof FileDialog && ws[i].isShowing()) fd[0] = (FileDialog)ws[i];
      return fd[0] != null;
    });
    fd[0].setDirectory(file.getParent());
    fd[0].setFile(file.getName());
    // a hide that comes before the dialog's modal loop is entered leaves it waiting: hide until it returns
    for (int i = 0; i < 50 && save.isAlive(); i++) {
      fd[0].setVisible(false);
      save.join(100);
    }
    // AWT's own X11 dialog goes back to its start directory when hidden: read the file the dialog answered
    File chosen = new File(fd[0].getDirectory(), fd[0].getFile());
    chosen.deleteOnExit();
    // Rows are written in list order, each ending with a newline.
    assertEquals("alice :  hi\nalice :  again\n", new String(Files.readAllBytes(chosen.toPath())));
  }
  @Test
  public void stopSaysDoneAndTheOthersDropTheUser() throws Exception {
    ChatApplet alice = join("alice");
    ChatApplet bob = join("bob");
    ChatApplet carol = join("carol");
    waitFor(() -> users(alice).equals("alice,bob,carol"));
    // Right-clicking row 2 selects carol without choosing a menu item.
    userMenu(alice, 2, "");
    bob.stop();
    waitFor(() -> users(alice).equals("alice,carol"));
    // Removing bob moves carol from row 2 to row 1, yet the selection still points at her.
    assertEquals(carol.ID, alice.pChat.lUsers.getSelectedItem().ID);
  }
  @Test
  public void roomsKeepTheirMessagesAndUsers() throws Exception {
    ChatApplet alice = join("alice");
    // in_room puts bob alone in room 9000 while alice and carol share the default room, so each
    // side lists and receives only its own room.
    ChatApplet bob = join("bob", "in_room=9000");
    ChatApplet carol = join("carol");
    waitFor(() -> users(alice).equals("alice,carol"));
    say(bob, "elsewhere");
    waitFor(() -> rows(bob).equals("bob :  elsewhere"));
    say(alice, "here");
    waitFor(() -> rows(alice).equals("alice :  here") && rows(carol).equals("alice :  here"));
    assertEquals("bob", users(bob));
    assertEquals("bob :  elsewhere", rows(bob));
  }
  @Test
  public void streamAdmitsChatClassesAloneAndStopsAtAnother() throws Exception {
    // A hand-made server that writes a chat message, then a HashMap, then another chat message.
    ServerSocket ss = new ServerSocket(0);
    new Thread(() -> {
      try {
        Socket s = ss.accept();
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        out.writeObject(new ChatMessage("srv", "one"));
        out.writeObject(new HashMap());
        out.writeObject(new ChatMessage("srv", "two"));
        out.flush();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
    ChatApplet alice = open("alice", "in_serverPort=" + ss.getLocalPort());
    // The client's reader thread ends at the HashMap, so only the first message is shown and the
    // one after it is never read.
    waitFor(() -> !alice.con.inThread.isAlive());
    assertEquals("srv :  one", rows(alice));
  }
}
