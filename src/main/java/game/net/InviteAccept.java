/*
 * Keeps an invitation's room, board and password. perform writes them in that order into a command
 * 8 message, sends it and shows the loading dialog until the reply arrives.
 */
package game.net;

import game.net.coreLG.ScreenManager;

/** Accepts an invitation: asks to join the board (command 8). */
public class InviteAccept implements Action {
	private PacketHandler handler;
	private byte room;
	private byte board;
	private String password;

	public InviteAccept(PacketHandler handler, byte room, byte board, String password) {
		this.handler = handler;
		this.room = room;
		this.board = board;
		this.password = password;
	}

	public void perform() {
		Message m = new Message((byte) 8);
		try {
			m.writer().writeByte(room);
			m.writer().writeByte(board);
			m.writer().writeUTF(password);
		} catch (Exception e) {
		}
		Service.getInstance().send(m);
		ScreenManager.showLoading(CLanguage.loading());
	}
}
