package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One frame of the protocol: a command and its payload. */
public class Message {
    public byte command;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private DataInputStream in;

    // outgoing: the payload is written with writer()
    public Message(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    // incoming: the payload is read with reader()
    public Message(byte command, byte[] payload) {
        this.command = command;
        in = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public DataInputStream reader() {
        return in;
    }

    public DataOutputStream writer() {
        return out;
    }

    public byte[] getData() {
        return buffer.toByteArray();
    }

    public void cleanup() {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException e) {
        }
    }
}
