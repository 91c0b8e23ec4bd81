/*
 * Opens a stream connection on its own thread, then loops reading frames and passes each one to
 * the PacketHandler as a Message. Connection failure, success and a lost link are each reported to
 * the handler. close marks the session closed, so the reader's exit then reports no disconnect.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/** The connection to the game's server: frames of byte command, int length, payload. */
public class Session implements Runnable {
    private String url;
    private StreamConnection connection;
    private DataInputStream in;
    private DataOutputStream out;
    private boolean closed;

    public void connect(String url) {
        this.url = url;
        // Connector.open blocks, so the connection is opened in run on a new thread.
        new Thread(this).start();
    }

    public void run() {
        try {
            connection = (StreamConnection) Connector.open(url);
            in = connection.openDataInputStream();
            out = connection.openDataOutputStream();
        } catch (Exception e) {
            DebugLog.log("connect " + url + ": " + e);
            PacketHandler.getInstance().onConnectFail();
            return;
        }
        PacketHandler.getInstance().onConnectOk();
        try {
            while (true) {
                byte command = in.readByte();
                // The int length sizes the buffer, and readFully waits until every payload byte
                // has arrived.
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                PacketHandler.getInstance().handleMessage(new Message(command, payload));
            }
        } catch (Exception e) {
            DebugLog.log("read: " + e);
        }
        // Only a drop that close did not cause is reported.
        if (!closed) {
            close();
            PacketHandler.getInstance().onDisconnect();
        }
    }

    /**
     * synchronized stops frames from two sending threads from interleaving on the stream.
     */
    public synchronized void send(Message message) {
        if (out == null) {
            DebugLog.log("not connected, dropped " + message.command);
            return;
        }
        try {
            byte[] data = message.getData();
            out.writeByte(message.command);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (Exception e) {
            DebugLog.log("send " + message.command + ": " + e);
        }
    }

    public void close() {
        closed = true;
        try {
            if (connection != null) connection.close();
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (Exception e) {
        }
        // Clearing out makes later sends log the message and drop it instead of writing.
        out = null;
    }
}
