// Stand-in for the chat client library's roster interface (a library that no registry serves),
// written from the app's callers: what IXmppFacade.getRoster() gives.
package com.beem.project.beem.service.aidl;

import android.os.RemoteException;

import com.beem.project.beem.service.Contact;

import java.util.List;

public interface IRoster {

	/** The contact with this JID, or null when it is not in the roster. */
	Contact getContact(String jid) throws RemoteException;

	/** Adds the JID to the roster and asks for its presence; null when the server refused. */
	Contact addContact(String jid, String name, String[] groups) throws RemoteException;

	List<Contact> getContactList() throws RemoteException;
}
