/*
 * Holds a host, port and password given at construction; only the port can change later, through
 * setPort, while host and password stay as constructed.
 */
package com.privivel.minecraftcommander;

/**
 * The saved connection settings of one game server.
 */
public class Server {

	private String host;
	private int port;
	private String password;

	public Server(String host, int port, String password) {
		this.host = host;
		this.port = port;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}
}
