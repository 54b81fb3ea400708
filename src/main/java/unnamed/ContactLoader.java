package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

final class ContactLoader extends AsyncTask {
	private final InviteScreen screen;
	
	ContactLoader(InviteScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Reads every contact list and adds each contact that has a formatted name,
	 * with that name, to the invite screen.
	 */
	public final Object fetch(Object obj) {
		String[] lists = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
		// find any lists we have access to
		for (int i = 0; i < lists.length; i++) {
			// Each list has its own try, so an unreadable list is skipped and the rest still load
			// read-only.
			try {
				String name = lists[i];
				ContactList list = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, name);
				Enumeration e = list.items();
				while (e.hasMoreElements()) {
					Contact contact = (Contact)e.nextElement();
					// a contact with no formatted name has no entry to show, so it is left out of both
					if (contact.countValues(Contact.FORMATTED_NAME) == 0) {
						continue;
					}
					screen.contacts.addElement(contact);
					// contacts and contactList grow together, so entry i in one matches entry i in
					// the other.
					screen.contactList.append(contact.getString(Contact.FORMATTED_NAME, 0), null);
				}
				list.close();
			} catch (PIMException ex) {
				// skip lists that can't be read
			}
		}
		
		return null;
	}
}
