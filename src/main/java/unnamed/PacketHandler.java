/*
 * Decodes messages from the game server and applies each one to shared static game state and
 * screens. A connection layer calls onConnectOk, onConnectFail, onDisconnect and handleMessage on
 * the instance returned by getInstance. The first three pass the event to the GameListener set by
 * setListener. handleMessage switches on the message command, reads the fields in wire order from
 * the message reader, and updates players, battle, shop, inventory, clan and loading state.
 * Several battle cases block the calling thread on the shared lock until something notifies it,
 * and any exception raised while handling a message is caught and printed after the fields already
 * applied have taken effect.
 */
package unnamed;

import coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * getInstance hands out one shared instance. Apart from the listener, all state the handler
 * touches is static, here or in other classes. Two instances would therefore still act on one
 * shared game state.
 */
public final class PacketHandler {
    /**
     * Receives connection events and most UI-level notifications. It stays null until setListener
     * runs, and the on* methods use it without a check. setListener must run before any connection
     * event, and before any message whose case calls the listener.
     */
    private GameListener listener;

    private static PacketHandler instance;
    /**
     * Set when a battle-start message is applied. The first next-turn message clears it, and that
     * is also when the loading dialog opened at battle start gets closed.
     */
    public static boolean inBattle;
    /**
     * Monitor that battle cases wait on to park the message-handling thread. The leave-board,
     * game-over and leave-training cases notify it. Waiters and notifiers must share this object,
     * so cinitclone replaces it and clears sets it to null.
     */
    public static Object lock;
    /**
     * Reset to zero by cinitclone and by clears. Nothing else in this class reads or writes it.
     */
    private static int tick;

    static {
        // Registers the class with Static before cinitclone gives the static fields their starting
        // values.
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Puts the static fields back to their starting values, including a fresh lock object. It runs
     * from the static initializer and can be called again after clears to rebuild the shared
     * state.
     */
    public static void cinitclone() {
        inBattle = false;
        lock = new Object();
        tick = 0;
    }

    /**
     * Creates the instance on first use and returns that same object on later calls until clears
     * drops it. The null check and the assignment are not guarded by any lock.
     */
    public static PacketHandler getInstance() {
        if (instance == null) instance = new PacketHandler();
        return instance;
    }

    /**
     * The listener is told before the log line is written. An exception from the listener skips
     * the log and reaches the caller, since the three connection methods have no catch of their
     * own.
     */
    public final void onConnectOk() {
        this.listener.onConnected();
        DebugLog.log("connect ok");
    }

    public final void onConnectFail() {
        this.listener.onConnectFailed();
        DebugLog.log("connect fail");
    }

    /**
     * Only forwards to the listener; no static state here is reset on disconnect.
     */
    public final void onDisconnect() {
        this.listener.onDisconnected();
    }

    /**
     * A null message is ignored. Otherwise each case reads exactly the fields of its command, in
     * the order the server writes them, so adding, removing or reordering a read shifts every
     * later field of that message. Commands with no case fall to the default and are dropped
     * unread.
     */
    public final void handleMessage(Message data) {
        if (data == null) return;
        try {
            switch (data.command) {
                case -10: {
                    // Eight item counts, one byte each, fill GameScreen.itemCounts from index 0 to
                    // 7.
                    for (int s = 0; s < 8; s++) {
                        GameScreen.itemCounts[s] = data.reader().readByte();
                        DebugLog.log("item num= " + GameScreen.itemCounts[s]);
                    }
                    return;
                }
                case -9: {
                    DebugLog.log("player in war");

                    // Player records are read back to back until the body is exhausted. The record
                    // layout must match exactly, or the next record starts at the wrong byte and
                    // every later player is garbled.
                    while (data.reader().available() > 0) {
                        Player warPlayer = new Player();

                        warPlayer.id = data.reader().readInt();
                        DebugLog.log("IDDB -9= " + warPlayer.id);

                        warPlayer.name = data.reader().readUTF();
                        DebugLog.log("-9 IDDB= " + warPlayer.id + " name= " + warPlayer.name);
                        warPlayer.level = data.reader().readByte();

                        // updateLevel runs right after the level byte so values derived from the
                        // level follow it. The gun byte read next selects which row of equips
                        // receives the five equipment ids.
                        warPlayer.updateLevel();
                        warPlayer.gun = data.reader().readByte();

                        byte team = data.reader().readByte();

                        warPlayer.maxHp = data.reader().readShort();

                        short hp = data.reader().readShort();
                        DebugLog.log("currHP= " + hp);

                        short x = data.reader().readShort();
                        short y = data.reader().readShort();

                        int i = 0;
                        // Reads five equipment ids into the row for the player's gun and calls
                        // updateEquips after each one. By the end of the loop the player reflects
                        // all five.
                        do {
                            if (i >= 5) break;
                            warPlayer.equips[warPlayer.gun][i] = data.reader().readShort();
                            warPlayer.updateEquips();
                            DebugLog.log("ID EQUIP= " + warPlayer.equips[warPlayer.gun][i]);
                            i++;
                        } while (true);
                        // The player is placed with the current hp read from the message, whereas
                        // the single-insert case below uses maxHp.
                        GameScreen.playerLayer.addPlayer(x, y, team, warPlayer, hp);
                    }
                    return;
                }
                case -8: {
                    // Reads one player with the same layout as a -9 record minus the current hp.
                    // The player is added at full hp in a not-ready state, then a clan icon is
                    // requested through GameService.
                    DebugLog.log("INSERT PLAYER");
                    Player newPlayer = new Player();

                    newPlayer.id = data.reader().readInt();
                    DebugLog.log("IDDB -8= " + newPlayer.id);

                    newPlayer.name = data.reader().readUTF();
                    newPlayer.level = data.reader().readByte();

                    newPlayer.updateLevel();
                    newPlayer.gun = data.reader().readByte();

                    byte team = data.reader().readByte();

                    newPlayer.maxHp = data.reader().readShort();

                    short x = data.reader().readShort();
                    short y = data.reader().readShort();

                    int i = 0;
                    do {
                        if (i >= 5) break;
                        newPlayer.equips[newPlayer.gun][i] = data.reader().readShort();

                        newPlayer.updateEquips();
                        DebugLog.log("ID EQUIP= " + newPlayer.equips[newPlayer.gun][i]);
                        i++;
                    } while (true);
                    newPlayer.ready = false;
                    GameScreen.playerLayer.addPlayer(x, y, team, newPlayer, newPlayer.maxHp);
                    GameService.getInstance().requestClanIcon(newPlayer.clanId);
                    DebugLog.log("<< joinBoard ID " + newPlayer.id);

                    return;
                }
                case -7: {
                    DebugLog.log("curr equip dbkey");

                    Player me = TerrainMidlet.myPlayer;
                    for (int i = 0; i < 5; i++) {
                        // Five database keys arrive in equipment slot order. A key for an empty
                        // slot is still read, so the keys that follow stay aligned with their
                        // slots.
                        int dbKey = data.reader().readInt();

                        if (me.equipment.slots[i] != null) me.equipment.slots[i].dbKey = dbKey;
                        DebugLog.log("dbkey = " + dbKey);
                    }
                    return;
                }
                case -6: {
                    DebugLog.log("RANDOM MAP");
                    // The map id comes first. World objects are then cleared, and if the game
                    // screen is showing, the current screen switches back to the board screen
                    // before the map loads.
                    byte mapId = data.reader().readByte();

                    coreLG.MainCanvas.showLoading(Lang.loadingText());
                    World.objects.removeAllElements();

                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen)
                        coreLG.MainCanvas.currentScreen = coreLG.MainCanvas.boardScreen;
                    GameScreen.mapLoader.load(mapId);
                    // Requests a collection pass after the previous map's objects have been
                    // dropped from World.objects.
                    System.gc();
                    return;
                }
                case -3: {
                    Vector materials = new Vector();

                    // Material records run to the end of the body. For each material id a type 1
                    // data request is sent as the record is read, so a list of five materials
                    // issues five requests.
                    while (data.reader().available() > 0) {
                        byte id = data.reader().readByte();
                        String name = data.reader().readUTF();

                        String description = data.reader().readUTF();

                        int priceXu = data.reader().readInt();

                        int priceLuong = data.reader().readInt();
                        byte kind = data.reader().readByte();
                        GameService.getInstance().requestData((byte) 1, id);

                        Item material = new Item();

                        material.id = id;
                        material.name = name;

                        material.detail = description;
                        material.priceXu = priceXu;

                        material.priceLuong = priceLuong;
                        material.category = kind;
                        material.isMaterial = true;
                        materials.addElement(material);
                    }
                    coreLG.MainCanvas.closeDialog();
                    // The material screen is created on first use and reused afterwards; show
                    // receives the main menu.
                    if (coreLG.MainCanvas.materialScreen == null) coreLG.MainCanvas.materialScreen = new MaterialScreen();
                    coreLG.MainCanvas.materialScreen.setItems(materials);
                    coreLG.MainCanvas.materialScreen.show(coreLG.MainCanvas.mainMenu);
                    return;
                }
                case -2: {
                    DebugLog.log("VIP EQUIP");

                    // A zero flag turns VIP off for the player's current gun and ends the message
                    // with no further fields. Any other value is followed by five VIP equipment
                    // ids for that gun, and VIP is then turned on.
                    byte hasVip = data.reader().readByte();

                    Player me = TerrainMidlet.myPlayer;
                    if (hasVip == 0) {
                        TerrainMidlet.vipEnabled[me.gun] = false;
                        return;
                    }
                    for (int i = 0; i < 5; i++) {
                        short vip = data.reader().readShort();
                        DebugLog.log(" vip ID= " + vip);
                        me.vipEquips[me.gun][i] = vip;
                    }
                    me.updateVipEquips();
                    TerrainMidlet.vipEnabled[me.gun] = true;
                    return;
                }
                case 3: {
                    // Login reply. The session is reset, and a command 42 message holding an int 0
                    // is sent before the body is parsed, so that reply goes out even if parsing
                    // fails later.
                    GameService.getInstance().resetSession();

                    DebugLog.log("TOI DAY");
                    System.currentTimeMillis();

                    // answer the server ping right after login
                    GameService service = GameService.getInstance();
                    DebugLog.log("PING 42");
                    Message message = new Message((byte) 42);
                    try {
                        message.writer().writeInt(0);
                    } catch (IOException ioException) {
                    }
                    service.connection.send(message);
                    message.cleanup();

                    // A new Player replaces the global player before any field is read. Every
                    // later case that reads TerrainMidlet.myPlayer works on this object from here
                    // on.
                    Player me = new Player();
                    TerrainMidlet.myPlayer = me;

                    me.id = data.reader().readInt();
                    DebugLog.log("IDDB= " + me.id);

                    me.money = data.reader().readInt();

                    me.gold = data.reader().readInt();

                    me.gun = data.reader().readByte();

                    me.clanId = data.reader().readShort();
                    DebugLog.log("CLAN ID= " + me.clanId);
                    // One byte is read and discarded so the following fields stay aligned.
                    data.reader().readByte();

                    int i = 0;
                    // Each of the ten guns starts with a flag. When it is set, the gun carries
                    // five VIP ids and then five equipment ids, ten shorts in all. When it is
                    // clear, only the five equipment ids follow.
                    do {
                        if (i >= 10) break;
                        TerrainMidlet.vipEnabled[i] = data.reader().readBoolean();
                        if (TerrainMidlet.vipEnabled[i]) {

                            int j = 0;
                            do {
                                if (j >= 5) break;
                                me.vipEquips[i][j] = data.reader().readShort();

                                ++j;
                            } while (true);
                            j = 0;
                            do {
                                if (j >= 5) break;
                                me.equips[i][j] = data.reader().readShort();

                                ++j;
                            } while (true);
                        } else {

                            int j = 0;
                            do {
                                if (j >= 5) break;
                                me.equips[i][j] = data.reader().readShort();

                                ++j;
                            } while (true);
                        }
                        i++;
                    } while (true);
                    DebugLog.log("TOI DAY 2");

                    Vector shopItems = new Vector();

                    // There are always 36 shop entries, each a count byte followed by two int
                    // prices. The loop index becomes the entry id, so the first record is entry 0.
                    for (int j = 0; j < 36; j++) {
                        byte numItem = data.reader().readByte();

                        int xu = data.reader().readInt();

                        int luong = data.reader().readInt();
                        DebugLog.log("numI= " + numItem + "size= " + 36 + " xu= " + xu + "luong = " + luong);
                        shopItems.addElement(new ShopItem((byte) j, numItem, xu, luong));

                    }
                    // Shop contents are replaced in one call once all 36 entries are built.
                    Shop.setItems(shopItems);
                    int j = 0;
                    DebugLog.log("TOI DAY 3");

                    do {
                        if (j >= 10) break;
                        // Slots below CharacterScreen.offset are marked unlocked and free without
                        // reading anything. Slots from offset to 9 each read an unlock byte and
                        // two shorts, and the first short is scaled by 1000, so 15 becomes a price
                        // of 15000.
                        if (j < CharacterScreen.offset) {
                            CharacterScreen.unlocked[j] = 1;
                            CharacterScreen.priceXu[j] = 0;
                            CharacterScreen.priceLuong[j] = 0;
                            DebugLog.log("LUONG= " + CharacterScreen.priceLuong[j]);
                        } else {
                            CharacterScreen.unlocked[j] = data.reader().readByte();
                            CharacterScreen.priceXu[j] = data.reader().readShort() * 1000;
                            CharacterScreen.priceLuong[j] = data.reader().readShort();
                        }
                        ++j;
                    } while (true);
                    // Three trailing strings are read and dropped before login completes.
                    data.reader().readUTF();

                    data.reader().readUTF();

                    data.reader().readUTF();

                    // Login completion runs only after every field above has been consumed without
                    // an exception.
                    coreLG.MainCanvas.onLoginSuccess();
                    return;
                }
                case 4:
                    // Commands 4, 5, 9 and 10 only decode their strings or ids and hand them to
                    // the listener.
                    this.listener.onServerMessage(data.reader().readUTF());
                    return;
                case 5: {
                    System.out.println("CHAT TO");
                    ChatMessage chat = new ChatMessage();
                    chat.senderId = data.reader().readInt();
                    chat.sender = data.reader().readUTF();
                    chat.text = data.reader().readUTF();
                    this.listener.onChat(chat);
                    return;
                }
                case 6: {
                    Vector rooms = new Vector();
                    // Room records run to the end of the body: id, level, one discarded byte, then
                    // status.
                    while (data.reader().available() > 0) {

                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.id = data.reader().readByte();

                        roomInfo.level = data.reader().readByte();

                        data.reader().readByte();

                        roomInfo.status = data.reader().readByte();
                        rooms.addElement(roomInfo);
                    }
                    coreLG.MainCanvas.closeDialog();
                    if (coreLG.MainCanvas.roomListScreen == null) coreLG.MainCanvas.roomListScreen = new RoomListScreen();
                    // Showing a list screen destroys any game screen and clears the reference. The
                    // next battle start therefore builds a new game screen.
                    if (coreLG.MainCanvas.gameScreen != null) {
                        coreLG.MainCanvas.gameScreen.destroy();
                        coreLG.MainCanvas.gameScreen = null;
                    }
                    coreLG.MainCanvas.roomListScreen.setRooms(rooms);
                    coreLG.MainCanvas.roomListScreen.show();

                    return;
                }
                case 7: {
                    // While the board screen is current, the board list is ignored and its body
                    // left unread. The break leaves the switch and reaches the plain return after
                    // it.
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.boardScreen) break;

                    Vector boards = new Vector();
                    byte roomIndex = data.reader().readByte();

                    // Board records run to the end of the body. One boolean between the bet and
                    // the name is read and discarded.
                    while (data.reader().available() > 0) {

                        BoardInfo board = new BoardInfo();
                        board.id = data.reader().readByte();

                        board.playerCount = data.reader().readByte();
                        board.maxPlayers = data.reader().readByte();

                        board.locked = data.reader().readBoolean();
                        board.bet = data.reader().readInt();
                        data.reader().readBoolean();

                        board.name = data.reader().readUTF();

                        board.mode = data.reader().readByte();
                        boards.addElement(board);
                    }
                    coreLG.MainCanvas.closeDialog();
                    if (coreLG.MainCanvas.boardListScreen == null) coreLG.MainCanvas.boardListScreen = new BoardListScreen();
                    if (coreLG.MainCanvas.gameScreen != null) {
                        coreLG.MainCanvas.gameScreen.destroy();
                        coreLG.MainCanvas.gameScreen = null;
                    }
                    // The room index read before the records is stored on the board list screen,
                    // and the boards themselves go to a static setter.
                    coreLG.MainCanvas.boardListScreen.roomIndex = roomIndex;
                    BoardListScreen.setBoards(boards);
                    coreLG.MainCanvas.boardListScreen.show();

                    DebugLog.log("NhanM_BOARDLIST size: " + boards.size());
                    return;
                }
                case 8: {
                    // Board state: owner id and money, then two discarded bytes, then seat records
                    // until the body ends.
                    int ownerId = data.reader().readInt();
                    int money = data.reader().readInt();
                    data.reader().readByte();
                    data.reader().readByte();
                    Vector players = new Vector();

                    while (data.reader().available() > 0) {
                        Player member = new Player();
                        member.id = data.reader().readInt();
                        // A seat whose id is -1 is empty. Nothing more is read for it and its name
                        // is set to "", so the Vector still holds one entry per seat, including
                        // empty ones.
                        if (member.id != -1) {
                            member.clanId = data.reader().readShort();
                            DebugLog.log("clanID= " + member.clanId);
                            member.name = data.reader().readUTF();

                            member.money = data.reader().readInt();

                            DebugLog.log("IDDB join = " + member.id + " name join= " + member.name);
                            member.level = data.reader().readByte();

                            member.updateLevel();
                            member.gun = data.reader().readByte();
                            int j = 0;
                            do {
                                if (j >= 5) break;
                                member.equips[member.gun][j] = data.reader().readShort();

                                DebugLog.log("equip= " + member.equips[member.gun][j]);
                                member.updateEquips();
                                ++j;
                            } while (true);
                            member.ready = data.reader().readBoolean();
                        } else {
                            member.name = "";
                        }
                        players.addElement(member);
                        DebugLog.log("PLAYER SIZE===========" + players.size());
                    }
                    coreLG.MainCanvas.closeDialog();

                    // Receiving a board leaves training mode. That flag decides, at battle start,
                    // whether skill data is read and which starter runs.
                    GameScreen.trainingMode = false;
                    if (coreLG.MainCanvas.boardScreen == null) coreLG.MainCanvas.boardScreen = new BoardScreen();
                    coreLG.MainCanvas.boardScreen.setBoard(ownerId, money, players);

                    int i = 0;
                    // The owner's Player object is marked ready after setBoard. The board screen
                    // holds these same objects, so the change is visible before show and refresh.
                    do {
                        if (i >= players.size()) break;
                        Player player = (Player) players.elementAt(i);

                        if (player.id == ownerId) player.ready = true;
                        ++i;
                    } while (true);

                    coreLG.MainCanvas.boardScreen.show();
                    coreLG.MainCanvas.boardScreen.refresh();
                    return;
                }
                case 9: {
                    int n = data.reader().readInt();
                    String str = data.reader().readUTF();
                    this.listener.onMessage(str, n);
                    return;
                }
                case 10: {
                    this.listener.onAlert(data.reader().readUTF());
                    return;
                }
                case 11: {
                    // The leading short is discarded; only the kicked user id reaches the
                    // listener.
                    data.reader().readShort();

                    int uid = data.reader().readInt();
                    listener.onKicked(uid);
                    DebugLog.log("NHAN M KICK id: " + uid);
                    return;
                }
                case 12: {
                    // Seat join. The layout is the same as the -8 record but with a clan id right
                    // after the player id, and the player goes into the given seat through the
                    // board screen, which must already exist.
                    Player joined = new Player();
                    byte seat = data.reader().readByte();

                    joined.id = data.reader().readInt();
                    joined.clanId = data.reader().readShort();
                    joined.name = data.reader().readUTF();
                    joined.level = data.reader().readByte();

                    joined.updateLevel();
                    joined.gun = data.reader().readByte();

                    int j = 0;
                    do {
                        if (j >= 5) break;
                        joined.equips[joined.gun][j] = data.reader().readShort();
                        joined.updateEquips();
                        DebugLog.log("ID EQUIP= " + joined.equips[joined.gun][j]);
                        ++j;
                    } while (true);
                    // A player who has just joined starts not ready.
                    joined.ready = false;
                    coreLG.MainCanvas.boardScreen.addPlayer(seat, joined);
                    String joinText = joined.name + " vừa vào bàn.";

                    GameService.getInstance().requestClanIcon(joined.clanId);
                    DebugLog.log("<< joinBoard ID " + joined.id);
                    return;
                }
                case 14: {
                    // A player leaves, followed by the new owner id. The board screen removes the
                    // player and takes the new owner whatever screen is showing.
                    int idUser = data.reader().readInt();

                    DebugLog.log("ID leave" + idUser);

                    int newOwner = data.reader().readInt();

                    coreLG.MainCanvas.boardScreen.removePlayer(idUser);
                    coreLG.MainCanvas.boardScreen.setOwner(newOwner);
                    // Only while the game screen is current is the leaving fighter looked for.
                    // With boardType 7 its array slot is nulled, otherwise its state becomes 5,
                    // and the search stops at the first matching id.
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        int i = 0;
                        do {
                            if (i >= Battle.players.length) break;

                            Fighter fighter = Battle.players[i];
                            if (fighter != null)
                                if (idUser == fighter.id) {
                                    if (BoardScreen.boardType == 7) {
                                        Battle.players[i] = null;
                                        break;
                                    }
                                    Battle.players[i].state = 5;
                                    break;
                                }
                            ++i;
                        } while (true);
                    }

                    // The camera refocuses on the current fighter whenever boardType is not 7,
                    // independent of which screen is showing.
                    if (BoardScreen.boardType != 7) GameScreen.camera.focus(Battle.current);

                    // Wakes every thread waiting on lock, so a departure does not leave a move or
                    // shot wait blocked.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                    DebugLog.log("<< LeaveBoard ID : " + idUser);
                    return;
                }
                case 16: {
                    int playerId = data.reader().readInt();
                    boolean ready = data.reader().readBoolean();
                    this.listener.onReadyChanged(playerId, ready);
                    return;
                }
                case 17: {
                    byte status = data.reader().readByte();
                    // Only status 0 carries text for the inventory screen; other statuses end the
                    // message with nothing more read.
                    if (status == 0) {
                        String content = data.reader().readUTF();
                        coreLG.MainCanvas.inventoryScreen.showMessage(content);
                    }
                    return;
                }
                case 19: {
                    // The leading short is discarded, and the int bet goes to the board screen.
                    data.reader().readShort();
                    int bet = data.reader().readInt();

                    coreLG.MainCanvas.boardScreen.setBet(bet);

                    DebugLog.log("NHAN M - DAT TIEN CUOC: " + bet);
                    return;
                }
                case 20: {
                    DebugLog.log("START ARMY");
                    // Battle start. Any boss list left from earlier is emptied before the bosses
                    // of the new battle arrive.
                    coreLG.MainCanvas.boardScreen.bossList.removeAllElements();
                    short[] skillPlayer = new short[5];

                    // In training mode, five skill shorts come before the team id, line and team
                    // money.
                    if (GameScreen.trainingMode) {

                        for (int i = 0; i < 5; ++i)
                            skillPlayer[i] = data.reader().readShort();
                    }

                    byte teamId = data.reader().readByte();

                    byte line = data.reader().readByte();

                    // Team money is read unsigned, so it ranges from 0 to 65535.
                    int money = data.reader().readUnsignedShort();
                    byte numShoot;
                    // The number of spawn slots is sent only when boardType is 7; otherwise it is
                    // fixed at 8.
                    if (BoardScreen.boardType == 7) {
                        numShoot = data.reader().readByte();

                    } else numShoot = 8;

                    DebugLog.log("TEAM POINT= " + money);

                    short[] xArmy = new short[numShoot];
                    short[] yArmy = new short[numShoot];

                    short[] extraArmy = new short[numShoot];

                    for (int i = 0; i < numShoot; i++) {
                        // A slot whose x is -1 is empty: y is set to -1 without a read and the
                        // extra value stays 0. Only filled slots carry three shorts, so 8 slots
                        // with 3 filled read 3*3 + 5 = 14 shorts.
                        xArmy[i] = data.reader().readShort();

                        if (xArmy[i] != -1) {
                            yArmy[i] = data.reader().readShort();

                            extraArmy[i] = data.reader().readShort();
                        } else yArmy[i] = -1;
                        DebugLog.log("X= " + xArmy[i] + " Y= " + yArmy[i]);

                    }
                    // The game screen is created on demand, because the room and board list cases
                    // destroy it.
                    if (coreLG.MainCanvas.gameScreen == null) coreLG.MainCanvas.gameScreen = new GameScreen();

                    // A normal battle starts and shows the game screen. Training passes the team
                    // id and skill shorts to Training.start instead.
                    if (!GameScreen.trainingMode) {

                        coreLG.MainCanvas.gameScreen.start(line, xArmy, yArmy, extraArmy, money);
                        coreLG.MainCanvas.gameScreen.show();
                    } else Training.start(teamId, line, xArmy, yArmy, extraArmy, skillPlayer);

                    // Each selected item in board positions 4 to 7 uses up one unit in shop slots
                    // 12 to 15. Position p maps to slot p + 8, so position 5 decrements slot 13.
                    if (coreLG.MainCanvas.boardScreen.selectedItems[4] >= 0) {
                        Shop.getSlot(12).count--;
                    }
                    if (coreLG.MainCanvas.boardScreen.selectedItems[5] >= 0) Shop.getSlot(13).count--;
                    if (coreLG.MainCanvas.boardScreen.selectedItems[6] >= 0) Shop.getSlot(14).count--;
                    if (coreLG.MainCanvas.boardScreen.selectedItems[7] >= 0) Shop.getSlot(15).count--;

                    coreLG.MainCanvas.closeDialog();

                    // The popup is turned off and the shot state reset before the loading message
                    // goes up.
                    coreLG.MainCanvas.popup.active = false;
                    ShootState.reset();
                    coreLG.MainCanvas.showMessage(Lang.loadingText());

                    // The loading message shown above stays up until the first next-turn message
                    // sees this flag, clears it and closes the dialog.
                    inBattle = true;
                    return;
                }
                case 21: {
                    byte mover = data.reader().readByte();
                    short x21 = data.reader().readShort();
                    short y21 = data.reader().readShort();

                    DebugLog.log("NHAN MOVE + move= " + mover + " x=" + x21 + " y=" + y21);

                    // The move is applied at once.
                    Battle.move(mover, x21, y21);
                    // wait until the move of another player has been played
                    if (!(mover == GameScreen.myIndex || Battle.players[mover].noWait)) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 22:
                case 84: {
                    // Shot message, shared by commands 22 and 84. The header holds path type, hit
                    // status, shooter index and skill, then the shooter position and an x move.
                    byte type16 = data.reader().readByte();

                    DebugLog.log("TYPE SHOOT= " + type16);
                    byte hitStatus = data.reader().readByte();

                    DebugLog.log("FIRE ARMY critical= " + hitStatus);
                    byte idShooter = data.reader().readByte();

                    byte skill2 = data.reader().readByte();

                    short xsr2 = data.reader().readShort();
                    short ysr2 = data.reader().readShort();
                    short xmove = data.reader().readShort();
                    DebugLog.log("AAAAAA");
                    byte ymove2 = 0;
                    DebugLog.log("BBBBB");
                    // Extra fields depend on the skill. 17 or 19 add a y move byte; 14 or 40 add
                    // an angle and one discarded byte; 44, 45 or 47 add an angle only.
                    if (skill2 == 17 || skill2 == 19) ymove2 = data.reader().readByte();

                    if (skill2 == 14 || skill2 == 40) {
                        ShootState.angle = data.reader().readByte();

                        data.reader().readByte();
                    }
                    if (skill2 == 44 || skill2 == 45 || skill2 == 47) {
                        ShootState.angle = data.reader().readByte();

                        DebugLog.log("ANGLE= " + ShootState.angle);
                    }

                    // The big-bullet byte comes before the bullet count. The count sizes the
                    // per-bullet arrays and is also kept in ShootState.bulletCount.
                    byte bigBullet23 = data.reader().readByte();

                    byte numb = data.reader().readByte();

                    ShootState.bulletCount = numb;
                    DebugLog.log("NBULL= " + numb);

                    short[][] xb = new short[numb][];
                    short[][] yb = new short[numb][];
                    short[][] xhit = new short[numb][];

                    short[][] yhit = new short[numb][];
                    int k = 0;
                    do {
                        if (k >= numb) break;
                        // Each bullet path begins with its point count n as a short.
                        short n = data.reader().readShort();

                        DebugLog.log("LENT= " + n);

                        short[] xDela = new short[n];
                        short[] yDela = new short[n];

                        short[] xtmp = new short[n];
                        short[] ytmp = new short[n];
                        // For path type 0, the first point is two absolute shorts and every later
                        // point is a signed byte delta added to the previous point. For example
                        // (100, 200) followed by the delta (3, -2) gives (103, 198).
                        if (type16 == 0) {
                            int i = 0;
                            do {
                                if (i >= n) break;
                                if (i == 0) {

                                    xDela[i] = data.reader().readShort();

                                    yDela[i] = data.reader().readShort();

                                    xtmp[i] = xDela[i];
                                    ytmp[i] = yDela[i];
                                } else if (i == n - 1 && skill2 == 49) {
                                    try {
                                        xtmp[i] = data.reader().readShort();
                                        ytmp[i] = data.reader().readShort();

                                        if (skill2 == 49) {
                                            Bullet.dirX = data.reader().readByte();

                                            Bullet.dirY = data.reader().readByte();

                                            // scale the direction up until it is long enough
                                            if (Bullet.dirX != 0) {
                                                // Doubling both components keeps the direction and
                                                // grows it until |dirX| is at least 15: dirX 4 and
                                                // dirY -1 become 8 and -2, then 16 and -4. A zero
                                                // dirX skips the loop, since doubling zero never
                                                // changes it.
                                                while (Math.abs(Bullet.dirX) < 15) {
                                                    Bullet.dirX += Bullet.dirX;
                                                    Bullet.dirY += Bullet.dirY;
                                                }
                                            }
                                        }

                                    } catch (Exception ex) {
                                        DebugLog.log("error");
                                    }
                                    break;
                                } else {
                                    xDela[i] = data.reader().readByte();

                                    yDela[i] = data.reader().readByte();
                                    xtmp[i] = (short) (xtmp[i - 1] + xDela[i]);
                                    ytmp[i] = (short) (ytmp[i - 1] + yDela[i]);
                                }
                                ++i;
                            } while (true);
                        }

                        // Path type 1 sends every point as absolute shorts, and the delta arrays
                        // are not used.
                        if (type16 == 1) {

                            int i = 0;
                            do {
                                if (i >= n) break;

                                xtmp[i] = data.reader().readShort();

                                ytmp[i] = data.reader().readShort();

                                ++i;

                            } while (true);

                        }

                        // The finished point arrays for this bullet are stored at index k.
                        xb[k] = xtmp;
                        yb[k] = ytmp;

                        // Skill 48 adds a list of hit points after each bullet path. For every
                        // other skill the xhit and yhit rows stay null.
                        if (skill2 == 48) {
                            byte nPoint = data.reader().readByte();

                            short[] xPoints = new short[nPoint];
                            short[] yPoints = new short[nPoint];

                            int i = 0;
                            do {
                                if (i >= nPoint) break;
                                xPoints[i] = data.reader().readShort();

                                yPoints[i] = data.reader().readShort();
                                DebugLog.log("xHit= " + xPoints[i]);
                                ++i;
                            } while (true);
                            xhit[k] = xPoints;
                            yhit[k] = yPoints;
                        }
                        ++k;
                    } while (true);

                    byte superAtk = data.reader().readByte();

                    DebugLog.log("type sieu cao= " + superAtk);

                    short xsuper = -1;
                    short ysuper = -1;
                    // A super attack type of 1 or 2 carries a position. Otherwise both coordinates
                    // stay -1.
                    if (superAtk == 1 || superAtk == 2) {

                        xsuper = data.reader().readShort();

                        ysuper = data.reader().readShort();

                        DebugLog.log("xsuper= " + xsuper + " ysuper= " + ysuper);

                    }
                    // The shooter fighter is taken from the battle array by the index read in the
                    // header and receives every decoded value in one call.
                    Battle.players[idShooter].shoot(hitStatus, idShooter, xsr2, ysr2, skill2, xb, yb, bigBullet23, ymove2, xmove, xhit, yhit, xsuper, ysuper);

                    // While the game screen is current, the handler waits on lock so the shot can
                    // play out before the next message is read.
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 24: {
                    DebugLog.log("NEXT TURN");
                    byte nextPlayer = data.reader().readByte();
                    // The active-turn flag is cleared before the turn is handed over, and the turn
                    // timer restarts from zero.
                    Fighter.turnActive = false;

                    Battle.nextTurn(nextPlayer);
                    GameScreen.turnTimer.ticks = 0;

                    // Only the first next-turn after a battle start passes this check, and it
                    // closes the loading dialog.
                    if (inBattle) {

                        inBattle = false;
                        coreLG.MainCanvas.closeDialog();
                    }
                    return;
                }
                case 25: {
                    // The two wind components are signed bytes and are widened to int for
                    // GameScreen.setWind.
                    byte windX = data.reader().readByte();
                    byte windY = data.reader().readByte();

                    GameScreen.setWind((int) windX, (int) windY);
                    System.out.println("Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                    return;
                }
                case 26: {
                    byte idplayer = data.reader().readByte();

                    byte itemUsed = data.reader().readByte();
                    DebugLog.log("USED ITEM = " + itemUsed);

                    // The fighter at the given index uses the item, with true and 0 as the
                    // remaining arguments.
                    Battle.players[idplayer].useItem(itemUsed, true, 0);
                    return;
                }
                case 27: {
                    // Inventory update with nInventory entries, each starting with a type byte.
                    // Type 0 removes a count from an item by key, type 2 updates setup data and
                    // stack, and type 1 adds a material; any other type reads nothing more.
                    byte nInventory = data.reader().readByte();

                    DebugLog.log("inventory Update type= " + nInventory);

                    int i = 0;
                    do {
                        if (i >= nInventory) break;
                        byte typeInventory = data.reader().readByte();

                        if (typeInventory == 0) {
                            int idInventoryEquip = data.reader().readInt();

                            byte nRemove = data.reader().readByte();

                            DebugLog.log("nRemove= " + nRemove);
                            coreLG.MainCanvas.inventoryScreen.removeItem(idInventoryEquip, nRemove);

                        } else {
                            // Type 2 increments i and continues itself, skipping the shared
                            // increment at the bottom of the loop. Each entry therefore still
                            // advances i exactly once.
                            if (typeInventory == 2) {
                                int idInventoryEquip = data.reader().readInt();

                                byte nData = data.reader().readByte();

                                byte[] setupData = new byte[nData];
                                int j = 0;
                                do {
                                    if (j >= nData) break;

                                    setupData[j] = data.reader().readByte();
                                    ++j;
                                } while (true);

                                byte stack = data.reader().readByte();

                                // The inventory item is looked up by key and changed in place.
                                Item invNode = coreLG.MainCanvas.inventoryScreen.getItem(idInventoryEquip);

                                invNode.applySetup(setupData);
                                invNode.stack = stack;

                                Player me = TerrainMidlet.myPlayer;
                                // When the equipped item in that slot has the same database key,
                                // the equipped copy is refreshed from it. The player's equipment
                                // and the equipment view are then rebuilt.
                                if (me.equipment.slots[invNode.slot] != null && me.equipment.slots[invNode.slot].dbKey == invNode.dbKey) {
                                    me.equipment.slots[invNode.slot].copyFrom(invNode);
                                    me.refreshEquipment();
                                    coreLG.MainCanvas.inventoryScreen.refreshEquip();
                                }
                                ++i;
                                continue;
                            }
                            if (typeInventory == 1) {
                                byte id = data.reader().readByte();

                                String name = data.reader().readUTF();

                                String description = data.reader().readUTF();

                                Item newMaterial = new Item();
                                newMaterial.id = id;
                                newMaterial.name = name;
                                newMaterial.detail = description;
                                newMaterial.isMaterial = true;
                                // If the inventory is not open it is reloaded first, so the
                                // material is added to current contents.
                                if (!InventoryScreen.opened) coreLG.MainCanvas.inventoryScreen.reload();

                                coreLG.MainCanvas.inventoryScreen.addItem(newMaterial);
                            }
                        }
                        ++i;
                    } while (true);

                    // The inventory view refreshes once after all entries have been applied.
                    coreLG.MainCanvas.inventoryScreen.refresh();

                    return;
                }
                case 29: {
                    Vector friends = new Vector();
                    // Friend records run to the end of the body.
                    do {
                        if (data.reader().available() <= 0) break;
                        Player friend = new Player();
                        friend.id = data.reader().readInt();
                        friend.name = data.reader().readUTF();
                        DebugLog.log("name= " + friend.name);

                        friend.money = data.reader().readInt();

                        friend.gun = data.reader().readByte();

                        friend.clanId = data.reader().readShort();
                        // Any non-zero byte counts as ready.
                        friend.ready = data.reader().readByte() != 0;

                        friend.level = data.reader().readByte();

                        // The level percent is read before updateLevel, so the level-derived
                        // values see both level and percent.
                        friend.levelPercent = data.reader().readByte();
                        friend.updateLevel();

                        int j = 0;
                        short[] equipList = new short[5];
                        do {
                            if (j >= 5) break;
                            equipList[j] = data.reader().readShort();

                            friend.equips[friend.gun][j] = equipList[j];
                            DebugLog.log("id EQuip " + j + "= " + equipList[j]);
                            friend.updateEquips();
                            ++j;
                        } while (true);
                        friends.addElement(friend);
                    } while (true);
                    this.listener.onFriendList(friends);
                    return;
                }
                case 30: {
                    byte idBoard = data.reader().readByte();

                    Vector boardPlayers = new Vector();
                    // Player records for one board run to the end of the body. Every player is
                    // marked ready, and all five equipment ids are read before a single
                    // updateEquips call.
                    do {
                        if (data.reader().available() <= 0) break;
                        Player boardPlayer = new Player();
                        boardPlayer.id = data.reader().readInt();
                        boardPlayer.name = data.reader().readUTF();
                        boardPlayer.gun = data.reader().readByte();

                        boardPlayer.clanId = data.reader().readShort();
                        DebugLog.log("gun= " + boardPlayer.gun + "clanID= " + boardPlayer.clanId);
                        boardPlayer.level = data.reader().readByte();

                        boardPlayer.levelPercent = data.reader().readByte();
                        boardPlayer.updateLevel();

                        int j = 0;
                        do {
                            if (j >= 5) break;
                            boardPlayer.equips[boardPlayer.gun][j] = data.reader().readShort();
                            ++j;
                        } while (true);
                        boardPlayer.ready = true;
                        boardPlayer.updateEquips();
                        boardPlayers.addElement(boardPlayer);
                    } while (true);
                    this.listener.onBoardPlayers((int) idBoard, boardPlayers);
                    return;
                }
                case 32: {
                    byte boardAction = data.reader().readByte();

                    this.listener.onBoardAction(boardAction);
                    return;
                }
                case 33: {
                    byte boardResult = data.reader().readByte();

                    this.listener.onBoardResult(boardResult);
                    return;
                }
                case 34: {
                    // Player lookup result. Id -1 means not found and carries no further fields.
                    int playerId = data.reader().readInt();

                    if (playerId != -1) {
                        String uname = data.reader().readUTF();

                        int moneyAward = data.reader().readInt();

                        byte percenLevelMin = data.reader().readByte();

                        byte percenLevelMax = data.reader().readByte();

                        int exp = data.reader().readInt();

                        new Player();
                        // Name, reward, exp and the two level percent bytes are joined into one
                        // message using the Lang labels.
                        String info = Lang.playerLabel() + ": " + uname + ". " + Lang.rewardLabel() + ": " + moneyAward + Lang.moneyUnit() + "-" + exp + Lang.expUnit() + ". Level:" + percenLevelMin + "+" + percenLevelMax + "%";

                        coreLG.MainCanvas.showMessage(info);
                        return;
                    }
                    coreLG.MainCanvas.showMessage(Lang.notFoundText());
                    return;
                }
                case 36: {
                    Vector users = new Vector();
                    // User list of id and name pairs running to the end of the body.
                    do {
                        if (data.reader().available() <= 0) break;
                        Player user = new Player();
                        user.id = data.reader().readInt();
                        user.name = data.reader().readUTF();
                        users.addElement(user);
                    } while (true);
                    this.listener.onUserList(users);
                    return;
                }
                // Incoming command 42 carries nothing to handle.
                case 42:
                    return;
                case 45: {
                    // Commands 45, 46 and 48 decode one or two strings and pass them to the
                    // listener unchanged.
                    String codeCaptcha = data.reader().readUTF();

                    this.listener.onCaptcha(codeCaptcha);
                    return;
                }
                case 46: {
                    String usernameForbid = data.reader().readUTF();

                    this.listener.onForbidden(usernameForbid);
                    return;
                }
                case 47:
                    // The single string is read and dropped.
                    data.reader().readUTF();
                    return;
                case 48: {
                    String uname = data.reader().readUTF();

                    String text = data.reader().readUTF();

                    this.listener.onUserText(uname, text);
                    return;
                }
                case 50: {
                    // Game over. The game screen shows the result, the board timer resets and the
                    // board moves to state 5.
                    byte winTeam = data.reader().readByte();

                    byte winType = data.reader().readByte();

                    int moneyBonus = data.reader().readInt();

                    coreLG.MainCanvas.gameScreen.finish(winTeam, winType, moneyBonus);

                    coreLG.MainCanvas.boardScreen.resetTimer();

                    coreLG.MainCanvas.boardScreen.state = 5;
                    DebugLog.log("<< team Win " + winTeam + " moneyBonus " + moneyBonus);
                    // Every thread waiting on lock is woken so that none stays blocked after the
                    // battle.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                    return;
                }
                case 51: {
                    byte playerIndex = data.reader().readByte();
                    DebugLog.log("who update HP= " + playerIndex);

                    // HP is read unsigned, 0 to 65535, followed by a signed pixel byte.
                    int nextHp = data.reader().readUnsignedShort();

                    byte pixel = data.reader().readByte();
                    // When boardType is not 7, the index refers to a fighter and a null slot is
                    // skipped. When it is 7, the index is looked up as a boss and an unknown boss
                    // is skipped.
                    if (BoardScreen.boardType != 7) {
                        if (Battle.players[playerIndex] != null) {
                            Battle.players[playerIndex].updateHp(nextHp, pixel);
                            System.out.println("Nhan Message: UPDATE HP: " + playerIndex + " nextHP: " + nextHp + " pixel= " + pixel);
                        }
                    } else if (Battle.findBoss(playerIndex) != null) {
                        Battle.findBoss(playerIndex).updateHp(nextHp, pixel);
                        System.out.println("Nhan Message: UPDATE HP: " + playerIndex + " nextHP: " + nextHp + " pixel= " + pixel);
                    }
                    return;
                }
                case 52: {
                    int who = data.reader().readInt();
                    DebugLog.log(who + " whoBonus");
                    int bonus = data.reader().readInt();

                    int totalMoney = data.reader().readInt();

                    // Stored money changes only when the bonus belongs to this client's player;
                    // totals for others are read and dropped.
                    if (who == TerrainMidlet.myPlayer.id) TerrainMidlet.myPlayer.money = totalMoney;

                    // The bonus is displayed only while the game screen is current.
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen)
                        coreLG.MainCanvas.gameScreen.addBonus(bonus, who);

                    DebugLog.log("<< BonusMoney ID " + who + " Money " + bonus);
                    return;
                }
                case 53: {
                    DebugLog.log("UPDATE XY");
                    byte index = data.reader().readByte();

                    short destx = data.reader().readShort();
                    short desty = data.reader().readShort();
                    // The fighter is snapped to the given position, and moveTarget is then set to
                    // -1 so no earlier move target remains.
                    Battle.setPosition(index, destx, desty);

                    Battle.players[index].moveTarget = -1;
                    return;
                }
                case 59: {
                    // The player index goes straight to GameScreen.highlightPlayer.
                    byte idplayer = data.reader().readByte();
                    GameScreen.highlightPlayer(idplayer);
                    return;
                }
                case 63: {
                    String text = data.reader().readUTF();

                    String smsData = data.reader().readUTF();

                    String smsTo = data.reader().readUTF();

                    // The confirm action keeps the two strings that follow the text. Showing the
                    // dialog does not wait for the user's answer before the handler returns.
                    coreLG.MainCanvas.showConfirm(text, new ConfirmAction(this, smsData, smsTo));
                    DebugLog.log("text: " + text + "    data: " + smsData + "    to: " + smsTo);

                    return;
                }
                case 64: {
                    // Resource tables: frame counts, frame indexes, bullet frames, bomb frames,
                    // boss mode, boss maps with their levels as two parallel arrays of equal
                    // length, and the player count. Every length prefix is a signed byte, so each
                    // list is read as at most 127 entries.
                    byte nFrame = data.reader().readByte();
                    byte[] frameCounts = new byte[nFrame];
                    data.reader().read(frameCounts, 0, nFrame);

                    byte nIndex = data.reader().readByte();
                    short[] frameIndexes = new short[nIndex];
                    for (int i = 0; i < nIndex; i++) {
                        frameIndexes[i] = data.reader().readShort();
                    }

                    byte nBullet = data.reader().readByte();
                    byte[] bulletFrames = new byte[nBullet];
                    data.reader().read(bulletFrames, 0, nBullet);

                    byte nBomb = data.reader().readByte();
                    byte[] bombFrames = new byte[nBomb];
                    data.reader().read(bombFrames, 0, nBomb);

                    Battle.bossMode = data.reader().readByte();
                    byte nBossMap = data.reader().readByte();
                    BoardScreen.bossMaps = new byte[nBossMap];
                    for (int i = 0; i < nBossMap; i++) {
                        BoardScreen.bossMaps[i] = data.reader().readByte();
                        DebugLog.log("map boss= " + BoardScreen.bossMaps[i]);
                    }

                    BoardScreen.bossMapLevels = new byte[nBossMap];
                    for (int i = 0; i < nBossMap; i++) {
                        BoardScreen.bossMapLevels[i] = data.reader().readByte();
                    }

                    Battle.playerCount = data.reader().readByte();
                    DebugLog.log("NUMB PLAYER= " + Battle.playerCount);

                    Bullet.frameCounts = frameCounts;
                    // Both frame index fields receive the same array, so a change through one is
                    // seen through the other.
                    Fighter.frameIndexes = frameIndexes;
                    Fighter.frameIndexes2 = frameIndexes;

                    CharacterScreen.bulletFrames = bulletFrames;
                    CharacterScreen.bombFrames = bombFrames;

                    // The character and room list screens are built afresh only after all the
                    // static tables above are stored.
                    coreLG.MainCanvas.characterScreen = new CharacterScreen();

                    coreLG.MainCanvas.roomListScreen = new RoomListScreen();
                    return;
                }
                case 69: {
                    // Gun change. The new gun is applied to the local player only when the id
                    // matches, but the character screen refreshes either way.
                    int idPlayer = data.reader().readInt();

                    byte newGun = data.reader().readByte();

                    coreLG.MainCanvas.closeDialog();
                    if (idPlayer == TerrainMidlet.myPlayer.id) TerrainMidlet.myPlayer.gun = newGun;
                    coreLG.MainCanvas.characterScreen.refresh();
                    DebugLog.log("<< change player " + newGun);
                    return;
                }
                // Command 70 carries nothing to handle.
                case 70:
                    return;
                case 71: {
                    // Commands 71, 86 and 87 each decode a few values and pass them to the
                    // listener, or in the case of 87 set the local player's name.
                    int idPlayer71 = data.reader().readInt();

                    byte index = data.reader().readByte();

                    this.listener.onPlayerIndex(idPlayer71, index);
                    return;
                }
                case 72: {
                    // Purchase result: pairs of slot index and count, followed by gold and money,
                    // all handed to Shop in one call.
                    byte nIndexSlot = data.reader().readByte();
                    DebugLog.log("nITEM BUY= " + nIndexSlot);

                    byte[] indexSlot = new byte[nIndexSlot];
                    byte[] counts = new byte[nIndexSlot];
                    int i = 0;
                    do {
                        if (i >= nIndexSlot) break;

                        indexSlot[i] = data.reader().readByte();

                        counts[i] = data.reader().readByte();
                        ++i;
                    } while (true);
                    int gold = data.reader().readInt();

                    int money = data.reader().readInt();

                    Shop.onBought(nIndexSlot, indexSlot, counts, gold, money);
                    return;
                }
                case 74: {
                    byte unlockIndex = data.reader().readByte();
                    // The server index is relative to CharacterScreen.offset, so index 0 unlocks
                    // the slot at offset.
                    CharacterScreen.unlocked[unlockIndex + CharacterScreen.offset] = 1;
                    coreLG.MainCanvas.characterScreen.onUnlock();
                    coreLG.MainCanvas.closeDialog();
                    return;
                }
                case 75: {
                    // Map selection. The board screen becomes current, its timer resets and
                    // BoardScreen.mapId takes the new value.
                    byte map = data.reader().readByte();
                    DebugLog.log("Map ID = " + map);

                    coreLG.MainCanvas.currentScreen = coreLG.MainCanvas.boardScreen;
                    coreLG.MainCanvas.boardScreen.resetTimer();
                    BoardScreen.mapId = map;
                    // Map ids 27 and 100 store the id without clearing world objects or loading
                    // the map.
                    if (map != 27 && map != 100) {
                        coreLG.MainCanvas.showLoading(Lang.loadingText());
                        World.objects.removeAllElements();
                        GameScreen.mapLoader.load(map);
                    }
                    return;
                }
                case 76: {
                    // Board details. The room id and board type are stored statically, and the
                    // name is set on the board list entry with the given id.
                    BoardScreen.roomId = data.reader().readByte();

                    byte boardID = data.reader().readByte();

                    String boardName = data.reader().readUTF();

                    BoardScreen.boardType = data.reader().readByte();
                    DebugLog.log("boardID= " + boardID + " boardName= " + boardName);
                    BoardListScreen.setBoardName(boardID, boardName);
                    return;
                }
                case 78: {
                    // A false flag carries one invitation with accept and decline actions. A true
                    // flag carries a clan member list whose count is a signed byte.
                    boolean isclan = data.reader().readBoolean();
                    if (!isclan) {
                        DebugLog.log("Someone invite ");
                        String inviteText = data.reader().readUTF();

                        byte codeType = data.reader().readByte();
                        byte boardId = data.reader().readByte();

                        String password = data.reader().readUTF();
                        coreLG.MainCanvas.showInvite(inviteText, new InviteAcceptAction(this, codeType, boardId, password), new InviteDeclineAction(this));

                    } else {
                        byte size = data.reader().readByte();

                        Vector clanPlayers = new Vector();
                        for (int kk = 0; kk < size; kk++) {
                            Player clanPlayer = new Player();
                            clanPlayer.name = data.reader().readUTF();

                            clanPlayer.id = data.reader().readInt();

                            clanPlayer.gun = data.reader().readByte();

                            clanPlayer.money = data.reader().readInt();

                            clanPlayer.level = data.reader().readByte();

                            clanPlayer.levelPercent = data.reader().readByte();

                            // Clan member equipment ids fill the row for each member's gun before
                            // level and equipment are recomputed.
                            for (int k1 = 0; k1 < 5; k1++) {
                                clanPlayer.equips[clanPlayer.gun][k1] = data.reader().readShort();
                            }
                            clanPlayer.updateLevel();
                            clanPlayer.updateEquips();
                            clanPlayer.ready = true;
                            clanPlayers.addElement(clanPlayer);
                        }
                        coreLG.MainCanvas.closeDialog();
                        GameListener.showClanInvite(clanPlayers);
                    }

                    return;
                }
                case 80: {
                    // The byte goes straight to GameScreen.requestHp.
                    GameScreen.requestHp(data.reader().readByte());
                    return;
                }
                case 83:
                    // Leaving training. The game screen is destroyed and cleared and the main menu
                    // shown, then one thread waiting on lock is woken.
                    DebugLog.log("THOAT TRAINING");
                    coreLG.MainCanvas.gameScreen.destroy();
                    coreLG.MainCanvas.gameScreen = null;
                    coreLG.MainCanvas.mainMenu.show();
                    synchronized (lock) {
                        lock.notify();
                    }
                    return;
                case 86: {
                    String originalText = data.reader().readUTF();

                    String to86 = data.reader().readUTF();

                    byte indexChange = data.reader().readByte();

                    this.listener.onTextChanged(originalText, to86, indexChange);
                    DebugLog.log("B= " + to86);
                    return;
                }
                case 87: {
                    String myName = data.reader().readUTF();
                    DebugLog.log("myName= " + myName);
                    TerrainMidlet.myPlayer.name = myName;
                    return;
                }
                case 88: {
                    // Names come in pairs. The first string of each pair is read and dropped, and
                    // only the second is kept.
                    byte nName = data.reader().readByte();
                    DebugLog.log("len= " + nName);

                    RoomListScreen.names = new String[nName];
                    int i = 0;

                    do {
                        if (i >= nName) break;
                        data.reader().readUTF();

                        RoomListScreen.names[i] = data.reader().readUTF();
                        ++i;
                    } while (true);

                    return;
                }
                case 89: {
                    // Boss list. Each boss reads id, name, an int max hp, gun and position, plus a
                    // boss index when boardType is 7, and is appended to the board screen's boss
                    // list.
                    DebugLog.log("SEND BOSS");

                    byte numBoss = data.reader().readByte();

                    short[] xBoss = new short[numBoss];
                    short[] yBoss = new short[numBoss];
                    byte lastGun = -1;
                    int i = 0;
                    do {
                        if (i >= numBoss) break;
                        Player boss = new Player();
                        boss.id = data.reader().readInt();

                        boss.name = data.reader().readUTF();

                        boss.maxHp = data.reader().readInt();
                        boss.gun = data.reader().readByte();
                        lastGun = boss.gun;
                        boss.isBoss = true;
                        xBoss[i] = data.reader().readShort();

                        yBoss[i] = data.reader().readShort();

                        if (BoardScreen.boardType == 7) {
                            boss.bossIndex = data.reader().readByte();
                        }
                        DebugLog.log("send Boss index= " + boss.bossIndex);
                        coreLG.MainCanvas.boardScreen.bossList.addElement(boss);

                        ++i;
                    } while (true);
                    // The bosses are placed together after the loop, using the two position arrays
                    // in read order.
                    GameScreen.playerLayer.addBosses(xBoss, yBoss);
                    // Only the gun of the last boss read decides the wait: gun 23 or 24 parks the
                    // handler on lock.
                    if (lastGun == 23 || lastGun == 24) synchronized (lock) {
                        lock.wait();
                    }
                    DebugLog.log("HAS SEND BOSS");
                    return;
                }
                case 90: {
                    DebugLog.log("NHAN FILE PACK");

                    // Resource download replies. Each sub-case requests the next, forming a chain:
                    // values (2) requests 1, minimap (1) requests 3, player (3) requests 4, equip
                    // (4) requests 5, and level (5) ends it.
                    byte idDownload = data.reader().readByte();

                    switch (idDownload) {
                        case 0:
                            return;
                        case 1: // Minimap
                        {
                            byte minimapVersion = data.reader().readByte();
                            // A block is read only when the server version differs from the local
                            // one. A new minimap block replaces BoardScreen.iconData, the icons
                            // are rebuilt, and the data and version are saved.
                            if (minimapVersion != coreLG.MainCanvas.iconVersion) {
                                int nReadLent = data.reader().readUnsignedShort();
                                byte[] readb = new byte[nReadLent];
                                DebugLog.log("minimap lent= " + nReadLent);
                                data.reader().read(readb, 0, nReadLent);

                                BoardScreen.iconData = readb;
                                BoardScreen.loadIcons();
                                coreLG.MainCanvas.saveVersion("iconversion2", minimapVersion);
                                coreLG.MainCanvas.saveData("icondata2", readb);
                                DebugLog.log("LOAD PACK 2");
                            }
                            // Whether or not the block changed, the loading bar moves to the 45 to
                            // 60 range before the next request.
                            LoadingScreen.progressFrom = 45;
                            LoadingScreen.progressTo = 60;
                            GameService.getInstance().requestData((byte) 3, coreLG.MainCanvas.iconVersion);
                            return;
                        }
                        case 2: // Values
                        {
                            // The downloading flag stays set while new values are fetched and is
                            // cleared when the version already matches.
                            LoadingScreen.downloading = true;
                            byte valuesVersion = data.reader().readByte();
                            if (valuesVersion != coreLG.MainCanvas.valuesVersion) {
                                coreLG.MainCanvas.showLoading(Lang.downloadingText());
                                // The values block length is unsigned, up to 65535 bytes.
                                int n = data.reader().readUnsignedShort();
                                byte[] readb = new byte[n];

                                data.reader().read(readb, 0, n);
                                // The block is loaded as pack 0 before it is saved, so the stored
                                // copy is the one already in use.
                                coreLG.MainCanvas.loadPack(readb, (byte) 0);

                                coreLG.MainCanvas.saveData("valuesdata2", readb);
                                coreLG.MainCanvas.saveVersion("valuesversion2", valuesVersion);
                                DebugLog.log("LOAD PACK 3");
                            } else {

                                coreLG.MainCanvas.showLoading(Lang.loadingText());
                                LoadingScreen.downloading = false;
                            }
                            // The bar moves to the 15 to 30 range and the chain continues with a
                            // type 1 request carrying dataVersion.
                            LoadingScreen.progressFrom = 15;
                            LoadingScreen.progressTo = 30;
                            GameService.getInstance().requestData((byte) 1, coreLG.MainCanvas.dataVersion);
                            return;
                        }
                        case 3: // Player
                        {
                            byte playerVersion = data.reader().readByte();
                            if (playerVersion != coreLG.MainCanvas.playerVersion) {
                                int n = data.reader().readUnsignedShort();
                                byte[] readb = new byte[n];
                                data.reader().read(readb, 0, n);

                                // The player data block goes into Fighter and is parsed there
                                // before it is saved with its version.
                                Fighter.playerData = readb;
                                Fighter.loadPlayerData();
                                coreLG.MainCanvas.saveVersion("playerVersion2", playerVersion);
                                coreLG.MainCanvas.saveData("playerdata2", readb);
                                DebugLog.log("LOAD PACK 4");
                            }
                            // The bar moves to 60 to 75, and equipVersion is sent with the type 4
                            // request.
                            LoadingScreen.progressFrom = 60;
                            LoadingScreen.progressTo = 75;
                            GameService.getInstance().requestData((byte) 4, coreLG.MainCanvas.equipVersion);
                            return;
                        }
                        case 4: // Equip
                        {
                            byte equipVersion = data.reader().readByte();
                            if (equipVersion != coreLG.MainCanvas.equipVersion) {
                                // The equip block length is an int, unlike the unsigned short used
                                // by the other blocks.
                                int n = data.reader().readInt();
                                DebugLog.log("file lent= " + n);
                                byte[] readb = new byte[n];

                                data.reader().read(readb, 0, readb.length);

                                coreLG.MainCanvas.loadPack(readb, (byte) 1);

                                coreLG.MainCanvas.saveVersion("equipVersion2", equipVersion);
                                coreLG.MainCanvas.saveData("equipdata2", readb);
                                DebugLog.log("LOAD PACK 5");
                            }
                            // The bar moves to 75 to 90 before the type 5 request.
                            LoadingScreen.progressFrom = 75;
                            LoadingScreen.progressTo = 90;
                            GameService.getInstance().requestData((byte) 5, coreLG.MainCanvas.equipVersion);
                            return;
                        }
                        case 5: // LevelC
                        {
                            byte levelCVersion = data.reader().readByte();
                            // When the level block is new, it is loaded as pack 2 and saved.
                            if (levelCVersion != coreLG.MainCanvas.levelCVersion) {
                                int nReadLent = data.reader().readUnsignedShort();
                                byte[] readb = new byte[nReadLent];

                                data.reader().read(readb, 0, readb.length);

                                coreLG.MainCanvas.loadPack(readb, (byte) 2);
                                coreLG.MainCanvas.saveVersion("levelCVersion2", levelCVersion);
                                coreLG.MainCanvas.saveData("levelCData2", readb);
                                // request every big image from the server
                                for (int idImage = 0; idImage < coreLG.MainCanvas.bigImageCount; idImage++) {
                                    GameService service = GameService.getInstance();
                                    byte imageId = (byte) idImage;
                                    DebugLog.log("get bid Image " + imageId);
                                    Message request = new Message((byte) 120);
                                    try {
                                        request.writer().writeByte(imageId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    service.connection.send(request);
                                }

                                DebugLog.log("LOAD PACK 6 and get Image");
                                return;
                            }
                            // When the version matches, every big image is rebuilt from saved data
                            // stored under bigImage0, bigImage1 and so on.
                            for (int idImage = 0; idImage < coreLG.MainCanvas.bigImageCount; idImage++) {
                                byte[] imageData = coreLG.MainCanvas.loadData("bigImage" + idImage);

                                ItemDatabase.bigImages[idImage] = Image.createImage(imageData, 0, imageData.length);
                            }
                            // The final type 6 request is sent, the dialog closed and the listener
                            // told that resources are loaded.
                            GameService.getInstance().requestData((byte) 6, (byte) 0);
                            coreLG.MainCanvas.closeDialog();
                            this.listener.onResourcesLoaded();

                            return;
                        }
                        default:
                            return;
                    }
                }
                case 92: {
                    // Map order list with a short count; each entry is a short.
                    short count = data.reader().readShort();

                    World.mapOrder = new short[count];
                    int k = 0;
                    do {
                        if (k >= count) break;
                        World.mapOrder[k] = data.reader().readShort();

                        ++k;
                    } while (true);
                    return;
                }
                case 93: {
                    // The summoned fighter flies to a position and the camera follows it. The
                    // handler then waits on lock while the game screen is current.
                    byte idSummon = data.reader().readByte();

                    short xsummon = data.reader().readShort();

                    short ysummon = data.reader().readShort();
                    DebugLog.log("FLY  x= " + xsummon + " y= " + ysummon);

                    Battle.fly(idSummon, xsummon, ysummon);
                    GameScreen.camera.focus(idSummon);
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 94:
                    // Replies with the board screen's current selected items.
                    GameService.getInstance().sendSelectedItems(coreLG.MainCanvas.boardScreen.selectedItems);
                    return;
                case 95: {
                    DebugLog.log("CAPTURE");

                    // Capture animation for one fighter, followed by a wait on lock while the game
                    // screen is current.
                    byte capturer = data.reader().readByte();

                    byte pack = data.reader().readByte();
                    Battle.players[capturer].capture(pack);
                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 96: {
                    byte firstPlayer = data.reader().readByte();

                    byte secondPlayer = data.reader().readByte();

                    // The second player is marked captured and hidden and the first player's
                    // action is set to 3, then the same conditional wait follows.
                    Battle.players[secondPlayer].captured = true;
                    Battle.players[secondPlayer].hidden = true;
                    Battle.players[firstPlayer].action = 3;

                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 97: {
                    // Experience gain. Type 0 reads the new level percent before the experience is
                    // added to this client's fighter.
                    short expAdd = data.reader().readShort();

                    DebugLog.log("expAdd= " + expAdd);
                    byte typePercentChange = data.reader().readByte();

                    if (typePercentChange == 0) {
                        TerrainMidlet.myPlayer.levelPercent = data.reader().readByte();
                        DebugLog.log("percen 0 = " + TerrainMidlet.myPlayer.levelPercent);
                    }
                    if (Battle.players[GameScreen.myIndex] != null) Battle.players[GameScreen.myIndex].addExp(expAdd);

                    // Type 1 reads level, percent and points after the experience is added. Other
                    // types read nothing beyond the type byte.
                    if (typePercentChange == 1) {
                        byte currLevel = data.reader().readByte();

                        byte perLevel = data.reader().readByte();

                        short currPoint = data.reader().readShort();

                        TerrainMidlet.myPlayer.points = currPoint;
                        DebugLog.log("currLevel= " + currLevel + " currPoint= " + currPoint);
                        TerrainMidlet.myPlayer.level = currLevel;
                        TerrainMidlet.myPlayer.levelPercent = perLevel;
                        DebugLog.log("percen 1 = " + TerrainMidlet.myPlayer.levelPercent);
                    }
                    return;
                }
                case 99: {
                    // Level and percent come first, and updateLevel runs before the points and the
                    // five ability values are read.
                    TerrainMidlet.myPlayer.level = data.reader().readByte();

                    TerrainMidlet.myPlayer.levelPercent = data.reader().readByte();
                    TerrainMidlet.myPlayer.updateLevel();
                    DebugLog.log("level=" + 0);

                    TerrainMidlet.myPlayer.points = data.reader().readShort();
                    int i = 0;
                    do {
                        if (i >= 5) break;
                        TerrainMidlet.myPlayer.abilities[i] = data.reader().readShort();
                        DebugLog.log("my ability= " + TerrainMidlet.myPlayer.abilities[i]);
                        i++;
                    } while (true);

                    TerrainMidlet.myPlayer.updateAbilities();
                    // If Training.pendingAbilityScreen is set, the flag is cleared and the ability
                    // screen shown, so one request opens the screen once.
                    if (Training.pendingAbilityScreen) {
                        Training.pendingAbilityScreen = false;
                        coreLG.MainCanvas.closeDialog();
                        if (coreLG.MainCanvas.abilityScreen == null) coreLG.MainCanvas.abilityScreen = new AbilityScreen();

                        coreLG.MainCanvas.abilityScreen.show(coreLG.MainCanvas.mainMenu);
                    }
                    return;
                }
                case 100: {
                    // Lucky effect on a fighter, followed by a wait on lock on every screen,
                    // unlike the cases that wait only on the game screen.
                    byte playerIndex = data.reader().readByte();

                    DebugLog.log("Lucky " + playerIndex);
                    Battle.players[playerIndex].showLucky();
                    synchronized (lock) {
                        lock.wait();
                    }
                    return;
                }
                case 101: {
                    // VIP item list. A new VipScreen is built before the list is read.
                    coreLG.MainCanvas.vipScreen = new VipScreen();

                    Vector vipItems = new Vector();

                    Player me = TerrainMidlet.myPlayer;
                    byte lenVIP = data.reader().readByte();

                    DebugLog.log("lent byte= " + lenVIP);
                    short[] globalIds = new short[lenVIP];
                    String[] names = new String[lenVIP];
                    int[] dbKeys = new int[lenVIP];
                    byte[] groups = new byte[lenVIP];
                    byte[] localIds = new byte[lenVIP];
                    byte[] categories = new byte[lenVIP];
                    byte[] stacks = new byte[lenVIP];
                    byte[] vipIndexes = new byte[lenVIP];

                    int i = 0;
                    do {
                        // Each record is read in full, setup bytes included, even when no template
                        // matches, so the next record starts at the right byte.
                        if (i >= lenVIP) break;
                        dbKeys[i] = data.reader().readInt();

                        groups[i] = data.reader().readByte();

                        localIds[i] = data.reader().readByte();

                        globalIds[i] = data.reader().readShort();

                        names[i] = data.reader().readUTF();

                        byte nSetup = data.reader().readByte();
                        byte[] setup = new byte[nSetup];

                        int j = 0;
                        do {
                            if (j >= nSetup) break;
                            setup[j] = data.reader().readByte();

                            ++j;
                        } while (true);

                        categories[i] = data.reader().readByte();

                        stacks[i] = data.reader().readByte();

                        vipIndexes[i] = data.reader().readByte();

                        DebugLog.log("vip I= " + vipIndexes[i]);

                        Item template = ItemDatabase.findVipItem(groups[i], localIds[i], globalIds[i]);
                        Item vipItem = new Item();
                        // Only records with a template become items. The template's category and
                        // name are overwritten in the item database, so later lookups of the same
                        // item see the server values.
                        if (template != null) {
                            template.category = categories[i];
                            template.name = names[i];
                            vipItem.id = template.id;
                            vipItem.slot = template.slot;
                            vipItem.kind = template.kind;
                            vipItem.health = template.health;
                            vipItem.damage = template.damage;
                            vipItem.defense = template.defense;
                            vipItem.luck = template.luck;
                            vipItem.teamBonus = template.teamBonus;
                            vipItem.levelRequired = template.levelRequired;
                            vipItem.iconIndex = template.iconIndex;
                            vipItem.slot = template.slot;
                            vipItem.group = groups[i];
                            vipItem.category = template.category;
                            vipItem.name = template.name;
                            vipItem.dbKey = dbKeys[i];
                            vipItem.expiry = template.expiry;
                            vipItem.stack = stacks[i];
                            vipItem.vipIndex = vipIndexes[i];
                            me.updateEquips();
                            vipItem.updateStats();

                            // Setup bytes are applied after updateStats.
                            vipItem.applySetup(setup);

                            vipItems.addElement(vipItem);
                        }

                        ++i;
                    } while (true);
                    int j = 0;
                    // Five equipment keys follow the list. Each key is read even for an empty slot
                    // to keep alignment, and equipKeys changes only where a slot is filled.
                    do {
                        if (j >= 5) break;
                        int dbKey = data.reader().readInt();

                        DebugLog.log("MY DB KEY= " + dbKey);
                        if (me.equipment.slots[j] != null) {
                            me.equipment.slots[j].dbKey = dbKey;
                            me.equipKeys[j] = dbKey;
                        }

                        j++;
                    } while (true);
                    // The inventory screen is created on first use before the VIP items are handed
                    // to it.
                    if (coreLG.MainCanvas.inventoryScreen == null) coreLG.MainCanvas.inventoryScreen = new InventoryScreen();
                    InventoryScreen.setItems(vipItems);
                    return;
                }
                case 102: {
                    byte typeL = data.reader().readByte();

                    // Type 0 runs the inventory success path and type 1 the failure path; both
                    // return to the main menu.
                    if (typeL == 0) {
                        coreLG.MainCanvas.closeDialog();
                        coreLG.MainCanvas.inventoryScreen.onSuccess();
                        coreLG.MainCanvas.mainMenu.show();
                    }
                    if (typeL == 1) {
                        DebugLog.log("TOI DAY HEHHEHEHEHE1111");

                        coreLG.MainCanvas.inventoryScreen.onFail();
                        coreLG.MainCanvas.mainMenu.show();
                        coreLG.MainCanvas.closeDialog();
                    }
                    // Type 2 carries the equipment ids of all ten guns, 50 shorts. The inventory
                    // reloads and shows unless the VIP screen is current.
                    if (typeL == 2) {
                        Player player = TerrainMidlet.myPlayer;
                        int i = 0;

                        do {
                            if (i >= 10) break;
                            int j = 0;
                            do {
                                if (j >= 5) break;
                                player.equips[i][j] = data.reader().readShort();

                                if (i == 0) DebugLog.log("my equip= " + player.equips[i][j]);
                                ++j;
                            } while (true);
                            ++i;
                        } while (true);
                        if (coreLG.MainCanvas.currentScreen != coreLG.MainCanvas.vipScreen) {
                            coreLG.MainCanvas.inventoryScreen.reload();
                            coreLG.MainCanvas.inventoryScreen.show(coreLG.MainCanvas.mainMenu);
                        }
                        return;
                    }
                    return;
                }
                case 103: {
                    Item newItem103 = null;
                    Vector shopList = new Vector();
                    // Shop list with a short count.
                    short itemCount = data.reader().readShort();

                    int i = 0;
                    do {
                        if (i >= itemCount) break;
                        byte group = data.reader().readByte();

                        byte localId = data.reader().readByte();

                        short globalId = data.reader().readShort();

                        String name = data.reader().readUTF();

                        int priceXu = data.reader().readInt();

                        int priceLuong = data.reader().readInt();
                        byte category = data.reader().readByte();

                        byte expiry = data.reader().readByte();
                        // Items found in ItemDatabase are the database objects themselves, updated
                        // in place. index records the position in the server list, so an entry
                        // that finds no item leaves a gap in the index values.
                        newItem103 = ItemDatabase.findItem(group, localId, globalId);
                        if (newItem103 != null) {
                            newItem103.category = category;
                            newItem103.name = name;
                            newItem103.priceXu = priceXu;
                            newItem103.priceLuong = priceLuong;
                            newItem103.expiry = expiry;
                            newItem103.group = group;
                            newItem103.owned = false;
                            newItem103.index = i;
                            shopList.addElement(newItem103);
                        }
                        ++i;
                    } while (true);
                    // The shop screen is created on first use. The main menu refreshes and the
                    // dialog closes once the list is set.
                    if (coreLG.MainCanvas.shopScreen == null) coreLG.MainCanvas.shopScreen = new ShopScreen();
                    coreLG.MainCanvas.shopScreen.setItems(shopList);

                    coreLG.MainCanvas.mainMenu.refresh();
                    coreLG.MainCanvas.closeDialog();
                    return;
                }
                case 104: {
                    // Outside the game screen a processing message is shown before the action byte
                    // is read.
                    if (coreLG.MainCanvas.currentScreen != coreLG.MainCanvas.gameScreen)
                        coreLG.MainCanvas.showMessage(Lang.processingText());
                    byte action = data.reader().readByte();

                    DebugLog.log("action= " + action);
                    // Action 0 builds one item from its template. Action 1 shows a text on the VIP
                    // screen, and action 2 reloads the ten-gun equipment table.
                    if (action == 0) {
                        int dbKey = data.reader().readInt();

                        byte group = data.reader().readByte();
                        byte localId = data.reader().readByte();

                        short globalId = data.reader().readShort();

                        String name = data.reader().readUTF();

                        byte nSetup = data.reader().readByte();
                        byte[] setup = new byte[nSetup];
                        DebugLog.log("0");

                        int k = 0;
                        do {
                            if (k >= nSetup) break;

                            setup[k] = data.reader().readByte();
                            ++k;
                        } while (true);
                        byte stack = data.reader().readByte();
                        DebugLog.log("1");
                        byte idAvatar = data.reader().readByte();
                        DebugLog.log("2");

                        // crafted stays null when no template matches, and updateItem still
                        // receives that value.
                        Item template = ItemDatabase.findItem(group, localId, globalId);

                        Item crafted = null;
                        if (template != null) {
                            crafted = new Item();

                            Player me = TerrainMidlet.myPlayer;

                            crafted.id = template.id;
                            crafted.slot = template.slot;
                            crafted.iconIndex = template.iconIndex;
                            crafted.group = template.group;
                            crafted.health = template.health;
                            crafted.damage = template.damage;
                            crafted.defense = (template.defense);
                            crafted.luck = template.luck;
                            crafted.teamBonus = (template.teamBonus);
                            crafted.levelRequired = (template.levelRequired);
                            crafted.category = stack;

                            crafted.name = name;
                            crafted.dbKey = dbKey;

                            crafted.expiry = (template.expiry);
                            crafted.vipIndex = idAvatar;

                            crafted.stack = 3;

                            // The five bonus type, value and level triples are copied from the
                            // template index by index.
                            crafted.bonusTypes[0] = template.bonusTypes[0];

                            crafted.bonusValues[0] = template.bonusValues[0];
                            crafted.bonusLevels[0] = template.bonusLevels[0];

                            crafted.bonusTypes[1] = template.bonusTypes[1];
                            crafted.bonusValues[1] = template.bonusValues[1];

                            crafted.bonusLevels[1] = template.bonusLevels[1];
                            crafted.bonusTypes[2] = template.bonusTypes[2];

                            crafted.bonusValues[2] = template.bonusValues[2];
                            crafted.bonusLevels[2] = template.bonusLevels[2];

                            crafted.bonusTypes[3] = template.bonusTypes[3];
                            crafted.bonusValues[3] = template.bonusValues[3];

                            crafted.bonusLevels[3] = template.bonusLevels[3];
                            crafted.bonusTypes[4] = template.bonusTypes[4];

                            crafted.bonusValues[4] = template.bonusValues[4];
                            crafted.bonusLevels[4] = template.bonusLevels[4];
                            // An equipped item with the same id in that slot takes the new
                            // database key.
                            if (me.equipment.slots[crafted.slot] != null && me.equipment.slots[crafted.slot].id == crafted.id) {
                                me.equipment.slots[crafted.slot].dbKey = dbKey;
                            }
                        }

                        coreLG.MainCanvas.inventoryScreen.updateItem(crafted);
                    }
                    if (action == 1) {
                        String text = data.reader().readUTF();

                        coreLG.MainCanvas.vipScreen.showMessage(text);
                    }
                    if (action == 2) {
                        Player me = TerrainMidlet.myPlayer;
                        int i = 0;
                        do {
                            if (i >= 10) break;
                            int j = 0;
                            do {
                                if (j >= 5) break;
                                me.equips[i][j] = data.reader().readShort();
                                ++j;
                            } while (true);
                            ++i;
                        } while (true);
                    }
                    return;
                }
                case 105: {
                    // Money and gold are replaced with the server values.
                    int money = data.reader().readInt();

                    int gold = data.reader().readInt();

                    TerrainMidlet.myPlayer.money = money;
                    TerrainMidlet.myPlayer.gold = gold;
                    return;
                }
                case 106: {
                    // The value byte comes before the id byte, and the two are passed to setAir as
                    // id first, value second; command 107 uses the same order for setHp.
                    byte valAir_player = data.reader().readByte();

                    byte idAir106 = data.reader().readByte();

                    GameScreen.setAir(idAir106, valAir_player);
                    return;
                }
                case 107: {
                    byte valHP_player = data.reader().readByte();

                    byte idHP107 = data.reader().readByte();

                    GameScreen.setHp(idHP107, valHP_player);
                    return;
                }
                case 108: {
                    byte rage = data.reader().readByte();
                    GameScreen.setRage(rage);
                    return;
                }
                case 109: {
                    DebugLog.log("DAT BOM HEN GIO");
                    // Timed bomb. What 0 places a bomb at int coordinates, and what 1 explodes the
                    // bomb with that id.
                    byte what = data.reader().readByte();
                    byte bombId = data.reader().readByte();
                    if (what == 0) {
                        int x_bomb = data.reader().readInt();

                        int y_bomb = data.reader().readInt();
                        DebugLog.log("bomb x= " + x_bomb + " bomb y= " + y_bomb);
                        Bomb bomb = new Bomb(bombId, x_bomb, y_bomb);
                        GameScreen.addBomb(bomb);

                    }
                    if (what == 1) {
                        DebugLog.log("BOM EXPLORE id=" + bombId);
                        GameScreen.explodeBomb((int) bombId);
                    }
                    return;
                }
                case 110: {
                    // There are always ten award records, followed by the lucky number.
                    Vector awardList = new Vector();
                    int i = 0;
                    do {
                        if (i >= 10) break;
                        byte indexTurn110 = data.reader().readByte();

                        byte group110 = data.reader().readByte();

                        int percenAward110 = data.reader().readInt();
                        LuckyAward award = new LuckyAward(indexTurn110, group110, percenAward110);
                        awardList.addElement(award);
                        ++i;
                    } while (true);
                    byte luckyNumb110 = data.reader().readByte();

                    DebugLog.log("LUCKY NUMB= " + luckyNumb110);
                    coreLG.MainCanvas.closeDialog();
                    // The lucky screen receives the awards, and the handler then waits on lock.
                    coreLG.MainCanvas.luckyScreen.setAwards(awardList, luckyNumb110);
                    synchronized (lock) {
                        lock.wait();
                    }
                    return;
                }
                case 112:
                    // Counts for shop slots 12 to 15 are overwritten in that order, one byte each.
                    DebugLog.log("Tra ve 4 Slot");
                    Shop.getSlot(12).count = data.reader().readByte();
                    Shop.getSlot(13).count = data.reader().readByte();
                    Shop.getSlot(14).count = data.reader().readByte();
                    Shop.getSlot(15).count = data.reader().readByte();
                    return;
                case 113: {
                    byte idplayer113 = data.reader().readByte();

                    byte angry113 = data.reader().readByte();
                    DebugLog.log("angry= " + angry113);
                    // The fighter at the given index receives the angry value.
                    Battle.players[idplayer113].setAngry(angry113);
                    return;
                }
                case 115: {
                    // Clan icon: an id, then a short length and that many image bytes, which are
                    // decoded into an Image.
                    short idIcon = data.reader().readShort();
                    short lenData115 = data.reader().readShort();

                    byte[] imgData115 = new byte[lenData115];
                    data.reader().read(imgData115, 0, lenData115);
                    Image imgClan = Image.createImage(imgData115, 0, imgData115.length);
                    Clan iconClan = new Clan();
                    iconClan.id = idIcon;
                    iconClan.icon = imgClan;
                    // The cache gets the icon only if its id is not already there.
                    if (!coreLG.MainCanvas.iconCache.contains(iconClan.id)) {
                        IconCache cache = coreLG.MainCanvas.iconCache;
                        // keep at most 20 icons, newest first once full
                        if (cache.icons.size() < 20) {
                            cache.icons.addElement(iconClan);
                            DebugLog.log("save icon");
                        } else {
                            cache.icons.removeElementAt(19);
                            cache.icons.insertElementAt(iconClan, 0);
                        }
                    }
                    // The listener is told about the icon whether or not the cache changed.
                    GameListener.onClanIcon(idIcon, imgClan);
                    return;
                }
                case 116: {
                    // Clan list page. Records run to the end of the body, and the list screen
                    // takes the current screen as its parent.
                    coreLG.MainCanvas.closeDialog();
                    byte page = data.reader().readByte();

                    Vector clans = new Vector();
                    while (data.reader().available() > 0) {
                        Clan clanEntry = new Clan();

                        clanEntry.id = data.reader().readShort();

                        clanEntry.name = data.reader().readUTF();

                        // Count and maximum are read unsigned and cast back to byte, which keeps
                        // the same 8 bits. A value above 127 is therefore stored negative, so 200
                        // becomes -56.
                        clanEntry.memberCount = (byte) data.reader().readUnsignedByte();

                        clanEntry.maxMembers = (byte) data.reader().readUnsignedByte();

                        clanEntry.master = data.reader().readUTF();

                        clanEntry.money = data.reader().readInt();

                        clanEntry.level = data.reader().readByte();

                        clanEntry.percent = data.reader().readByte();

                        clanEntry.slogan = data.reader().readUTF();

                        DebugLog.log("id= " + clanEntry.id + " name= " + clanEntry.name + " count=" + clanEntry.memberCount + " max=" + clanEntry.maxMembers + " master=" + clanEntry.master + " money" + clanEntry.money + " level=" + clanEntry.level + " percen=" + clanEntry.percent + " slogan= " + clanEntry.slogan);
                        clans.addElement(clanEntry);
                    }
                    coreLG.MainCanvas.clanListScreen.setParent(coreLG.MainCanvas.currentScreen);
                    coreLG.MainCanvas.clanListScreen.setClans(page, clans);
                    return;
                }
                case 117: {
                    // Clan details, followed by a member list of name and int value pairs with a
                    // signed byte count.
                    coreLG.MainCanvas.closeDialog();
                    Clan clanInfo = new Clan();
                    clanInfo.id = data.reader().readShort();

                    clanInfo.name = data.reader().readUTF();

                    clanInfo.memberCount = (byte) data.reader().readUnsignedByte();

                    clanInfo.maxMembers = (byte) data.reader().readUnsignedByte();

                    clanInfo.master = data.reader().readUTF();

                    clanInfo.money = data.reader().readInt();
                    clanInfo.level = data.reader().readByte();

                    clanInfo.percent = data.reader().readByte();

                    clanInfo.slogan = data.reader().readUTF();

                    clanInfo.notice = data.reader().readUTF();
                    byte nMember = data.reader().readByte();

                    clanInfo.memberNames = new String[nMember];
                    clanInfo.memberValues = new int[nMember];
                    int k = 0;
                    do {
                        if (k >= nMember) break;
                        clanInfo.memberNames[k] = data.reader().readUTF();

                        clanInfo.memberValues[k] = data.reader().readInt();

                        ++k;
                    } while (true);
                    // The info screen receives the clan and is shown with the current screen as
                    // parent.
                    coreLG.MainCanvas.clanInfoScreen.clan = clanInfo;
                    coreLG.MainCanvas.clanInfoScreen.show(coreLG.MainCanvas.currentScreen);
                    return;
                }
                case 118: {
                    // Members page. The string after the page byte is dropped, and records run to
                    // the end of the body.
                    byte page = data.reader().readByte();

                    Vector members = new Vector();
                    data.reader().readUTF();

                    while (data.reader().available() > 0) {
                        Player member = new Player();
                        member.id = data.reader().readInt();

                        member.name = data.reader().readUTF();

                        DebugLog.log("name= " + member.name);

                        member.money = data.reader().readInt();

                        member.gun = data.reader().readByte();

                        // Any non-zero byte counts as ready.
                        member.ready = data.reader().readByte() != 0;

                        member.level = data.reader().readByte();

                        member.levelPercent = data.reader().readByte();

                        member.updateLevel();
                        short[] equipList = new short[5];
                        int i = 0;
                        do {
                            if (i >= 5) break;
                            equipList[i] = data.reader().readShort();

                            member.equips[member.gun][i] = equipList[i];
                            member.updateEquips();
                            ++i;
                        } while (true);
                        members.addElement(member);
                    }
                    this.listener.onClanMembers(page, members);
                    return;
                }
                case 119: {
                    // Gift notice. The leading byte is dropped, then the player index and gift
                    // type are read, and the fighter's name heads the text.
                    data.reader().readByte();

                    byte playerIndex = data.reader().readByte();
                    byte typeGift = data.reader().readByte();
                    DebugLog.log("Gift= " + typeGift);
                    String playerName = Battle.players[playerIndex].name;
                    // Type 0 is money as an unsigned short. Type 1 is an ammo type and count, and
                    // the type indexes ShopItem.names.
                    if (typeGift == 0) {
                        int money = data.reader().readUnsignedShort();

                        String moneyText = playerName + ": +" + money + Lang.moneyUnit();
                        coreLG.MainCanvas.gameScreen.giftMessages.addElement(new GiftMessage(moneyText, null));
                    }
                    if (typeGift == 1) {
                        byte ammoType = data.reader().readByte();
                        byte ammoCount = data.reader().readByte();

                        String ammoText = playerName + " : +" + ammoCount + "x " + ShopItem.names[ammoType];
                        coreLG.MainCanvas.gameScreen.giftMessages.addElement(new GiftMessage(ammoText, null));
                    }
                    if (typeGift == 2) {
                        // The group, local id and global id are read in that order, because Java
                        // evaluates arguments left to right. The item name follows.
                        Item giftItem = ItemDatabase.findItem(data.reader().readByte(), data.reader().readByte(), data.reader().readShort());

                        String itemText = playerName + " : +" + data.reader().readUTF();

                        coreLG.MainCanvas.gameScreen.giftMessages.addElement(new GiftMessage(itemText, giftItem));
                    }
                    // Type 3 is an xp byte and type 4 a free text; every gift becomes one
                    // GiftMessage on the game screen.
                    if (typeGift == 3) {
                        byte xp = data.reader().readByte();
                        String xpText = playerName + " : +" + xp + "xp";
                        coreLG.MainCanvas.gameScreen.giftMessages.addElement(new GiftMessage(xpText, null));
                    }
                    if (typeGift == 4) {
                        String achievementText = "+ " + data.reader().readUTF();
                        coreLG.MainCanvas.gameScreen.giftMessages.addElement(new GiftMessage(achievementText, null));
                    }
                    return;
                }
                case 120: {
                    // One big image, saved under bigImage plus its id and then decoded.
                    byte idImage_120 = data.reader().readByte();

                    int n = data.reader().readUnsignedShort();
                    byte[] imageData = new byte[n];

                    data.reader().read(imageData, 0, n);
                    coreLG.MainCanvas.saveData("bigImage" + idImage_120, imageData);
                    ItemDatabase.bigImages[idImage_120] = Image.createImage(imageData, 0, n);
                    DebugLog.log("idIMg= " + idImage_120 + " nBig= " + coreLG.MainCanvas.bigImageCount);
                    // The loading bar target becomes id + 90, so image 5 sets 95.
                    LoadingScreen.progressTo = idImage_120 + 90;
                    // Loading finishes when image id 9 arrives: downloading is cleared, the type 6
                    // request sent and the listener told.
                    if (idImage_120 == 9) {
                        LoadingScreen.downloading = false;
                        GameService.getInstance().requestData((byte) 6, (byte) 0);
                        coreLG.MainCanvas.closeDialog();
                        this.listener.onResourcesLoaded();
                    }
                    return;
                }
                case 121: {
                    // The flag, content and SMS text are passed to the listener in the order
                    // content, flag, SMS.
                    boolean onOptionMenu121 = data.reader().readBoolean();

                    String content = data.reader().readUTF();

                    String sms121 = data.reader().readUTF();
                    DebugLog.log("conten= " + content + " sms= " + sms121);
                    this.listener.onSmsInfo(content, onOptionMenu121, sms121);
                    return;
                }
                case 122: {
                    Vector appList = new Vector();
                    byte indexApp122 = data.reader().readByte();
                    DebugLog.log("action= " + indexApp122);
                    // App type 0 carries app records to the end of the body, and type 2 a single
                    // name and link. Other types read nothing more.
                    if (indexApp122 == 0) {
                        while (data.reader().available() > 0) {
                            AppInfo appInfo122 = new AppInfo();

                            appInfo122.id = data.reader().readUTF();

                            appInfo122.content = data.reader().readUTF();

                            appInfo122.link = data.reader().readUTF();

                            appList.addElement(appInfo122);
                            DebugLog.log("id= " + appInfo122.id + " content=" + appInfo122.content);
                        }
                        this.listener.onAppList(appList);
                    }
                    if (indexApp122 == 2) {
                        String nameApp = data.reader().readUTF();

                        String linkApp = data.reader().readUTF();

                        this.listener.onAppLink(nameApp, linkApp);
                    }
                    return;
                }
                case 123: {
                    System.out.println("CHAT TO TEAM");
                    ChatMessage chatTeam = new ChatMessage();
                    // Team chat carries no sender id. The sender name gets Lang.teamSuffix
                    // appended.
                    String sender = data.reader().readUTF();

                    chatTeam.sender = sender + " " + Lang.teamSuffix();

                    chatTeam.text = data.reader().readUTF();

                    this.listener.onChat(chatTeam);
                    return;
                }
                case 124: {
                    byte index = data.reader().readByte();

                    byte other = data.reader().readByte();
                    // The fighter turns to face the other one, and turnTo receives both fighters'
                    // directions. While the game screen is current the handler then waits on lock.
                    Battle.players[index].faceTowards(other);
                    Battle.players[index].turnTo(Battle.players[other].direction, Battle.players[index].direction);

                    if (coreLG.MainCanvas.currentScreen == coreLG.MainCanvas.gameScreen) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                    return;
                }
                case 125: {
                    // The material list is emptied before the type is read, so any type other than
                    // 0 leaves it empty.
                    coreLG.MainCanvas.inventoryScreen.materials.removeAllElements();

                    byte type125 = data.reader().readByte();
                    if (type125 == 0) {
                        byte numMaterials125 = data.reader().readByte();
                        int i = 0;
                        do {
                            if (i >= numMaterials125) break;
                            byte idItem125 = data.reader().readByte();

                            short quantity125 = data.reader().readShort();

                            String nName125 = data.reader().readUTF();

                            String mDetail125 = data.reader().readUTF();

                            DebugLog.log("id= " + idItem125 + "numb= " + quantity125 + "nName= " + nName125 + " mDetail= " + mDetail125);
                            Item item125 = new Item();

                            item125.id = idItem125;
                            item125.name = nName125;
                            item125.detail = mDetail125;
                            item125.isMaterial = true;
                            // Each material's icon index is set to its id.
                            item125.iconIndex = idItem125;
                            item125.quantity = quantity125;
                            coreLG.MainCanvas.inventoryScreen.addMaterial(item125);
                            ++i;
                        } while (true);
                    }
                    return;
                }
                case 126: {
                    // Icon for a material or a map. The id is read unsigned, 0 to 255, and the
                    // length as a signed short.
                    byte target126 = data.reader().readByte();

                    int idReal126 = data.reader().readUnsignedByte();
                    DebugLog.log("Get material Icon " + idReal126);
                    short lenIcon126 = data.reader().readShort();

                    byte[] data126 = new byte[lenIcon126];
                    data.reader().read(data126, 0, lenIcon126);
                    Image im126 = Image.createImage(data126, 0, lenIcon126);
                    // Target 0 goes to the inventory, 1 to the material screen, 2 to the map
                    // loader; any other target is decoded but not stored.
                    if (target126 == 0) coreLG.MainCanvas.inventoryScreen.setMaterialIcon(idReal126, im126);
                    if (target126 == 1) coreLG.MainCanvas.materialScreen.setIcon(idReal126, im126);
                    if (target126 == 2) GameScreen.mapLoader.setIcon(idReal126, im126);
                    return;
                }
                default:
                    return;
            }
            // Reached only through the break in the board-list case.
            return;
        } catch (Exception ex) {
            // Printing is the only handling. Fields applied before the failure stay applied, and
            // an InterruptedException from any lock wait also ends up here.
            ex.printStackTrace();
        }
    }

    /**
     * Must run before any connection event or any message whose case calls the listener.
     */
    public final void setListener(GameListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the instance and resets the flags, and sets lock to null. A later getInstance creates
     * a new instance, which needs setListener again, and cinitclone provides a fresh lock.
     */
    public static void clears() {
        instance = null;
        inBattle = false;
        lock = null;
        tick = 0;
    }
}
