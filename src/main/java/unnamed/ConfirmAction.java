/*
 * Dialog action that closes the dialog and asks the phone to open an sms: URI with the stored
 * number and body. A thrown exception opens a message dialog instead.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

/** Hands an SMS to the phone: billing is the phone's. */
public class ConfirmAction implements Action {
    private PacketHandler handler;
    private String smsData;
    private String smsTo;

    public ConfirmAction(PacketHandler handler, String smsData, String smsTo) {
        this.handler = handler;
        this.smsData = smsData;
        this.smsTo = smsTo;
    }

    public void perform() {
        MainCanvas.closeDialog();
        try {
            // For example, number 123 and body ABC give sms:123?body=ABC.
            TerrainMidlet.instance.platformRequest("sms:" + smsTo + "?body=" + smsData);
        } catch (Exception e) {
            MainCanvas.showMessage("Cannot send the SMS");
        }
    }
}
