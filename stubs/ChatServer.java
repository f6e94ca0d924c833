/*
 * Stand-in for the chat server that in_serverName:in_serverPort names, which can't be had here.
 * It speaks the protocol that client.ChatConnect and client.ChatApplet write and read: object
 * streams of common.ChatCommand and common.ChatMessage, a thread for each connection.
 *   java -cp target/classes stubs/ChatServer.java [port]      (8005 when none is given)
 */
package stubs;

import common.ChatCommand;
import common.ChatMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ChatServer extends Thread {
  protected ServerSocket m_server;
  protected Vector m_users  = new Vector();  // Connections that are logged in
  protected Vector m_frozen = new Vector();  // ids (Integer) whose messages are dropped
  protected int m_nextID = 1;

  public static void main(String[] args) throws IOException {
    ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8005);
    System.out.println("Chat server on port " + server.getPort());
    server.run();
  }
//------------------------------------------------
  public ChatServer(int port) throws IOException {
    m_server = new ServerSocket(port);
  }
  public int getPort() {
    return m_server.getLocalPort();
  }
  public void run() {
    try {
      while (true) {
        new Connection(m_server.accept()).start();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
//------------------------------------------------
  protected synchronized void login(Connection c, ChatCommand cmd) {
    boolean taken = cmd.usr_name.equals("");
    for (int i = 0; i < m_users.size(); i++) {
      taken = taken || ((Connection)m_users.elementAt(i)).m_name.equals(cmd.usr_name);
    }
    if (taken) {
      ChatCommand no = new ChatCommand("login");
      no.usr_name = cmd.usr_name;
      no.usr_id = -1;
      c.send(no);
      return;
    }
    c.m_name = cmd.usr_name;
    c.m_room = cmd.chat_room;
    c.m_id = m_nextID++;
    m_users.addElement(c);
    c.send(new ChatCommand("getlist"));
    for (int i = 0; i < m_users.size(); i++) {
      Connection u = (Connection)m_users.elementAt(i);
      if (u.m_room != c.m_room) continue;
      c.send(loginOf(u, u == c ? cmd.usr_pass : ""));
      if (u != c) u.send(loginOf(c, ""));
    }
  }
  protected ChatCommand loginOf(Connection u, String pass) {
    ChatCommand cmd = new ChatCommand("login");
    cmd.usr_name = u.m_name;
    cmd.usr_pass = pass;
    cmd.usr_id = u.m_id;
    cmd.chat_room = u.m_room;
    return cmd;
  }
  protected synchronized void logout(Connection c) {
    if (!m_users.removeElement(c)) return;
    ChatCommand done = new ChatCommand("done");
    done.usr_id = c.m_id;
    for (int i = 0; i < m_users.size(); i++) {
      Connection u = (Connection)m_users.elementAt(i);
      if (u.m_room == c.m_room) u.send(done);
    }
  }
  protected synchronized void relay(Connection from, ChatMessage msg) {
    if (from.m_id == 0 || m_frozen.contains(Integer.valueOf(from.m_id))) return;
    for (int i = 0; i < m_users.size(); i++) {
      Connection u = (Connection)m_users.elementAt(i);
      if (msg.isPrivate ? u.m_id == msg.toID : u.m_room == msg.room) u.send(msg);
    }
  }
  protected synchronized void command(Connection c, ChatCommand cmd) {
    if (cmd.cmd_type.equals("login"))    login(c, cmd);
    if (cmd.cmd_type.equals("done"))     logout(c);
    if (cmd.cmd_type.equals("freeze"))   m_frozen.addElement(Integer.valueOf(cmd.usr_id));
    if (cmd.cmd_type.equals("unfreeze")) m_frozen.removeElement(Integer.valueOf(cmd.usr_id));
  }

//------------------------------------------------
  class Connection extends Thread {
    protected Socket m_socket;
    protected ObjectOutputStream m_out;
    protected String m_name;
    protected int m_id = 0;  // 0 until logged in
    protected int m_room;

    Connection(Socket s) {
      m_socket = s;
    }
    public void run() {
      try {
        m_out = new ObjectOutputStream(m_socket.getOutputStream());
        m_out.flush();
        ObjectInputStream in = new ObjectInputStream(m_socket.getInputStream());
        while (true) {
          Object obj = in.readObject();
          if (obj instanceof ChatMessage) relay(this, (ChatMessage)obj);
          if (obj instanceof ChatCommand) command(this, (ChatCommand)obj);
        }
      }
      catch (Exception e) {
        // the connection ended
      }
      logout(this);
      try {
        m_socket.close();
      }
      catch (IOException e) {
      }
    }
    synchronized void send(Object obj) {
      try {
        m_out.writeObject(obj);
        m_out.flush();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
