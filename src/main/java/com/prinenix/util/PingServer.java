package com.prinenix.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingServer {

	// Returns true if the server answers within 4 seconds
	public static boolean PServer() {
		// Stays false on a lookup failure, a timeout or an I/O error, so callers cannot tell these
		// cases apart.
		boolean success = false;
		InetAddress address;
		try {
			// Given an IP literal, getByName only parses the string and does no DNS lookup.
			address = InetAddress.getByName("203.0.113.120");
		} catch (UnknownHostException e) {
			return success;
		}
		try {
			if (address.isReachable(4000)) {
				success = true;
			} else {
				System.out.println("Timeout");
			}
		} catch (IOException e) {
		}
		return success;
	}

}
