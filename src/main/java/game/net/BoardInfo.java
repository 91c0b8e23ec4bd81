/*
 * One board's listing data. toString gives, for example, "3. Fun 2/4 100 *", where the star marks
 * a password.
 */
package game.net;

/** A board of the board list. */
public class BoardInfo {
	public byte id;
	public byte rank;
	public byte playerCount;
	public boolean hasPassword;
	public int bet;
	public String name;
	public byte maxPlayers;

	public String toString() {
		return id + ". " + name + " " + playerCount + "/" + maxPlayers + " " + bet + (hasPassword ? " *" : "");
	}
}
