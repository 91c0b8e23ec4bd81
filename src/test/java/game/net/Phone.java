package game.net;

import game.net.coreLG.ScreenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.app.Headless;

/** Starts client A in MicroEmulator's Headless host, connected to a socket of the test's. */
public class Phone {
	public static Socket client;
	static DataInputStream fromClient;

	public static void start() throws Exception {
		// One emulator per JVM, so later calls reuse the first connection.
		if (client != null)
			return;
		// Port 0 picks a free port; only the loopback interface listens, with a backlog of 1.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// accept fails after 20 s if the MIDlet never connects.
		server.setSoTimeout(20000);
		boot(server.getLocalPort());
		client = server.accept();
		// A frame read that waits longer than 5 s throws instead of hanging the test.
		client.setSoTimeout(5000);
		fromClient = new DataInputStream(client.getInputStream());
		server.close();
		// Startup is done once the client shows its connected popup.
		until(() -> ScreenManager.popup.text.startsWith("Connected"));
	}

	// the MIDlet, with its Server-URL setting at this port
	public static void boot(int port) throws Exception {
		File jad = File.createTempFile("terrain", ".jad");
		jad.deleteOnExit();
		try (FileWriter w = new FileWriter(jad)) {
			w.write("Server-URL: socket://127.0.0.1:" + port + "\n");
		}
		// The system class loader lets the tests read the same static fields the running MIDlet
		// writes.
		Headless.main(new String[] { "--usesystemclassloader", "game.net.coreLG.TerrainMidlet", "--propertiesjad", jad.getPath() });
	}

	// the payload of fields: Byte, Short, Integer, Boolean, String (UTF), byte[] (raw) and Object[] (its fields)
	public static byte[] data(Object... fields) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		for (Object f : fields) {
			if (f instanceof Byte) d.writeByte((Byte) f);
			else if (f instanceof Short) d.writeShort((Short) f);
			else if (f instanceof Integer) d.writeInt((Integer) f);
			else if (f instanceof Boolean) d.writeBoolean((Boolean) f);
			else if (f instanceof String) d.writeUTF((String) f);
			else if (f instanceof Object[]) d.write(data((Object[]) f));
			else d.write((byte[]) f);
		}
		return bytes.toByteArray();
	}

	// hands one incoming message to the dispatcher, as the session does
	public static void handle(int command, Object... fields) throws Exception {
		// Runs on the caller's thread and returns only when the handler does.
		PacketHandler.getInstance().handleMessage(new Message((byte) command, data(fields)));
	}

	// the payload of the next frame that the client sends with this command
	public static byte[] sent(int command) throws Exception {
		while (true) {
			// A frame is one command byte, an int length and that many bytes; frames of other
			// commands are read and dropped.
			byte c = fromClient.readByte();
			byte[] p = new byte[fromClient.readInt()];
			fromClient.readFully(p);
			if (c == command)
				return p;
		}
	}

	// forgets what the client has sent so far
	public static void drain() throws Exception {
		client.setSoTimeout(300);
		try {
			// No byte equals Integer.MIN_VALUE, so this keeps reading until the 300 ms timeout
			// ends it.
			sent(Integer.MIN_VALUE);
		} catch (java.net.SocketTimeoutException e) {
		}
		client.setSoTimeout(5000);
	}

	// logs in as player 7 (5000 xu, 20 luong, gun 0 wearing items 1 and 2) with the equipment pack loaded
	public static void login() throws Exception {
		ScreenManager.loadPack(equipPack(), (byte) 1);
		List<Object> f = new ArrayList<Object>(Arrays.asList(7, 5000, 20, (byte) 0, (short) 3, (byte) 0));
		// Ten guns, each a flag and five item shorts; only gun 0 holds items 1 and 2.
		for (int k = 0; k < 10; k++) {
			f.add(false);
			for (int i = 0; i < 5; i++)
				f.add((short) (k == 0 && i < 2 ? i + 1 : -1));
		}
		for (int i = 0; i < 36; i++)
			f.addAll(Arrays.asList((byte) 2, 100 * i, i));
		for (int r = 3; r < 10; r++)
			f.addAll(Arrays.asList((byte) 0, (short) r, (short) (10 * r)));
		f.addAll(Arrays.asList("a", "b", "c"));
		handle(3, f.toArray());
	}

	// two templates of gun 0: slot 0 id 1 "Iron hat" Def+10, slot 1 id 2 "Steel vest" HP+100 (50% more)
	public static byte[] equipPack() throws Exception {
		return data((short) 2, template(0, 1, "Iron hat", 2, 10, 0), template(1, 2, "Steel vest", 0, 100, 50));
	}

	static byte[] template(int slot, int id, String name, int stat, int value, int percent) throws Exception {
		return data((byte) 0, (byte) slot, (short) id, (byte) id, (byte) 0, new byte[12], (byte) 1, name,
				(byte) stat, (short) value, (byte) percent, data((byte) -1, (short) 0, (byte) 0, (byte) -1, (short) 0, (byte) 0),
				data((byte) -1, (short) 0, (byte) 0, (byte) -1, (short) 0, (byte) 0));
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void until(Check c) throws Exception {
		// At most 200 tries 25 ms apart, which is about 5 s.
		for (int i = 0; i < 200 && !c.ok(); i++)
			Thread.sleep(25);
		if (!c.ok())
			throw new AssertionError("timed out");
	}
}
