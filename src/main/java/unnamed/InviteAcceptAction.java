/*
 * Sends the join request for an invited board when the user accepts: command 8 carries the code
 * type, board id and password, and a loading dialog then waits for the server's reply.
 */
package unnamed;

import coreLG.MainCanvas;

/** Accepts an invitation: asks to join the board (command 8). */
public class InviteAcceptAction implements Action {
    private PacketHandler handler;
    private byte codeType;
    private byte boardId;
    private String password;

    public InviteAcceptAction(PacketHandler handler, byte codeType, byte boardId, String password) {
        this.handler = handler;
        this.codeType = codeType;
        this.boardId = boardId;
        this.password = password;
    }

    public void perform() {
        Message m = new Message((byte) 8);
        try {
            m.writer().writeByte(codeType);
            m.writer().writeByte(boardId);
            // writeUTF puts a two-byte length before the text, so the server reads the password
            // after the two single bytes, in this order.
            m.writer().writeUTF(password);
        } catch (Exception e) {
        }
        GameService.getInstance().send(m);
        MainCanvas.showLoading(Lang.loadingText());
    }
}
