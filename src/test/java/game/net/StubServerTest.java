/*
 * Runs the stub game server as a separate Java process on a free port, boots the midlet against
 * it, and checks the lobby screens and player name it reaches. It then reads the server's log to
 * confirm which messages the midlet sent.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;

public class StubServerTest {
	@Test
	public void theReadmeExamplePlaysAgainstTheMidlet() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed again so the
		// server can take it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process server = new ProcessBuilder("java", "stubs/GameServer.java", "stubs/lobby.script", "" + port)
				.redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			assertTrue(out.readLine().startsWith("listening"));
			Phone.boot(port);
			Phone.until(() -> ScreenManager.popup.text.equals("Bob (team): to my team"));
			assertSame(ScreenManager.boardListScreen, ScreenManager.currentScreen);
			ScreenManager.boardListScreen.refresh();
			assertEquals("[1. Fun board 2/4 500, 2. Pros only 1/2 1000 *]", ScreenManager.boardListScreen.lines.toString());
			assertEquals("Tester", game.net.coreLG.TerrainMidlet.myPlayer.name);
			StringBuilder seen = new StringBuilder();
			// Collects server output up to the first line starting ">> 6 ", then expects the two
			// "<<" lines among it.
			for (String line = out.readLine(); !line.startsWith(">> 6 "); line = out.readLine())
				seen.append(line).append('\n');
			assertTrue(seen.toString(), seen.toString().contains("<< 42 00000000\n"));
			assertTrue(seen.toString().contains("<< 90 0600\n"));
		} finally {
			// Stops the server process even when an assertion fails.
			server.destroy();
		}
	}
}
