// Stand-in for JSR 75's javax.microedition.pim.PIM (the phone's contact lists), which neither
// MicroEmulator nor a registry provides. One contact list, read from the text file named by the
// system property "pim.contacts": one contact a line, "name;tel;email" (empty parts are absent).
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    private static final String LIST_NAME = "Contacts";
    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int type) {
        if (type != CONTACT_LIST || System.getProperty("pim.contacts") == null) {
            return new String[0];
        }
        return new String[] { LIST_NAME };
    }

    /**
     * The mode is ignored here, unlike JSR 75: READ_WRITE opens the same read-only list.
     */
    public ContactList openPIMList(int type, int mode, String name) throws PIMException {
        String path = System.getProperty("pim.contacts");
        if (type != CONTACT_LIST || !LIST_NAME.equals(name) || path == null) {
            throw new PIMException("No such list: " + name);
        }
        Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        contacts.addElement(new Contact(line));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
        return new ContactList(contacts);
    }
}
