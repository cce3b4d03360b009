// Stand-in for the chat client library's service interface (a library that no registry serves),
// written from the app's callers: a plain Java form of what they call, no AIDL tooling.
// The service and its callers share one process, so the binder is the facade itself.
package com.beem.project.beem.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import org.jivesoftware.smack.packet.Presence;

public interface IXmppFacade {

	/** Connects and logs in with the stored account unless already logged in; the message says why not. */
	void connectSync() throws RemoteException;

	IRoster getRoster() throws RemoteException;

	void changeStatus(Presence.Mode mode, String msg) throws RemoteException;

	public abstract static class Stub extends Binder implements IXmppFacade {

		public static IXmppFacade asInterface(IBinder binder) {
			if (binder instanceof IXmppFacade) {
				return (IXmppFacade) binder;
			}
			return null;
		}
	}
}
