/*
 * Stand-in for the RCON client library, which no registry serves: a small working RCON client
 * with only the members that the app calls. Each packet is its length, request id and type as
 * little-endian ints, then the body and two NUL bytes; type 3 logs in, type 2 runs a command.
 */
package com.google.rconclient.rcon;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RCon {

	private static final int LOGIN = 3;
	private static final int COMMAND = 2;

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private int requestId;
	private boolean authenticated;

	/** Connects and logs in; succes() tells whether the server took the password. */
	public RCon(String host, int port, char[] password) throws IOException {
		socket = new Socket(host, port);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
		try {
			request(LOGIN, new String(password));
			authenticated = true;
		} catch (AuthenticationException e) {
			authenticated = false;
		}
	}

	public boolean succes() {
		return authenticated;
	}

	/** Sends the text as typed and returns the server's answer. */
	public String send(String command) throws IOException, AuthenticationException {
		if (!authenticated) {
			throw new AuthenticationException("not logged in");
		}
		return request(COMMAND, command);
	}

	/** The names of the players online, from the answer "There are N/M players online: A, B". */
	public String[] list() throws IOException, AuthenticationException {
		String answer = send("list");
		List<String> names = new ArrayList<String>();
		for (String name : answer.substring(answer.indexOf(':') + 1).split(",")) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public void kick(String player) throws IOException, AuthenticationException {
		send("kick " + player);
	}

	public void ban(String player) throws IOException, AuthenticationException {
		send("ban " + player);
	}

	public void pardon(String player) throws IOException, AuthenticationException {
		send("pardon " + player);
	}

	public void op(String player) throws IOException, AuthenticationException {
		send("op " + player);
	}

	public void deOp(String player) throws IOException, AuthenticationException {
		send("deop " + player);
	}

	public void give(String player, String item) throws IOException, AuthenticationException {
		send("give " + player + " " + item);
	}

	public void timeSet(int time) throws IOException, AuthenticationException {
		send("time set " + time);
	}

	public void toggleDownfall() throws IOException, AuthenticationException {
		send("toggledownfall");
	}

	private String request(int type, String body) throws IOException, AuthenticationException {
		int id = ++requestId;
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ByteBuffer packet = ByteBuffer.allocate(14 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		packet.putInt(10 + bytes.length).putInt(id).putInt(type).put(bytes).put((byte) 0).put((byte) 0);
		out.write(packet.array());
		out.flush();

		byte[] length = new byte[4];
		in.readFully(length);
		byte[] answer = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
		in.readFully(answer);
		int answerId = ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (answerId == -1) {
			throw new AuthenticationException("password refused");
		}
		if (answerId != id) {
			throw new IncorrectRequestIdException(id, answerId);
		}
		return new String(answer, 8, answer.length - 10, StandardCharsets.UTF_8);
	}
}
