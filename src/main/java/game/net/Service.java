package game.net;

import game.net.coreLG.ScreenManager;

import java.io.IOException;

/** What the client asks of the server. */
public class Service {
	private static Service instance;
	public Session connection = new Session();

	public static Service getInstance() {
		if (instance == null)
			instance = new Service();
		return instance;
	}

	public void connect(String url) {
		connection.connect(url);
	}

	// the login is confirmed: start the data download with the first pack
	public void onLogin() {
		requestPack((byte) 2, ScreenManager.valuesVersion);
	}

	public void requestPack(byte type, byte version) {
		Message m = new Message((byte) 90);
		try {
			m.writer().writeByte(type);
			m.writer().writeByte(version);
		} catch (IOException e) {
		}
		send(m);
	}

	// asks the server for the clan's points and icon
	public void sendClanPoint(short clanId) {
		Message m = new Message((byte) 115);
		try {
			m.writer().writeShort(clanId);
		} catch (IOException e) {
		}
		send(m);
	}

	// the board's 8 item slots
	public void sendItems(byte[] items) {
		Message m = new Message((byte) 94);
		try {
			for (int i = 0; i < 8; i++)
				m.writer().writeByte(items[i]);
		} catch (IOException e) {
		}
		send(m);
	}

	public void send(Message m) {
		connection.send(m);
		m.cleanup();
	}
}
