package unnamed;

import coreLG.MainCanvas;

import java.io.IOException;

/** What the client asks of the server. */
public class GameService {
    private static GameService instance;
    public Session connection = new Session();

    public static GameService getInstance() {
        if (instance == null) instance = new GameService();
        return instance;
    }

    public void connect(String url) {
        connection.connect(url);
    }

    // the login is confirmed: a new session starts the data download with the first pack
    public void resetSession() {
        requestData((byte) 2, MainCanvas.valuesVersion);
    }

    public void requestData(byte type, byte version) {
        Message m = new Message((byte) 90);
        try {
            m.writer().writeByte(type);
            m.writer().writeByte(version);
        } catch (IOException e) {
        }
        send(m);
    }

    // the server answers with the clan's icon (115)
    public void requestClanIcon(short clanId) {
        Message m = new Message((byte) 115);
        try {
            m.writer().writeShort(clanId);
        } catch (IOException e) {
        }
        send(m);
    }

    // the board's 8 item slots
    public void sendSelectedItems(byte[] items) {
        Message m = new Message((byte) 94);
        try {
            for (int i = 0; i < 8; i++) m.writer().writeByte(items[i]);
        } catch (IOException e) {
        }
        send(m);
    }

    public void send(Message m) {
        connection.send(m);
        m.cleanup();
    }
}
