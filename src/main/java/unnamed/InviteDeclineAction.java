/*
 * Refuses an invitation on the device only: it closes the dialog and sends nothing to the server.
 */
package unnamed;

import coreLG.MainCanvas;

/** Declines an invitation: the dialog closes. */
public class InviteDeclineAction implements Action {
    private PacketHandler handler;

    public InviteDeclineAction(PacketHandler handler) {
        this.handler = handler;
    }

    public void perform() {
        MainCanvas.closeDialog();
    }
}
