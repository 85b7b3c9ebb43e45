/*
 * Plain stand-in for the game server, which is not rebuilt: an RCON server on this machine's
 * loopback that checks the password, prints and keeps each command it receives, answers "list"
 * with the names it was given, drops a kicked or banned name from them and, on "stop", answers and
 * closes. Every other command gets a short answer.
 * Run: java stubs/server/gameserver/GameServer.java PORT PASSWORD NAME...
 */
package gameserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameServer {

	/** Every command received, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> names;
	private final String password;
	private final ServerSocket serverSocket;

	public GameServer(int port, String password, String... names) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.password = password;
		this.names = Collections.synchronizedList(new ArrayList<String>(Arrays.asList(names)));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Serves in the background, for a test in the same JVM. */
	public void start() {
		daemon(this::serve);
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
		System.out.println("RCON on 127.0.0.1:" + server.getPort() + ", players " + server.names);
		server.serve();
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				daemon(() -> handle(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void handle(Socket socket) {
		boolean loggedIn = false;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] packet = new byte[Integer.reverseBytes(in.readInt())];
				in.readFully(packet);
				ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
				int id = buffer.getInt();
				int type = buffer.getInt();
				String body = new String(packet, 8, packet.length - 10, StandardCharsets.UTF_8);
				String answer = "";
				if (type == 3) {
					loggedIn = body.equals(password);
					System.out.println("login " + (loggedIn ? "accepted" : "refused"));
				} else if (loggedIn) {
					System.out.println("command: " + body);
					commands.add(body);
					answer = run(body);
				}
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				ByteBuffer reply = ByteBuffer.allocate(14 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
				reply.putInt(10 + bytes.length).putInt(loggedIn ? id : -1).putInt(type == 3 ? 2 : 0);
				out.write(reply.put(bytes).put((byte) 0).put((byte) 0).array());
				out.flush();
				if (type != 3 && loggedIn && body.equals("stop")) {
					serverSocket.close();
					return;
				}
			}
		} catch (IOException e) {
			// The client closed the connection.
		}
	}

	private String run(String command) {
		String[] words = command.split(" ", 2);
		if (command.equals("list")) {
			return "There are " + names.size() + "/20 players online: " + String.join(", ", names);
		} else if (words.length == 2 && (words[0].equals("kick") || words[0].equals("ban"))) {
			names.remove(words[1]);
			return (words[0].equals("kick") ? "Kicked " : "Banned ") + words[1];
		}
		return "Ran " + command;
	}
}
