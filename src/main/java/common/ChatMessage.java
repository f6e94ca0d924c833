/*
 * Serializable chat message holding sender, text, a private flag with target ID, text and
 * background colors, room and creation time; the constructor sets black on white, room 8000, not
 * private, and stamps the current Date.
 */
package common;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;

public class ChatMessage implements Serializable
{
    public String 	from;//кто послал
	public String 	text;
    public boolean 	isPrivate;
    public int 		toID;
    public Color 	color;
    public Color 	bgcolor;
    public int 		room;
    public Date 	date;
    
    public ChatMessage(String f, String txt) {
      from = f;
	  toID = 0;
	  text = txt;
	  isPrivate= false;
	  color = Color.black;
	  bgcolor = Color.white;
	  room = 8000;
	  date = new Date();
    }
}
