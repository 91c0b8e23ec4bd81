/*
 * Starts the phone, expects a loading popup, then expects a failed connect to local port 1 and a
 * closed client socket to each show their own error text.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;

import org.junit.Test;

public class StartTest {
	@Test
	public void connectsThenReportsAFailedConnectAndTheServerClosing() throws Exception {
		Phone.start();
		assertTrue(ScreenManager.popup.visible);
		assertTrue(ScreenManager.popup.loading);

		new Session().connect("socket://127.0.0.1:1");
		Phone.until(() -> ScreenManager.popup.text.equals("Cannot connect to the server"));
		assertFalse(ScreenManager.popup.loading);

		Phone.client.close();
		Phone.until(() -> ScreenManager.popup.text.equals("Disconnected from the server"));
	}
}
