package game.net;

import game.net.coreLG.ScreenManager;

/** Declines an invitation: the dialog closes. */
public class InviteDecline implements Action {
	private PacketHandler handler;

	public InviteDecline(PacketHandler handler) {
		this.handler = handler;
	}

	public void perform() {
		ScreenManager.hideLoading();
	}
}
