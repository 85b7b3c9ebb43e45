/*
 * Stand-in for the RCON client library, which no registry serves: the server answered with
 * another request id than the one sent.
 */
package com.google.rconclient.rcon;

import java.io.IOException;

public class IncorrectRequestIdException extends IOException {

	public IncorrectRequestIdException(int sent, int received) {
		super("sent request id " + sent + ", received " + received);
	}
}
