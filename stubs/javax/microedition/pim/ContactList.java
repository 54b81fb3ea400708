// Stand-in for JSR 75's javax.microedition.pim.ContactList: the contacts PIM read from its file.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class ContactList {
    private final Vector contacts;

    ContactList(Vector contacts) {
        this.contacts = contacts;
    }

    public Enumeration items() throws PIMException {
        return contacts.elements();
    }

    /**
     * Does nothing, so items() still works after close. In JSR 75, a closed list throws
     * PIMException.
     */
    public void close() throws PIMException {
    }
}
