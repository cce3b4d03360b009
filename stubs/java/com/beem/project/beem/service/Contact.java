// Stand-in for the chat client library's contact (a library that no registry serves),
// written from the app's callers: one roster entry, its JID, name, groups and presence text.
package com.beem.project.beem.service;

import java.util.ArrayList;
import java.util.List;

public class Contact {

	private final String mJID;
	private String mName;
	private final List<String> mGroups = new ArrayList<String>();
	private String mMsgState;

	public Contact(String jid) {
		mJID = jid;
	}

	public String getJID() {
		return mJID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public List<String> getGroups() {
		return mGroups;
	}

	public String getMsgState() {
		return mMsgState;
	}

	public void setMsgState(String msgState) {
		mMsgState = msgState;
	}

	@Override
	public String toString() {
		return "Contact [" + mJID + (mName != null ? ", " + mName : "") + ", groups=" + mGroups + "]";
	}
}
