/*
 * Serializable command carrying a type string plus user name, password, ID and room; new commands
 * default to user "guest" and room 8000.
 */
package common;

import java.io.Serializable;

public class ChatCommand implements Serializable {
    public String cmd_type;
    public String usr_name;
    public String usr_pass;
    public int  usr_id;
    public int chat_room;

    public ChatCommand(String itype) {
	  cmd_type = itype;
      usr_name = "guest";
	  usr_pass = "";
	  chat_room = 8000;
    }
}
