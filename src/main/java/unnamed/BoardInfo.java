/*
 * One board row; toString gives, e.g. for id 3, name Arena, 2 of 4, bet 100, locked, mode 1: "3.
 * Arena 2/4 100 * mode 1".
 */
package unnamed;

/** A board of the board list. */
public class BoardInfo {
    public byte id;
    public byte playerCount;
    public byte maxPlayers;
    public boolean locked;
    public int bet;
    public String name;
    public byte mode;

    public String toString() {
        return id + ". " + name + " " + playerCount + "/" + maxPlayers + " " + bet + (locked ? " *" : "") + " mode " + mode;
    }
}
