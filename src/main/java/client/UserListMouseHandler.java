/*
 * Forwards AWT mouse press, release, enter and exit events to the matching On methods of the
 * UserList it was built for; UserList creates and registers it in its constructor.
 */
package client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserListMouseHandler extends MouseAdapter {
  private final UserList listbox;

  UserListMouseHandler( UserList list ) {
    listbox = list;
  }

  public void mousePressed( MouseEvent me ) {
    listbox.OnMousePressed( me );
  }
  public void mouseReleased( MouseEvent me ) {
    listbox.OnMouseReleased( me );
  }
  public void mouseEntered( MouseEvent me ) {
    listbox.OnMouseEntered( me );
  }
  public void mouseExited( MouseEvent me ) {
    listbox.OnMouseExited( me );
	}
};
