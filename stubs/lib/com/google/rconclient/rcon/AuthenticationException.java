/*
 * Stand-in for the RCON client library, which no registry serves: the server refused the
 * password, or a command was sent on a connection that did not log in.
 */
package com.google.rconclient.rcon;

public class AuthenticationException extends Exception {

	public AuthenticationException(String message) {
		super(message);
	}
}
