/*
 * Stand-in for the game's server, which is not part of this project and not available:
 * it plays a script instead of running a game. Run it with no build step:
 *
 *   java stubs/GameServer.java SCRIPT [PORT]      (PORT defaults to 19000)
 *
 * It listens on 127.0.0.1 only, takes one client, prints each message the client sends
 * ("<< CMD payload-in-hex"), and sends the messages of SCRIPT in order (">> CMD ...").
 * A frame, both ways: byte command, int length, then the payload (big-endian).
 *
 * Script, a line each; # starts a comment:
 *   CMD FIELD...        send a message: its command, then its fields in order
 *   def NAME FIELD...   name the bytes of the fields (a data pack, say) for $NAME below
 *   wait CMD            wait until the client has sent one more message with this command
 *   sleep MS            pause
 *   close               close the connection
 * Fields: b:N byte, z:true|false boolean, s:N short, i:N int, u:"some text" UTF (u:word needs no quotes),
 *   f:SRC raw bytes, fs:SRC the same after an unsigned short length, fi:SRC after an int length;
 *   SRC is a file (a path relative to the script) or $NAME of a def.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class GameServer {
	static final Pattern FIELD = Pattern.compile("#.*|([a-z]+):(\"[^\"]*\"|\\S+)|(\\S+)");
	static final Map<String, byte[]> defs = new HashMap<>();
	static final Map<Integer, Integer> received = new HashMap<>();
	static Path dir;

	public static void main(String[] args) throws Exception {
		Path script = Paths.get(args[0]);
		dir = script.toAbsolutePath().getParent();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 19000;
		ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		System.out.println("listening on 127.0.0.1:" + port);
		Socket client = server.accept();
		server.close();
		System.out.println("client connected");
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
		Thread reader = new Thread(() -> read(client));
		reader.start();
		for (String line : Files.readAllLines(script)) {
			List<String[]> t = tokens(line);
			if (t.isEmpty())
				continue;
			String head = t.get(0)[1];
			if (head.equals("def"))
				defs.put(t.get(1)[1], fields(t.subList(2, t.size())));
			else if (head.equals("wait"))
				await(Integer.parseInt(t.get(1)[1]));
			else if (head.equals("sleep"))
				Thread.sleep(Long.parseLong(t.get(1)[1]));
			else if (head.equals("close"))
				client.close();
			else {
				byte[] payload = fields(t.subList(1, t.size()));
				out.writeByte(Integer.parseInt(head));
				out.writeInt(payload.length);
				out.write(payload);
				out.flush();
				System.out.println(">> " + head + " " + hex(payload));
			}
		}
		reader.join();
	}

	// each token: {type or null, value}
	static List<String[]> tokens(String line) {
		List<String[]> t = new ArrayList<>();
		Matcher m = FIELD.matcher(line);
		while (m.find() && !m.group().startsWith("#"))
			t.add(m.group(3) != null ? new String[] { null, m.group(3) } : new String[] { m.group(1), m.group(2) });
		return t;
	}

	static byte[] fields(List<String[]> tokens) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		for (String[] f : tokens) {
			String v = f[1];
			switch (f[0]) {
				case "b": d.writeByte(Integer.parseInt(v)); break;
				case "z": d.writeBoolean(Boolean.parseBoolean(v)); break;
				case "s": d.writeShort(Integer.parseInt(v)); break;
				case "i": d.writeInt(Integer.parseInt(v)); break;
				case "u": d.writeUTF(v.startsWith("\"") ? v.substring(1, v.length() - 1) : v); break;
				case "f": case "fs": case "fi":
					byte[] data = v.startsWith("$") ? defs.get(v.substring(1)) : Files.readAllBytes(dir.resolve(v));
					if (f[0].equals("fs"))
						d.writeShort(data.length);
					if (f[0].equals("fi"))
						d.writeInt(data.length);
					d.write(data);
					break;
				default: throw new IOException("unknown field " + f[0] + ":" + v);
			}
		}
		return bytes.toByteArray();
	}

	static void read(Socket client) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			while (true) {
				int command = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				System.out.println("<< " + command + " " + hex(payload));
				synchronized (received) {
					received.merge(command, 1, Integer::sum);
					received.notifyAll();
				}
			}
		} catch (IOException e) {
			System.out.println("client gone");
		}
	}

	static void await(int command) throws InterruptedException {
		synchronized (received) {
			while (received.getOrDefault(command, 0) == 0)
				received.wait();
			received.merge(command, -1, Integer::sum);
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}
}
