/*
 * Holds an SMS text and number; when the dialog's key runs perform, the loading dialog closes and
 * the phone is asked to open an sms: URI, and any failure shows an error message.
 */
package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

/** Hands an SMS to the phone: billing is the phone's. */
public class SmsPrompt implements Action {
	private PacketHandler handler;
	private String text;
	private String number;

	public SmsPrompt(PacketHandler handler, String text, String number) {
		this.handler = handler;
		this.text = text;
		this.number = number;
	}

	public void perform() {
		ScreenManager.hideLoading();
		try {
			TerrainMidlet.instance.platformRequest("sms:" + number + "?body=" + text);
		} catch (Exception e) {
			ScreenManager.showMessage("Cannot send the SMS");
		}
	}
}
