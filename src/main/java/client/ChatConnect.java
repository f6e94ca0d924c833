/*
 * Owns the client's socket to the chat server and the object streams on it. connect opens the
 * socket, wraps it in streams whose input side accepts only allowed class names, and starts a
 * reader thread that hands each received object to parseCommand. parseCommand then updates the
 * applet's message list, user list, log and own ID. sendCommand and sendMessage write on the
 * caller's thread. disconnect sends a "done" command before closing the streams and stopping the
 * reader.
 */
package client;

import common.ChatCommand;
import common.ChatMessage;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;

public class ChatConnect
{

  //Objects
  ChatApplet chatApplet;
  Thread inThread;
  Socket s;
  ObjectOutputStream out;
  ObjectInputStream in;

  //Members
  boolean isConnected=false;

  
  public ChatConnect(ChatApplet applet){
    chatApplet=applet;
  }
  
  public void connect(String sName,int sPort){
    // Loops until readObject throws, for example when the socket closes or a rejected class
    // arrives; the exception is printed and the thread ends.
    inThread = new Thread() {
      public void run() {
        try{
          while(true) {
            parseCommand(in.readObject());
          }
        }
        catch(Exception e){
          e.printStackTrace();
        }
      }
    };
    
    try{
      s=new Socket(sName,sPort);
      // The output stream is created first because the ObjectInputStream constructor reads the
      // peer's stream header and waits until the server has written it.
      out = new ObjectOutputStream(s.getOutputStream());
      in = new ObjectInputStream(s.getInputStream()) {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          // Rejects any class outside isChatStreamClass before it is loaded, which makes the
          // reader thread's readObject throw.
          if (!isChatStreamClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class in chat stream");
          }
          return super.resolveClass(desc);
        }
      };
      isConnected=true;      
      chatApplet.writeToLog("Connect to server "+sName);
      // Started only after both streams exist, since run reads from in.
      inThread.start();
    }
    catch(Exception e){      
      isConnected=false;
      chatApplet.writeToLog("Error connection to server "+sName);
      e.printStackTrace();
      try{ if(s!=null) s.close(); }
      catch(IOException ioe){ ioe.printStackTrace(); }
    }
  }
  
  // classes that may appear in the stream of chat messages and commands
  private static boolean isChatStreamClass(String name){
    // Array names are unwrapped one level at a time: "[I" leaves "I", a one-letter primitive code,
    // and is allowed; "[Lcommon.X;" has L and ; stripped and checks common.X; "[[I" recurses on
    // "[I".
    if (name.startsWith("[")) {
      String elem = name.substring(1);
      if (elem.length() == 1) return true;
      if (elem.startsWith("L") && elem.endsWith(";")) {
        return isChatStreamClass(elem.substring(1, elem.length() - 1));
      }
      return isChatStreamClass(elem);
    }
    if (name.startsWith("common.")) return true;
    if (name.equals("java.awt.Color")) return true;
    if (name.equals("java.util.Date")) return true;
    // Only classes directly in java.lang pass: java.lang.String is accepted, but
    // java.lang.reflect.Method is not, because another dot follows the prefix.
    return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
  }

  public void sendCommand(ChatCommand cmd){
    // no stream when the connection could not be opened
    if(out==null) return;
    try{
      out.writeObject(cmd);
      out.flush();
    }
    catch(IOException ioe){
      ioe.printStackTrace();
    }
  }
  public void sendMessage(ChatMessage msg){
    if(out==null) return;
    try{
      out.writeObject(msg);
      out.flush();
    }
    catch(IOException ioe){
      ioe.printStackTrace();
    }
  }
  
  protected void parseCommand(Object obj){
    // Public messages are always shown; a private one is shown only when its target id equals this
    // client's ID.
    if ( obj.getClass().getName().equals("common.ChatMessage") ) {
      ChatMessage msg=(ChatMessage)obj;
      if(msg.isPrivate==false){
        chatApplet.pChat.lMsg.add(msg);
      }
      else{
        if( msg.toID==chatApplet.ID ){
          chatApplet.pChat.lMsg.add(msg);
        }
      }
    }
    if ( obj.getClass().getName().equals("common.ChatCommand") ) {
     ChatCommand command=(ChatCommand)obj;

     if ( command.cmd_type.equals( "login" ) ) {
       // An id of -1 in a login reply marks a refused login.
       if (command.usr_id ==-1){
         chatApplet.writeToLog("Illegal Access for "+chatApplet.login);
       }
       else{
          // The first login reply that matches this client's own name and password sets ID; later
          // replies, including other users' logins, only add entries to the user list.
          if ( chatApplet.ID==0 && chatApplet.login.equals(command.usr_name) && chatApplet.password.equals(command.usr_pass) ) {
            chatApplet.ID=command.usr_id;
          }
          chatApplet.pChat.addNewUser(command.usr_name,command.usr_id);
       }
     }

     if ( command.cmd_type.equals( "done" ) ) {
       chatApplet.pChat.removeUser(command.usr_id);
     }

     if ( command.cmd_type.equals( "getlist" ) ) {
        // Empties the user list; entries are added back only through login commands.
        chatApplet.pChat.lUsers.clear();
     }
    }
  }
  public void disconnect(){
    // Sent first, while out is still open.
    sendCommand( new ChatCommand("done") );
    try{
        out.close();
        in.close();
        s.close();
        s=null;
    }
    catch(Exception e){
      e.printStackTrace();
    }
    inThread.stop();
    inThread=null;
  }
}
