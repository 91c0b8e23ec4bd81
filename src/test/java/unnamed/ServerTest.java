/*
 * Runs stubs/GameServer.java as a separate java process with the lobby script, then boots the
 * MIDlet against it and waits for the script's team chat popup. It checks the MIDlet's lobby state
 * and reads the server's printed log to see what the client sent before the server sent command 6.
 * After the process is destroyed, it checks the disconnect popup and the popup for a failed
 * connect.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;

public class ServerTest {
    @Test
    public void theLobbyScriptPlaysAgainstTheMidletUntilTheServerGoes() throws Exception {
        int port;
        // Port 0 lets the OS pick an unused port, and closing the socket at once frees it for
        // GameServer to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Merging stderr into stdout means a script error shows up in the same stream that the
        // assertions read.
        Process server = new ProcessBuilder("java", "stubs/GameServer.java", "stubs/lobby.script", "" + port).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // GameServer prints this only after it binds, so the MIDlet's connect cannot run ahead
            // of the listening socket.
            assertTrue(out.readLine().startsWith("listening"));
            Phone.boot(port);
            Phone.until(() -> MainCanvas.popup.text.equals("Bob (team): to my team"));
            assertEquals("Tester", coreLG.TerrainMidlet.myPlayer.name);
            MainCanvas.roomListScreen.refresh();
            assertEquals("[Room 1 level 0 status 1, Room 2 level 1 status 0]", MainCanvas.roomListScreen.lines.toString());
            assertSame(MainCanvas.boardListScreen, MainCanvas.currentScreen);
            StringBuilder seen = new StringBuilder();
            // Each client frame is logged as "<< CMD hex" and each scripted frame as ">> CMD hex".
            // This collects every log line before the one for the first frame with command 6.
            for (String line = out.readLine(); !line.startsWith(">> 6 "); line = out.readLine()) seen.append(line).append('\n');
            // The collected log is the failure message, so a failed check prints what was
            // exchanged.
            assertTrue(seen.toString(), seen.toString().contains("<< 90 02ff\n") && seen.toString().contains("<< 42 00000000\n"));
            assertTrue(seen.toString().contains("<< 90 0600\n"));
        } finally {
            server.destroy();
        }
        // Destroying the process closes its socket, which the MIDlet reports as a disconnect.
        Phone.until(() -> MainCanvas.popup.text.equals("Disconnected from the server"));
        new Session().connect("socket://127.0.0.1:1");
        Phone.until(() -> MainCanvas.popup.text.equals("Cannot connect to the server"));
    }
}
