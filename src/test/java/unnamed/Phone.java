package unnamed;

import coreLG.MainCanvas;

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

/** Starts client B in MicroEmulator's Headless host, connected to a socket of the test's. */
public class Phone {
    static Socket client;
    static DataInputStream fromClient;

    static void start() throws Exception {
        // One client per JVM: later calls reuse this socket, so state carries across tests.
        if (client != null) return;
        // Loopback only with a backlog of 1; the 20 s timeout fails the start if the MIDlet never
        // connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(20000);
        boot(server.getLocalPort());
        client = server.accept();
        // The 5 s read timeout makes sent() fail instead of hanging when no frame arrives.
        client.setSoTimeout(5000);
        fromClient = new DataInputStream(client.getInputStream());
        // Only one connection is needed, so the listener closes once it has accepted.
        server.close();
        until(() -> MainCanvas.popup.text.startsWith("Connected"));
    }

    // the MIDlet, with its Server-URL setting at this port
    static void boot(int port) throws Exception {
        // The MIDlet takes its server address from this JAD property.
        File jad = File.createTempFile("terrain-b", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            w.write("Server-URL: socket://127.0.0.1:" + port + "\n");
        }
        // With the system class loader, the MIDlet's static fields are the ones the tests read.
        Headless.main(new String[] { "--usesystemclassloader", "coreLG.TerrainMidlet", "--propertiesjad", jad.getPath() });
    }

    // the payload of fields: Byte, Short, Integer, Boolean, String (UTF), byte[] (raw) and Object[] (its fields)
    static byte[] data(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        for (Object f : fields) {
            // Plain int literals box to Integer and become four bytes, so byte and short fields
            // need casts; anything unlisted must be a byte[].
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
    static void handle(int command, Object... fields) throws Exception {
        // The command is cast to a byte, so values above 127 wrap to negatives.
        PacketHandler.getInstance().handleMessage(new Message((byte) command, data(fields)));
    }

    // the payload of the next frame that the client sends with this command
    static byte[] sent(int command) throws Exception {
        // A frame is a command byte, an int length and the payload; frames of other commands are
        // read and dropped.
        while (true) {
            byte c = fromClient.readByte();
            byte[] p = new byte[fromClient.readInt()];
            fromClient.readFully(p);
            if (c == command) return p;
        }
    }

    // logs in as player 5 (800 xu, 30 gold, character 0 wearing items 1 and 2) with the equipment pack loaded
    static void login() throws Exception {
        MainCanvas.loadPack(equipPack(), (byte) 1);
        // Ten characters follow, each a flag and five item shorts; only character 0 wears items 1
        // and 2.
        List<Object> f = new ArrayList<Object>(Arrays.asList(5, 800, 30, (byte) 0, (short) 2, (byte) 0));
        for (int k = 0; k < 10; k++) {
            f.add(false);
            for (int i = 0; i < 5; i++) f.add((short) (k == 0 && i < 2 ? i + 1 : -1));
        }
        // With 36 shop triples and seven more for r 3 to 9, slot 35 costs 50*35 = 1750 xu.
        for (int i = 0; i < 36; i++) f.addAll(Arrays.asList((byte) 1, 50 * i, i));
        for (int r = 3; r < 10; r++) f.addAll(Arrays.asList((byte) 0, (short) r, (short) (5 * r)));
        f.addAll(Arrays.asList("x", "y", "z"));
        handle(3, f.toArray());
    }

    // character 0: slot 0 id 1 "Cap" Def 4 plus Atk 20 raised 10%, slot 1 id 2 "Coat" HP 60
    static byte[] equipPack() throws Exception {
        byte[] none = data((byte) -1, (short) 0, (byte) 0);
        return data((short) 2, template(0, 1, "Cap", 0, 0, 4, data((byte) 1, (short) 20, (byte) 10)), template(1, 2, "Coat", 60, 0, 0, none));
    }

    static byte[] template(int slot, int id, String name, int health, int damage, int defense, byte[] bonus) throws Exception {
        byte[] none = data((byte) -1, (short) 0, (byte) 0);
        return data((byte) 0, (byte) slot, (short) id, (byte) id, (byte) 0, (short) health, (short) damage, (short) defense, (short) 0, (short) 0,
                (short) 2, (byte) 7, name, bonus, none, none, none, none);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void until(Check c) throws Exception {
        // Up to 200 polls 25 ms apart, about 5 s, then one last check.
        for (int i = 0; i < 200 && !c.ok(); i++) Thread.sleep(25);
        if (!c.ok()) throw new AssertionError("timed out");
    }
}
