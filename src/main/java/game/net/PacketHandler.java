/*
 * Decodes each incoming server message by its command byte and applies it to shared static game
 * state or forwards it to the ServerListener. Each case reads fields from message.reader() in the
 * exact order the sender wrote them, and then updates player, board, shop, army or screen objects.
 * Connection events and many message cases go through the listener, so setListener must be called
 * before any of them runs. Several in-game cases block on the shared lock until some code notifies
 * it. Within this class, commands 14, 50 and 83 are the ones that notify. Any exception raised
 * while decoding is caught and printed, and the rest of that message is dropped.
 */
package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PacketHandler {
	/**
	 * Stays null until setListener is called. The three connection callbacks and many message
	 * cases dereference it, so it must be set first.
	 */
	private ServerListener listener;
	
	//instance of class
	private static PacketHandler instance;
	/**
	 * Command 20 sets this flag when a round starts. The first next-turn message (command 24)
	 * clears it and hides the loading indicator.
	 */
	public static boolean roundStarted;
	
	/**
	 * Creates the singleton lazily on the first call and returns the same object afterwards. After
	 * clears() the next call builds a fresh instance, and that instance has no listener.
	 */
	public static PacketHandler getInstance() {
		if (instance == null)
			instance = new PacketHandler();
		return instance; 
	}

	/**
	 * Forwards the event to the listener first; the debug line runs only after the listener
	 * returns.
	 */
	public final void onConnectOk() { //khi host kết nối tới dc máy chủ
		this.listener.onConnected();
		Log.debug("connect ok");
	}
	
	public final void onConnectFail() {
		this.listener.onConnectFailed();
		Log.debug("connect fail");
	}
	
	/**
	 * Unlike the other two callbacks, this one only forwards the event and logs nothing.
	 */
	public final void onDisconnect() { //khi bị DisConnect khỏi host
		this.listener.onDisconnected();
	}

	/**
	 * Null messages are ignored. One missed or extra read shifts every later field, so the reads
	 * in each case must match the server's layout exactly. Loops that stop at available() <= 0
	 * consume repeated records until the payload is exhausted, so those records can only come last
	 * in a message.
	 */
	public final void handleMessage(Message message) {
		if (message == null)
			return;
		try {
			switch (message.command) {
				case -10: {
					// Command -10 always reads exactly eight bytes, one per item slot, with no
					// count prefix.
					for(int p = 0; p < 8; p++) {
						GameScreen.itemSlots[p] = message.reader().readByte();
						
						Log.debug("item num= "+GameScreen.itemSlots[p]);
					}
				}
					break;
				case -9: {	
					//IN WAR
	    			Log.debug("player in war");
					// Reads one player record per pass until the payload is empty. Each record
					// must be complete: a truncated record throws inside the reads, and the catch
					// drops whatever is left.
					while (true) {
						if (message.reader().available() <= 0)
							break;
					
						Player pg = new Player();
	    									
						pg.id = message.reader().readInt();
						
						Log.debug("IDDB -9= "+pg.id);
						
						pg.name = message.reader().readUTF();	
							
						Log.debug("-9 IDDB= "+pg.id+" name= "+pg.name);
								
						pg.level = message.reader().readByte();
							
						pg.updateLevel();	
	    				
						pg.gun = message.reader().readByte();
	    								
						byte clanMaster = message.reader().readByte();
						
						pg.hp = message.reader().readShort();
						
						// The current health is read separately from the maximum hp and passed to
						// addPlayer, so the spawned army can start below pg.hp.
						short currHP = message.reader().readShort();
						
						Log.debug("currHP= "+currHP);
						
						short x= message.reader().readShort();
								
						short y = message.reader().readShort();
							
						// The five equipment ids are stored in the row of the player's gun.
						// updateEquips runs again after each id, so the last call sees all five.
						for(int k=0; k<5;k++) {
							pg.equips[pg.gun][k] =message.reader().readShort();
								
							pg.updateEquips();
									
							Log.debug("ID EQUIP= "+pg.equips[pg.gun][k]);
						}
	    
						// The position and clanMaster byte are not stored on the Player; they are
						// passed straight to the spawner.
						GameScreen.spawner.addPlayer(x,y,clanMaster,pg,currHP);	
					}
				}		
					break;	
				case -8: {
					Log.debug("INSERT PLAYER");	
					Player pg = new Player();
				
					pg.id = message.reader().readInt();
					Log.debug("IDDB -8= "+pg.id);
						
					pg.name = message.reader().readUTF();
					pg.level = message.reader().readByte();
					pg.updateLevel();	
					//gun
					pg.gun = message.reader().readByte();
					
					//clanMaster
					byte clanMaster = message.reader().readByte();
					// Command -8 carries no separate current health, so pg.hp is passed below as
					// both the maximum and the starting value.
					pg.hp = message.reader().readShort();
									
					//vi tri
					short x= message.reader().readShort();
						
					short y = message.reader().readShort();
								
					//IDEQUIP
					for(int k=0; k<5;k++) {
						pg.equips[pg.gun][k] =message.reader().readShort();
					
						pg.updateEquips();
						Log.debug("ID EQUIP= "+pg.equips[pg.gun][k]);		
					}
					
					pg.ready = false;
					// The new player starts not ready. After it is spawned, a clan-point request
					// is sent for its clanId.
					GameScreen.spawner.addPlayer(x,y,clanMaster,pg,pg.hp);
						
					//send cong diem cho thang trong clan 
					Service.getInstance().sendClanPoint(pg.clanId);
					
					Log.debug("<< joinBoard ID "+pg.id);
					
				}
					break;
					
				case -7: {
					Log.debug("curr equip dbkey");
					
					// Five dbKeys are always read, even for empty equipment slots, so the stream
					// stays aligned. Only slots that are non-null get the new key.
					Player player = TerrainMidlet.myPlayer;					
					
					for(int p=0; p<5;p++) {
						int dbkey = message.reader().readInt();
						if(player.equipment.slots[p] != null)
							player.equipment.slots[p].dbKey = dbkey;
						
						Log.debug("dbkey = "+dbkey);
					}
				}
					break;
				case -6: {
					Log.debug("RANDOM MAP");
					//BoardID
	    			byte boardID= message.reader().readByte();
	    			
	    			// Shows the loading screen and clears MapObjects.list before the new map is
	    			// loaded, so objects from the previous map are not kept.
	    			ScreenManager.showLoading(CLanguage.loading());
	    			MapObjects.list.removeAllElements();
	    			// Moves the current screen to boardScreen only when the game screen is
	    			// showing; any other screen is left unchanged.
	    			if ( ScreenManager.currentScreen == ScreenManager.gameScreen)		ScreenManager.currentScreen = ScreenManager.boardScreen;
	    			GameScreen.mapLoader.load(boardID); //khởi tạo map mới.
	    			System.gc();
	    			
				}
					break;
				case -3: {//load danhsach phong
					Vector list= new Vector();
   
					// Each record holds a board byte, two strings, two ints and a byte. Records
					// are read until the payload ends.
					while(true) {
						if(message.reader().available() <=0) break;
						
						byte board= message.reader().readByte();
						String bName = message.reader().readUTF();
						String master = message.reader().readUTF();
						
						int moneyStart= message.reader().readInt();
						int moneyEnd= message.reader().readInt();
    	
						byte msgY =  message.reader().readByte();
    	
						// A type-1 pack request is sent for every board record, before the record
						// is turned into an Item.
						Service.getInstance().requestPack((byte) 1,board);
    	
						// The record reuses Item fields: the master name goes into detail, the two
						// money ints into priceXu and priceLuong, and the last byte into color.
						Item serverBoard = new Item();
						serverBoard.id = board;
						serverBoard.name = bName;
						serverBoard.detail = master;
						serverBoard.priceXu = moneyStart;
						serverBoard.priceLuong = moneyEnd;
						serverBoard.color = msgY;
						serverBoard.isInfo = true;

						list.addElement(serverBoard);

					}
					
					ScreenManager.hideLoading();
				
					// The list screen is created on first use and reused afterwards. It opens with
					// menuScreen as its parent.
					if(ScreenManager.itemListScreen == null)
					{
						ScreenManager.itemListScreen= new ItemListScreen();
					}
					ScreenManager.itemListScreen.setItems(list);
					ScreenManager.itemListScreen.show(ScreenManager.menuScreen);   
				}
					break;
				case -2: {
					Log.debug("VIP EQUIP");
					// An index of 0 clears the VIP flag for the current gun and reads nothing
					// more. Any other value reads five VIP equipment ids for that gun and sets the
					// flag.
					byte index = message.reader().readByte();
					Player player = TerrainMidlet.myPlayer; 
					if(index == 0 ) {
						TerrainMidlet.vipGuns[player.gun] = false;
					}
					else {
						for(int p=0; p<5;p++) {
							short vipID = message.reader().readShort();
							Log.debug(" vip ID= "+vipID);
							player.vipEquips[player.gun][p] = vipID;
						}
						player.updateVipEquips();
						TerrainMidlet.vipGuns[player.gun] = true;
					}
				}
					break;
				case 3: {//TOI DAY
					// Command 3 first notifies Service of the login, then sends a ping, and only
					// then decodes the login payload.
					Service.getInstance().onLogin();
					Log.debug("TOI DAY");
    	
					//send ping
					Service service = Service.getInstance();
					Log.debug("PING 42");
					// The ping carries a single int 0. An IOException from the writer is ignored,
					// and the message is sent and cleaned up either way.
					Message ping = new Message((byte) 42);
					try {
						ping.writer().writeInt(0);
					} catch (IOException ex) {}
					service.connection.send(ping);
					ping.cleanup();
    	
					Player player= new Player();
    	
					// myPlayer is replaced by an empty Player before its fields are read. If
					// decoding fails partway, myPlayer keeps whatever was filled in by then.
					TerrainMidlet.myPlayer = player;
    	
					//IDDB
					player.id = message.reader().readInt();
					Log.debug("IDDB= "+player.id);
    	
					player.xu = message.reader().readInt();
					player.luong = message.reader().readInt();
    				
					player.gun = message.reader().readByte();
					
					player.clanId = message.reader().readShort();
					Log.debug("CLAN ID= "+player.clanId);
					
					// This byte is read only to keep the stream aligned; its value is not used.
					message.reader().readByte();						
						
					// For each of the ten guns, a flag decides how many shorts follow. A normal
					// gun has five equipment ids. A VIP gun has five VIP ids followed by five
					// normal ids, ten shorts in all.
					for(int k=0; k<10;k++) {
						//IS VIP
		    			TerrainMidlet.vipGuns[k] = message.reader().readBoolean();
		    						
		    			if(!TerrainMidlet.vipGuns[k]) {
		    				for(int i=0; i<5;i++) 
		    					player.equips[k][i] = message.reader().readShort();
		    			}
		    			else {
		    				for(int i=0; i<5;i++) 
		    					player.vipEquips[k][i] = message.reader().readShort();
			    						
		    				for(int i=0; i<5;i++) 
		    					player.equips[k][i] = message.reader().readShort(); 
		    			}
					}
					Log.debug("TOI DAY 2");
    						
					Vector vector = new Vector();
					//ITEMS
					for(int p=0; p<36;p++) {
						final byte numItem = message.reader().readByte();
	    				final int xu = message.reader().readInt();
	    				final int luong = message.reader().readInt();
	    				Log.debug("numI= "+numItem+"size= "+36+" xu= "+xu+"luong = "+luong);
	    				ShopItem item = new ShopItem((byte) p, numItem, xu, luong);
	    				vector.addElement(item);
					}
	    			
	    			ItemShop.setItems(vector);
	    			
	    			Log.debug("TOI DAY 3");
    				
					// Guns below GunScreen.freeCount are unlocked for free and read nothing from
					// the stream. Each later gun reads an unlock byte and two price shorts.
					for(int r=0; r<10; r++) {
						if(r<GunScreen.freeCount) {
							GunScreen.unlocked[r] = 1;
							GunScreen.priceXu[r] = 0;
							GunScreen.priceLuong[r] = 0;
							
							Log.debug("LUONG= "+GunScreen.priceLuong[r]);
						}
						else {
							GunScreen.unlocked[r] = message.reader().readByte();
		    			
							// The coin price is sent in thousands. For example, a short of 25
							// becomes a priceXu of 25000.
							GunScreen.priceXu[r] = message.reader().readShort() * 1000;
		    			
							GunScreen.priceLuong[r] = message.reader().readShort();
						}
	    					
					}
    				
					// Three trailing strings are read and discarded so the message is fully
					// consumed before the menu is shown.
					message.reader().readUTF();
    				
					message.reader().readUTF();
    				
					message.reader().readUTF();
    				
					ScreenManager.showMenu();//menu
				}
					break;
				case 4: {
					// Command 4 hands one server string straight to the listener.
					this.listener.showServerText(message.reader().readUTF());
				}
					break;
				case 5: {//CHAT TO
					System.out.println("CHAT TO");
					ChatMessage to= new ChatMessage();
    				
					// The chat record is a sender id, a sender name and the text, read in that
					// order.
					to.senderId = message.reader().readInt();
					
					to.sender =  message.reader().readUTF();
					
					to.text = message.reader().readUTF();
					this.listener.onChat(to);
				}
					break;
				case 6: {
					// Each room record is four bytes, and the third is skipped. Records are read
					// until the payload ends.
					Vector rooms = new Vector();
	             
					while(true) {
					  if(message.reader().available()<=0) break;
					  RoomInfo room= new RoomInfo();
	             
					  room.id = message.reader().readByte();
	      			 
					  room.type = message.reader().readByte();
	             
					  message.reader().readByte();
	             		
					  room.status = message.reader().readByte();
	                
					  rooms.addElement(room);
					}
					
					ScreenManager.hideLoading();
    				
					if(ScreenManager.roomScreen == null)
					{
						ScreenManager.roomScreen= new RoomScreen();
					}
					// The game screen is disposed and dropped while the room list is shown. A
					// later command 20 recreates it when a match starts.
					if(ScreenManager.gameScreen != null)
					{
						ScreenManager.gameScreen.dispose();
						ScreenManager.gameScreen = null;   		
					}
					ScreenManager.roomScreen.setRooms(rooms);
					ScreenManager.roomScreen.show();
				}
					break;
				case 7://NHAN M - BOARDLIST
				{
					// The message is ignored entirely while the board screen is current. The
					// method returns before any field is read.
					if(ScreenManager.currentScreen == ScreenManager.boardScreen) return;
					
					Vector boards = new Vector();
					
					// The clan map id comes once, before the repeated board records, and is stored
					// on the board list screen.
					byte clanMapID = message.reader().readByte();
					while(true) {
						if(message.reader().available()<=0) break;
						BoardInfo serverBoard= new BoardInfo();

						serverBoard.id = message.reader().readByte(); //BOARDID
	    						
						serverBoard.rank = message.reader().readByte();
	    						
						serverBoard.playerCount = message.reader().readByte();
	    						
						serverBoard.hasPassword = message.reader().readBoolean();//co pass hay khong
	    						
						serverBoard.bet = message.reader().readInt(); //cash cuoc
	    						
						// This boolean inside each board record is read only for alignment.
						message.reader().readBoolean(); 

						serverBoard.name = message.reader().readUTF();
						
						serverBoard.maxPlayers = message.reader().readByte();
						
						boards.addElement(serverBoard);
					}
					
					ScreenManager.hideLoading();
    				
					if(ScreenManager.boardListScreen == null)
					{
						ScreenManager.boardListScreen = new BoardListScreen();
					}
					if(ScreenManager.gameScreen != null)
					{
						ScreenManager.gameScreen.dispose();
						ScreenManager.gameScreen = null;   		
					}
					
					ScreenManager.boardListScreen.clanMapId = clanMapID;
					BoardListScreen.setBoards(boards);
					ScreenManager.boardListScreen.show();
					
					Log.debug("NhanM_BOARDLIST size: "+boards.size());
				}
					break;
				case 8: //NHAN M ENTER BOARD
				{
					// Board and map ids come first, followed by two ignored bytes and then one
					// player record per seat until the payload ends.
					int boardID= message.reader().readInt();
					int mapID = message.reader().readInt();
					
					message.reader().readByte();
					
					message.reader().readByte();
					
					Vector vector = new Vector();
    				
					while(true) {
						if (message.reader().available() <= 0)
							break;
						
						Player player = new Player();
					
						player.id = message.reader().readInt();
					
						// An id of -1 marks a seat whose record has no further fields, so only the
						// name is set, to an empty string.
						if(player.id == -1) {
							player.name = "";
						}
						else {
							player.clanId = message.reader().readShort();	
							Log.debug("clanID= "+player.clanId);
							
							player.name = message.reader().readUTF();	
							
							player.xu = message.reader().readInt();
							
							Log.debug("IDDB join = "+player.id+" name join= "+player.name);
							
							player.level = message.reader().readByte();
							player.updateLevel();	
							
							player.gun = message.reader().readByte();
							//equip
							for(int p=0; p<5; p++) {
								player.equips[player.gun][p] = message.reader().readShort();
							
								Log.debug("equip= "+player.equips[player.gun][p]);
							
								player.updateEquips();	
							}
							
							// The ready flag is the last field of a full seat record.
							player.ready = message.reader().readBoolean();
						}

						vector.addElement(player);
						Log.debug("PLAYER SIZE==========="+vector.size());
					}
					ScreenManager.hideLoading();
    				
					GameScreen.training = false;
					
					if(ScreenManager.boardScreen == null)
					{
						ScreenManager.boardScreen = new BoardScreen();
					}
					ScreenManager.boardScreen.enter(boardID,mapID,vector);
					
					// After the board is entered, any player whose id equals boardID is marked
					// ready. This runs after enter(), on the same Player objects in vector.
					for(int j=0; j<vector.size();j++) {
						Player p = (Player) vector.elementAt(j);
						if(p.id == boardID) 
							p.ready = true;					
					}   					
					
					ScreenManager.boardScreen.show();
					ScreenManager.boardScreen.updateView();
					
				}
					break;
				case 9: {//CHAT
					// Board chat carries a board id and the text, forwarded to the listener in the
					// reverse order.
					int boardID = message.reader().readInt();
					String msg= message.reader().readUTF();
    				
					this.listener.onBoardChat(msg, boardID);
				}
					break;
				case 10: {
					this.listener.showNotice(message.reader().readUTF());
				}
					break;
				case 11: {
					// A leading short is skipped; only the kicked player's id is passed on.
					message.reader().readShort();
					int kickIDDB= message.reader().readInt();
					
					this.listener.onKicked(kickIDDB);
					
					Log.debug("NHAN M KICK id: "+kickIDDB);
				}
					break;
				case 12: {
					Player pg= new Player();
	    			
					// The slot index comes before the player record and decides where boardScreen
					// places the new player.
					byte armyIndex = message.reader().readByte();
	           
					pg.id = message.reader().readInt();
	    			
					pg.clanId = message.reader().readShort();
					
					pg.name = message.reader().readUTF();
	    			
					//LEVEL
					pg.level = message.reader().readByte();
					pg.updateLevel();	
					//gun
					pg.gun = message.reader().readByte();
										
					//equip
					for(int p=0; p<5; p++) {
						pg.equips[pg.gun][p] = message.reader().readShort();
						pg.updateEquips();	
						
						Log.debug("ID EQUIP= "+pg.equips[pg.gun][p]);
					}
					
					pg.ready = false;
    				
					//them vao danh sach nguoi choi
					ScreenManager.boardScreen.addPlayer(armyIndex,pg);
					String msg = pg.name + " vừa vào bàn.";
					
					//send cong diem cho thang trong clan 
					Service.getInstance().sendClanPoint(pg.clanId);
					
					Log.debug("<< joinBoard ID "+pg.id);
					msg = null;
				}
					break;
				case 14: {//LEAVE BOARD
					// Command 14 carries the leaving player's id and the id of the new board
					// master. The board screen is updated first; in-game armies are updated only
					// while the game screen is current.
					int leaveID= message.reader().readInt();
					Log.debug("ID leave"+leaveID);
    				
					int newMaster= message.reader().readInt();
    				
					ScreenManager.boardScreen.removePlayer(leaveID);
					ScreenManager.boardScreen.setMaster(newMaster);
					if(ScreenManager.currentScreen == ScreenManager.gameScreen) {
    					// The loop stops at the first army whose playerId matches. When boardType
    					// is 7 that army's slot is set to null; otherwise its state is set to 5.
    					for(int i=0; i< ArmyManager.armies.length ;i++) {
    						Army army=  ArmyManager.armies[i];
    						if(army!=null) {
    							if(leaveID == army.playerId)
    							{
        							if(BoardScreen.boardType != 7)
        							{
        								ArmyManager.armies[i].state = 5;	
        							}
        							else							
        							{
        								ArmyManager.armies[i] = null;	
        							}
        							break;
    							}
    						}
    					}
						
					}
					
					// Unless boardType is 7, the camera moves back to whoever holds the current
					// turn.
					if(BoardScreen.boardType != 7)
					{
						GameScreen.camera.follow(ArmyManager.currentTurn); //LEAVE
					}
					
					// notifyAll wakes every thread waiting on lock, including the handler thread
					// if it is blocked in one of the in-game cases.
					synchronized(lock) {
						lock.notifyAll();	
					}
					Log.debug("<< LeaveBoard ID : "+leaveID);
					
				}
					break;
				case 16:
				{
					int challengerID= message.reader().readInt();
					boolean dung= message.reader().readBoolean();
					
					this.listener.onRequestReply(challengerID, dung);
				}
					break;
				case 17: {	//NHAN M - RESULT BUY
					// Only a result of 0 carries a text field, which the inventory screen shows.
					// Other results read nothing more.
					byte result = message.reader().readByte();
					if(result == 0)
					{
						ScreenManager.inventoryScreen.showResult(message.reader().readUTF());
					}
				}
					break;
				case 19: {//NHAN M - DAT TIEN CUOC
					// A leading short is skipped before the bet amount.
					message.reader().readShort();
    			
					int cash= message.reader().readInt();//TIEN CUOC
	    			
					ScreenManager.boardScreen.setBet(cash);
	    
					Log.debug("NHAN M - DAT TIEN CUOC: " + cash);
				}
					break;
				case 20: {//NHAN M - Start Game
					Log.debug("START ARMY");
					
					// The boss list from any earlier round is cleared first. Command 89 fills it
					// again.
					ScreenManager.boardScreen.bosses.removeAllElements();
					
					// Five worker shorts are present only in training mode. Outside training the
					// array stays all zeros.
					short[] workers = new short[5];
					if(GameScreen.training) {
						for(int p=0; p<5;p++)
							workers[p] = message.reader().readShort();
					}    
					byte boardID= message.reader().readByte(); 
					byte mapID = message.reader().readByte();
					
					// Read as unsigned, so the value ranges from 0 to 65535.
					int chestPoint = message.reader().readUnsignedShort();
					byte maxWind = 0;
					// The point count is sent explicitly only when boardType is 7; otherwise it is
					// fixed at 8.
					if(BoardScreen.boardType == 7)
					{
						maxWind = message.reader().readByte();
					}
					else 
						maxWind = 8;
					
					Log.debug("TEAM POINT= "+chestPoint);
					
					
					// Three parallel arrays, one entry per point, are sized by maxWind.
					short[] identXs = new short[maxWind];
	    			
					short[] identYs = new short[maxWind];
	    			
					short[] windsValue = new short[maxWind];
					
					
					for(int k=0; k< identXs.length;k++) {
	    				
						identXs[k] = message.reader().readShort();
	  		     
						// An x of -1 marks an empty point: its y is set to -1, its wind stays 0,
						// and no more shorts are read for it. For example, the sequence -1, 120,
						// 40, 5 gives point 0 as (-1,-1) and point 1 as (120,40) with a wind of 5.
						if(identXs[k] == -1) {
							identYs[k] = -1;
						}
						else 
						{
							identYs[k] = message.reader().readShort();	
							windsValue[k] = message.reader().readShort();
						}
						Log.debug("X= "+identXs[k]+" Y= "+identYs[k]);
					}
					
					// The game screen is created here if an earlier room or board list disposed
					// it.
					if(ScreenManager.gameScreen == null)
					{
						ScreenManager.gameScreen = new GameScreen();
					}

					// Training hands everything, including the workers, to TrainingMode and does
					// not show the game screen from here. A normal match starts the game screen
					// and shows it.
					if(GameScreen.training) {
						TrainingMode.start(boardID, mapID, identXs, identYs, windsValue, workers);
					}
					else
					{
						ScreenManager.gameScreen.start(mapID, identXs, identYs, windsValue, chestPoint);
						
						ScreenManager.gameScreen.show();
					}
					// For each of board item slots 4 to 7 that is set (value >= 0), one unit of
					// shop items 12 to 15 is used up. Command 112 later resets those counts from
					// the server.
					if(ScreenManager.boardScreen.items[4] >= 0) ItemShop.getItem(12).count --;
					if(ScreenManager.boardScreen.items[5] >= 0) ItemShop.getItem(13).count --;
					if(ScreenManager.boardScreen.items[6] >= 0) ItemShop.getItem(14).count --;
					if(ScreenManager.boardScreen.items[7] >= 0) ItemShop.getItem(15).count --;
					
					ScreenManager.hideLoading();
					ScreenManager.popup.visible = false;
					Shot.reset();
					
					ScreenManager.showMessage(CLanguage.loading());
					
					// This flag stays true until the first command 24 hides the loading message
					// shown just above.
					roundStarted = true;
				}
					break;
				case 21: {//NHAN M - PLAYER MOVE
					// The move is applied through ArmyManager first; the wait below only decides
					// whether this call returns right away.
					byte index = message.reader().readByte();
    					
					short x= message.reader().readShort();
	    			
					short y= message.reader().readShort();
	    			
					Log.debug("NHAN MOVE + move= "+index+ " x="+x+" y="+y);
					
					ArmyManager.move(index,x,y);
					
					// For another player's visible army, the handler blocks until lock is
					// notified. The player's own moves and invisible armies do not block.
					if(index != GameScreen.myIndex)
					{
						if(!ArmyManager.armies[index].invisible)
						{
							// block until the lock is notified
							synchronized (lock) {					
								lock.wait();
							}	
						}
					}				
				}
					break;
				case 22: case 84: {//NHAN M - FIRE ARMY
					// Commands 22 and 84 share one decoder. The leading msgType byte selects how
					// bullet paths are encoded.
					byte msgType = message.reader().readByte();
					Log.debug("TYPE SHOOT= "+msgType);
    				
					byte critical = message.reader().readByte();
					Log.debug("FIRE ARMY critical= "+critical);
    				
					byte armyIndex = message.reader().readByte(); 
    				
					byte bulletType = message.reader().readByte();
    				
					short x= message.reader().readShort();
					
					short y= message.reader().readShort();
					
					short force= message.reader().readShort();
					
					Log.debug("AAAAAA");
					byte enemyID =0;
					Log.debug("BBBBB");
					// Optional fields depend on bulletType. Types 17 and 19 add an enemy index;
					// types 14 and 40 add an angle plus one skipped byte; types 44, 45 and 47 add
					// an angle only.
					if(bulletType==17 || bulletType==19) {
						enemyID = message.reader().readByte();
					}
					
					if(bulletType==14 || bulletType==40) {//ANGLE
						Shot.angle= message.reader().readByte();
						message.reader().readByte();
					}
					if(bulletType==44 || bulletType==45 || bulletType==47) {
						Shot.angle= message.reader().readByte();
						Log.debug("ANGLE= "+Shot.angle);
					}
					byte fireType= message.reader().readByte();
					// bulletCount is a shared static on Shot. The arrays below are sized by it,
					// one path per bullet.
					Shot.bulletCount = message.reader().readByte();
					
					Log.debug("NBULL= "+Shot.bulletCount );
					
					// hitXs and hitYs are filled only for bulletType 48. For every other type
					// their entries stay null.
					short[][] bulXs = new short[Shot.bulletCount][];
					short[][] bulYs = new short[Shot.bulletCount][];
					short[][] hitXs = new short[Shot.bulletCount][];
					short[][] hitYs = new short[Shot.bulletCount][];
					for(int i=0; i<Shot.bulletCount; i++) {
						// tLen is the number of points in this bullet's path; all four point
						// arrays share that length.
						short tLen= message.reader().readShort();
						Log.debug("LENT= "+tLen);
						
	    				
						short[] xs = new short[tLen];
						short[] ys = new short[tLen];
						short[] xsGhi = new short[tLen];
						short[] ysGhi = new short[tLen];
						
						// type 0: first point absolute, the rest as byte offsets
						if(msgType==0)
						for(int j=0; j<tLen;j++) {
							// The first point is always sent as two absolute shorts. It seeds the
							// running position used by the byte offsets.
							if(j==0) {
								xs[j] =  message.reader().readShort();	
								ys[j] =  message.reader().readShort();	
								xsGhi[j] = xs[j];
								ysGhi[j] = ys[j];
							}
							else if((j ==tLen-1) && (bulletType==49))	{
								try{
									xsGhi[j] = message.reader().readShort();	
									ysGhi[j] = message.reader().readShort();
									if(bulletType==49) {
										FireEffect.dx = message.reader().readByte();
										FireEffect.dy = message.reader().readByte();
										
										// A non-zero dx is doubled, together with dy, until its
										// magnitude reaches at least 15. For example, dx 4 and dy
										// 1 become 8 and 2, then 16 and 4. A dx of 0 leaves both
										// values unchanged.
										if(FireEffect.dx!=0){
											while(Math.abs(FireEffect.dx)<15) {
												FireEffect.dx=(byte) (FireEffect.dx+FireEffect.dx);
												FireEffect.dy=(byte) (FireEffect.dy+FireEffect.dy);
											}
										}
									}
									// Both the break after a normal read and the break in the
									// catch leave the point loop. Since this is the last point, no
									// later points are skipped.
									break;//ket thuc
								}catch (Exception er) {		
									Log.debug("error");
									break;
								}		
							}
							else {
								// Every other point is a signed byte offset from the previous
								// absolute point. For example, a start of (100,50) and offsets
								// (3,-2) give (103,48).
								xs[j] = message.reader().readByte();	
								ys[j] = message.reader().readByte();
								xsGhi[j] = (short)(xsGhi[j-1] +xs[j]);
								ysGhi[j] = (short)(ysGhi[j-1] +ys[j]);
							}
						}
						
						// With msgType 1, every point is an absolute short pair and no offsets are
						// used.
						if(msgType ==1){
							for(int j=0; j<tLen;j++) {
								xsGhi[j] = message.reader().readShort();	
								ysGhi[j] = message.reader().readShort();	
							}	
						}
						
						
						// Only the absolute coordinates (the xsGhi and ysGhi arrays) are handed to
						// fire; the raw offsets are discarded.
						bulXs[i] = xsGhi;
						bulYs[i] = ysGhi;
						
						// For bulletType 48, each bullet is followed by its own list of hit
						// points, prefixed by a byte count.
						if(bulletType == 48) {
							byte hitCount= message.reader().readByte();
							
							short[] xHit = new short[hitCount];
	    					
							short[] yHit = new short[hitCount];
	    					
							for(int j=0; j<hitCount;j++) {
								xHit[j] =  message.reader().readShort();
								yHit[j] = message.reader().readShort();
								
								Log.debug("xHit= "+xHit[j]);
							}
							
							hitXs[i] = xHit;
							hitYs[i] = yHit;
						}
						
						
					}

					// An nFire of 1 or 2 adds one extra coordinate pair. For any other value, cx
					// and cy stay -1.
					byte nFire = message.reader().readByte();
					Log.debug("type sieu cao= "+nFire);
					
    				short cx = -1;
    				
					short cy= -1;
					if(nFire==1 || nFire==2) {
						cx= message.reader().readShort();
						
						cy=message.reader().readShort();
						Log.debug("xsuper= "+cx+ " ysuper= "+cy);
						
					}
					
					
					// fire is called on the army at armyIndex with everything decoded above, and
					// armyIndex is also passed in as an argument.
					ArmyManager.armies[armyIndex].fire(critical, armyIndex, x, y, bulletType, bulXs, bulYs, fireType, enemyID, force, 
							hitXs, hitYs, cx, cy);
	    			
					// While the game screen is current, the handler blocks until lock is notified.
					if(ScreenManager.currentScreen == ScreenManager.gameScreen)
					{
						synchronized (lock) {						
							lock.wait();   					
						}									
					}
					
    			
				}
					break;
				case 24:{ 
					Log.debug("NEXT TURN");
					// Starting a turn unlocks armies and resets the turn timer. The first turn
					// after command 20 also hides the loading message.
					byte index = message.reader().readByte();
    				
					Army.locked = false;
					ArmyManager.nextTurn(index);
					GameScreen.turnTimer.elapsed = 0;
					if(roundStarted) {
						roundStarted = false;
						ScreenManager.hideLoading();						
					}
				}
					break;
				case 25:{
					// Wind direction and force are each sent as a single byte.
					int wDir = message.reader().readByte();
					int wForce = message.reader().readByte();
					
					GameScreen.setWind( wDir, wForce);
					System.out.println("Nhan Message: CHANGE WIND: "+wDir+" : "+wForce);
				}
					break;
				case 26:{// NHAN M -DUNG SP
					// The item is applied to the army at armyIndex with fixed arguments true and
					// 0.
					byte armyIndex = message.reader().readByte();
					
					byte nType = message.reader().readByte();//kieu item
					
					Log.debug("USED ITEM = "+nType);
	    			
					ArmyManager.armies[armyIndex].useItem(nType,true,0);
					
				}
					break;
				case 27:{//NHAN M - inventory update
					// nAction counts the update records that follow. Each record begins with a
					// type byte that selects its layout.
					byte nAction= message.reader().readByte();
					Log.debug("inventory Update type= "+nAction);
	    			
					for(int p=0; p<nAction;p++) {
						byte updateType= message.reader().readByte();
	        			
						// Type 0 removes nRemove units of the item with that dbKey from the
						// inventory.
						if(updateType == 0) {
							int db= message.reader().readInt();
	            			
							byte nRemove = message.reader().readByte();
							Log.debug("nRemove= "+nRemove);
							
							ScreenManager.inventoryScreen.removeItem(db, nRemove);
	            		
						}
						else if(updateType == 2)
						{
							// Type 2 replaces the stats and status of an existing inventory item,
							// found by its dbKey.
							int d = message.reader().readInt();
							byte stackNum= message.reader().readByte();
								
							byte[] stats = new byte[stackNum];
									
							for(int i=0; i<stackNum;i++) {
								stats[i] = message.reader().readByte();
							}
								
							byte t = message.reader().readByte();
							Item item = ScreenManager.inventoryScreen.findByDbKey(d);
							
							item.setStats(stats);
							item.status = t;
							Player player = TerrainMidlet.myPlayer;
							
							// If the changed item is the one equipped in its slot (same dbKey),
							// the equipped copy is refreshed and the player's stats are
							// recalculated.
							if(player.equipment.slots[item.slot] != null && player.equipment.slots[item.slot].dbKey == item.dbKey)
							{
								player.equipment.slots[item.slot].copyFrom(item);
								player.refreshStats();
								ScreenManager.inventoryScreen.refreshEquipped();
							}
									
						}
						else if(updateType == 1)
						{
							// Type 1 adds an info item. The inventory is reloaded first when its
							// screen is not open.
							byte id = message.reader().readByte();
						
							String n= message.reader().readUTF();
							String mDetail = message.reader().readUTF();
							Item item= new Item();
							item.id= id;
							item.name= n;
							item.detail = mDetail;
							item.isInfo = true;
							if(!InventoryScreen.isOpen) {
								ScreenManager.inventoryScreen.reload();
							}
									
							ScreenManager.inventoryScreen.addItem(item);			
						}
					}
					// The inventory screen is updated once, after all records are applied.
					ScreenManager.inventoryScreen.update();
				
				}
					break;
				case 29:
				{
					// Player records are read until the payload ends, and the whole list goes to
					// the listener.
					Vector other = new Vector();
					while(true) {
					  if(message.reader().available() <=0) break;
	            
					  Player p= new Player();
	            
					  p.id = message.reader().readInt();
	            
					  p.name = message.reader().readUTF();	
					  Log.debug("name= "+p.name);
							
					  p.xu = message.reader().readInt();
					  
					  p.gun =message.reader().readByte();
	            
					  //CLANID
					  p.clanId = message.reader().readShort();
	            	
					  byte clanMaster = message.reader().readByte();
					  // On these list entries, ready holds whether the clanMaster byte was
					  // non-zero.
					  p.ready = clanMaster != 0;
	   
					  //level
					  p.level = message.reader().readByte();
					  p.levelPercent = message.reader().readByte();
					  p.updateLevel();
	            
					  short[] equipIds = new short[5];
					  for(int n=0; n<5;n++) {
						  equipIds[n] =message.reader().readShort();
	    				
						  p.equips[p.gun][n] = equipIds[n];
	    				  
						  Log.debug("id EQuip "+n+"= "+equipIds[n]);
						  
						  p.updateEquips();
					  }
					  other.addElement(p);
					}
					
					this.listener.onPlayerList(other);
				}
					break;
				case 30:{
					// The board id comes once, before the repeated player records.
					byte boardID = message.reader().readByte();
					
					Vector list = new Vector();
					while(true) {
						if(message.reader().available() <=0) break;
						
						Player p= new Player();
    		
						p.id = message.reader().readInt();
    		
						p.name = message.reader().readUTF();	
    					
						p.gun = message.reader().readByte();
						
						//CLANID
						p.clanId = message.reader().readShort();
						Log.debug("gun= "+p.gun+"clanID= "+p.clanId);
				
						//level
						p.level = message.reader().readByte();
						p.levelPercent = message.reader().readByte();
						p.updateLevel();
    					
						for(int k=0; k<5;k++) {
							p.equips[p.gun][k] = message.reader().readShort();
    		        	}
    					// Every player in this list is marked ready.
    					p.ready = true;
						p.updateEquips();	
						list.addElement(p);
					}
					this.listener.onBoardPlayers(boardID, list);
    				
				}
					break;
				case 32:{//result Invite
					// The invite result byte is forwarded to the listener without being
					// interpreted here.
					this.listener.onInviteResult(message.reader().readByte());
				}
					break;
				case 33: //RESULT CHALLENGE
				{
					this.listener.onChallengeResult(message.reader().readByte());//ma loi
				}
					break;
				case 34: //RESULT REGISTER
				{
					// A flag of -1 means registration failed and nothing else is read. Any other
					// value is followed by the account summary.
					int flag= message.reader().readInt();
					if(flag != -1) {
						String userName= message.reader().readUTF();
        			
						int xp= message.reader().readInt();
					
						byte level = message.reader().readByte();
						byte percent = message.reader().readByte();
						
						int money= message.reader().readInt();

						
						new Player();
						
						// The summary joins the localized labels with the user name, xp, money,
						// level and percent into one message.
						String msg = ""+CLanguage.Welcome()+": "+userName+". "+CLanguage.Xp()+": "+xp+CLanguage.Star()+"-"+money+CLanguage.xu()+". Level:"+level+"+"+percent+"%";
						ScreenManager.showMessage(msg);
						
					}
					else {
						ScreenManager.showMessage(CLanguage.registerFailed());
					}
				}
					break;
				case 36:{
					// Each entry in the user list is only an id and a name.
					Vector listUser = new Vector();
					while(true) {
						if(message.reader().available() <=0) break;				
						Player bean= new Player();
						bean.id = message.reader().readInt();
	            
						bean.name = message.reader().readUTF();
						listUser.addElement(bean);
					}
					this.listener.onUserList(listUser);
				}
					break;
				// Ping replies carry nothing to read.
				case 42: // PING
				break;
				case 45:{//NHAN CHAT THE GIOI
					String chat= message.reader().readUTF();
					
					this.listener.onWorldChat(chat);
					
				}
					break;
				case 46:{//SEVER RETURN - NAPTHE
					String msg= message.reader().readUTF();
					
					this.listener.onRechargeResult(msg);
				}
					break;
				case 47: {
					// Command 47 carries one string that is read and discarded.
					message.reader().readUTF();
				}
					break;
				case 48: {
					String sms= message.reader().readUTF();
					
					String sdt= message.reader().readUTF();
					this.listener.onSmsInfo(sms,sdt);	
				}
					break;
				case 50: {//NHAN M -GAME OVER
					// Game over is passed to the game screen, and the board screen is reset and
					// given state 5.
					byte winTeam= message.reader().readByte();//team
    	
					byte uplevelNum= message.reader().readByte();
					
					int whoBonus= message.reader().readInt();
    	
					ScreenManager.gameScreen.gameOver(winTeam, uplevelNum, whoBonus);
					ScreenManager.boardScreen.reset();
					
					ScreenManager.boardScreen.state = 5;
					
					
					Log.debug("<< team Win "+winTeam+" moneyBonus "+whoBonus);
						
					// Every waiting thread is woken so that a handler blocked in an in-game case
					// can continue after the game ends.
					synchronized (lock) {
						lock.notifyAll();	
					}

				}
					break;
				case 51: {
					//NHAN M - UPDATE HP
					byte armyID= message.reader().readByte();
					
					
					Log.debug("who update HP= "+armyID);
					
					// The new hp is an unsigned short (0 to 65535), followed by a pixel byte.
					int nextHP= message.reader().readUnsignedShort();
	    			
					byte pixel= message.reader().readByte();
					
					// When boardType is 7 the index is resolved through getBoss; otherwise it
					// indexes the armies array. A null target is skipped either way.
					if(BoardScreen.boardType != 7)
					{
						if(ArmyManager.armies[armyID] != null)
						{
							ArmyManager.armies[armyID].updateHp(nextHP, pixel);	
							System.out.println("Nhan Message: UPDATE HP: "+armyID+" nextHP: "+nextHP+" pixel= "+pixel);
						}	
					}
					else
					{
						if(ArmyManager.getBoss(armyID) != null)
						{
							ArmyManager.getBoss(armyID).updateHp(nextHP, pixel);
							System.out.println("Nhan Message: UPDATE HP: "+armyID+" nextHP: "+nextHP+" pixel= "+pixel);
						}	
					}
							
				}
					break;
				case 52: {//NHAN M - BONUS MONEY FOR PLAYER
					// The bonus id is compared with myPlayer.id. The on-screen bonus is added only
					// while the game screen is current.
					int whoBonus= message.reader().readInt();
    				
					Log.debug(whoBonus+" whoBonus");
					
					int money= message.reader().readInt();
					
					int xp= message.reader().readInt();
					 
					if(whoBonus == TerrainMidlet.myPlayer.id) {
						TerrainMidlet.myPlayer.xu = xp;
					}
		
					if(ScreenManager.currentScreen == ScreenManager.gameScreen) {
						ScreenManager.gameScreen.addBonus(money, whoBonus);
					}
					
					Log.debug("<< BonusMoney ID "+whoBonus+" Money "+money);
				}
					break;
				case 53:	{//NHAN M - UPDATE XY
					Log.debug("UPDATE XY");
					
					// After the position is set, moveTarget is reset to -1 for that army.
					byte armyID= message.reader().readByte();
    		
					short x= message.reader().readShort();
					
					short y= message.reader().readShort();
					
					ArmyManager.setPosition(armyID, x,y);
					ArmyManager.armies[armyID].moveTarget = -1;
				}
					break;
				case 59:{
					byte playerID= message.reader().readByte();
					
					//THOAT BAN CHOI
					GameScreen.removePlayer(playerID);
				}
					break;
				case 63:{
					// A prompt shows text; confirming it goes through SmsPrompt with the other two
					// strings.
					String text = message.reader().readUTF();
					
					String msg = message.reader().readUTF();
					
					String to = message.reader().readUTF();		
						
					
					ScreenManager.showPrompt(text,new SmsPrompt(this,msg,to));
					
					Log.debug("text: "+text+"    data: "+msg+"    to: "+to);
				}
					break;
				case 64:{//NHANM - LOAD DATA
					// Each array here is prefixed by a signed byte length, so each one holds at
					// most 127 entries.
					byte[] mapID=new byte[message.reader().readByte()];
					
					message.reader().read(mapID, 0, mapID.length);
					
					short[] specials = new short[message.reader().readByte()];
					
					for(int i=0; i<specials.length;i++)
						specials[i] = message.reader().readShort();
					
					byte[] fieldData = new byte[message.reader().readByte()];
					
					message.reader().read(fieldData, 0, fieldData.length);
					byte[] imageData = new byte[message.reader().readByte()];
					
					message.reader().read(imageData, 0, imageData.length);
					ArmyManager.mapType= message.reader().readByte();
						
					// The boss map list and the boss level list are parallel arrays that share a
					// single count.
					byte bossMapCount =  message.reader().readByte();
					
					BoardScreen.bossMaps= new byte[bossMapCount];
					for(byte p=0; p<bossMapCount;p++) {
						BoardScreen.bossMaps[p] = message.reader().readByte();
						Log.debug("map boss= "+BoardScreen.bossMaps[p]);
					}
					BoardScreen.bossLevels= new byte[bossMapCount];
					for(byte r=0; r<bossMapCount;r++) {
						BoardScreen.bossLevels[r] = message.reader().readByte();
					}
						
					ArmyManager.playerCount = message.reader().readByte();//numPlayer
					
					Log.debug("NUMB PLAYER= "+ArmyManager.playerCount);
	    			
	    			FireEffect.mapIds = mapID;
	    			
	    			Army.specials = specials;
					
					// Army.specials and Army.bigImageIds are set to the same array object.
					Army.bigImageIds = specials;
					
					GunScreen.fieldData = fieldData;
					
					GunScreen.imageData = imageData;

					// Both screens are rebuilt after the new field and image data are stored, so
					// the new screens see them.
					ScreenManager.gunScreen = new GunScreen();
					
					ScreenManager.roomScreen= new RoomScreen();
				}
     				break;
				case 69: //NHAN M -Change player
				{
					// The gun is applied only when the id is the local player's. The gun screen is
					// notified either way.
					int playerID = message.reader().readInt();
					byte gun = message.reader().readByte();
					
					ScreenManager.hideLoading();
					
					if(playerID == TerrainMidlet.myPlayer.id) {
						TerrainMidlet.myPlayer.gun = gun;
					}
					ScreenManager.gunScreen.onGunChanged();	
					Log.debug("<< change player "+gun);
					
				}
					break;
				case 70:
				break;
				case 71: {
					
					int playerId = message.reader().readInt();
					//index
					this.listener.onPlayerUpdate(playerId,message.reader().readByte());
				}
					break;
				case 72:{//NHAN M - Event BUY
	
					byte nItemBuy= message.reader().readByte();
    				
					Log.debug("nITEM BUY= "+nItemBuy);
    				
					byte[] idItems = new byte[nItemBuy];
					byte[] iconsID = new byte[nItemBuy];
					
					for(byte i=0; i<nItemBuy;i++) {
						idItems[i] = message.reader().readByte();
						iconsID[i] = message.reader().readByte();
					}
					int ttMoney = message.reader().readInt();
					
					int ttXu = message.reader().readInt();
					ItemShop.showPurchase(nItemBuy,idItems,iconsID,ttMoney,ttXu);
				}
					break;
				case 74: //UNLOCK
	    			{	
						// The index is counted from the first paid gun. For example, with
						// freeCount 3, an index of 2 unlocks entry 5.
						byte unlockIndex = message.reader().readByte();
	    				
	    				GunScreen.unlocked[unlockIndex+GunScreen.freeCount] = 1;
	    				
	    				ScreenManager.gunScreen.refresh();
	    				ScreenManager.hideLoading();
					}
				break;
				
				case 75: {//RANDOM MAP GAME
					
					// The board screen becomes current and is reset. Map ids 27 and 100 set mapId
					// but are not loaded through mapLoader.
					byte mapID= message.reader().readByte();
					Log.debug("Map ID = "+mapID);
	    			
					ScreenManager.currentScreen = ScreenManager.boardScreen;
	    			
					ScreenManager.boardScreen.reset();
	    			
					BoardScreen.mapId = mapID;
					
					if(mapID != 27 && mapID != 100) {
						ScreenManager.showLoading(CLanguage.loading());
	    			
						MapObjects.list.removeAllElements();
						GameScreen.mapLoader.load(mapID);
					}
				}
					break;
				
				case 76: {	//NHAN M BoardID
					// Area id and boardType are stored statically, and boardType is used by later
					// in-game commands. The name is attached to the board in the list.
					BoardScreen.areaId = message.reader().readByte();
	
					byte boardID = message.reader().readByte();
					
					String name = message.reader().readUTF();
					
					BoardScreen.boardType = message.reader().readByte();
					
					Log.debug("boardID= "+ boardID+" boardName= "+name);
					
					BoardListScreen.setBoardName(boardID,name);	
				}
					break;
				case 78: {
					// A true flag carries a list of versus players. A false flag carries an
					// invitation, which is shown as a confirm dialog.
					boolean thongbao =  message.reader().readBoolean(); 
					if(thongbao)
					{
						byte sl =  message.reader().readByte();
						Vector thongbao_PVP = new Vector();
						for(int i=0; i < sl; i++)
						{
							Player army= new Player();
							army.name = message.reader().readUTF(); //Tên
							army.id= message.reader().readInt(); 	//id
							army.gun = message.reader().readByte();
							army.xu = message.reader().readInt();
							army.level = message.reader().readByte();
	
							army.levelPercent = message.reader().readByte(); //phần trăm
							for(int u =0; u < 5;u++)	
								{
									army.equips[army.gun][u] = message.reader().readShort(); //equipID
    	
								}
							
							army.updateLevel();
							army.updateEquips();
							army.ready = true;
							thongbao_PVP.addElement(army);
						}
						
						
						ScreenManager.hideLoading();
						ServerListener.showVersusList(thongbao_PVP);	
					}
					else
					{
						Log.debug("Someone invite ");
						String nick=  message.reader().readUTF();
						byte idTru = message.reader().readByte();
						
						byte idChung = message.reader().readByte();
						String nickMessage = message.reader().readUTF();
						
						ScreenManager.showConfirm( nick , new InviteAccept(this,idTru, idChung, nickMessage ) ,new InviteDecline(this));
					}
					
				}		
				break;
				
				case 80:{
					// Command 80 cancels the bomb with this id.
					byte bombID = message.reader().readByte();
	    			
					GameScreen.cancelBomb(bombID);
				}
					break;
				case 83: {//THOAT TRAINNG
					// Leaving training disposes the game screen, returns to the menu and wakes one
					// thread waiting on lock.
					Log.debug("THOAT TRAINING");
					
					ScreenManager.gameScreen.dispose();
					ScreenManager.gameScreen = null;
					
					
					ScreenManager.menuScreen.show();
					
					synchronized (lock) {
						lock.notify();
					}
				}
					break;
				case 86: {
					// The tip name, id and socket byte are forwarded to the listener together.
					String tipName = message.reader().readUTF();
					
					String tipID = message.reader().readUTF();
					
					byte socket = message.reader().readByte();
					
					this.listener.onTipInfo(tipName, tipID,socket);
					
					Log.debug("B= "+tipID);
				}
					break;
				case 87: { //MY NAME
					// Command 87 overwrites only the name of the existing myPlayer.
					String myName = message.reader().readUTF();
					Log.debug("myName= "+myName);
					
					
					TerrainMidlet.myPlayer.name = myName;
				
				}
					break;
				case 88:{
					// Each quick chat arrives as two strings; the first is discarded and the
					// second is stored. The count is a signed byte.
					byte len = message.reader().readByte();
					Log.debug("len= "+len);
					
					RoomScreen.quickChats = new String[len];
					for(int i=0; i< len;i++) {
						message.reader().readUTF();
						RoomScreen.quickChats[i] = message.reader().readUTF();
					}
				} 
					break;
				case 89: {
					Log.debug("SEND BOSS");
	    			
					// Each boss record is read into a Player flagged isBoss and added to the
					// board's boss list. Only the positions go to the spawner.
					int armyCount= message.reader().readByte();
    		
					short[] xs = new short[armyCount];
	    			
					short[] ys = new short[armyCount];
					byte clanMaster = -1;
					for(byte i=0; i<armyCount;i++) {
						Player pg = new Player();
	    				
						pg.id= message.reader().readInt();
						
						pg.name= message.reader().readUTF();
						pg.hp = message.reader().readInt();
						
						pg.gun = message.reader().readByte();
						// After the loop, clanMaster holds the gun of the last boss read, or -1 if
						// there were none.
						clanMaster = pg.gun;
						pg.isBoss = true;
					
						xs[i] = message.reader().readShort();
						
						ys[i] = message.reader().readShort();
						// A boss index follows the coordinates only when boardType is 7.
						if(BoardScreen.boardType == 7) {
							pg.bossIndex = message.reader().readByte();
						}
						Log.debug("send Boss index= "+pg.bossIndex);
						ScreenManager.boardScreen.bosses.addElement(pg);
					}
					GameScreen.spawner.addBosses(xs,ys);
					// If the last boss's gun is 23 or 24, the handler blocks until lock is
					// notified.
					if(clanMaster == 23 ||clanMaster == 24 )
					{
						synchronized (lock) {							
							lock.wait();
						}
					}
					Log.debug("HAS SEND BOSS");
				}
					break;
					
				case 90: { //PACK FILE
					Log.debug("NHAN FILE PACK");
					
					// The pack types form a request chain. Type 2 requests type 1, type 1 requests
					// 3, type 3 requests 4, and type 4 requests 5. Type 5 then either requests
					// every big image or, when its data is current, loads the cached images and
					// requests 6. Each step also sets the progress range of the loading screen.
					byte mType = message.reader().readByte();
					
					switch(mType) {
						case 0:
							break;
						case 2:{
							LoadingScreen.active = true;
	    				
							byte newValueVer= message.reader().readByte();
	    					// The data bytes are present, and are read, only when the server
	    					// version differs from the stored one. Matching versions leave the
	    					// payload unread.
	    					if(newValueVer!=ScreenManager.valuesVersion)
	    					{
	    			 		ScreenManager.showLoading(CLanguage.updatingData());

	    					byte[] valData= new byte[message.reader().readUnsignedShort()];
							message.reader().read(valData, 0, valData.length);
	    					ScreenManager.loadPack(valData,(byte)0);
							ScreenManager.saveData("valuesdata2",valData);
							ScreenManager.saveVersion("valuesversion2",newValueVer);
							
							Log.debug("LOAD PACK 3");
	    						
	    					}
	    					else {
	    						ScreenManager.showLoading(CLanguage.loading());
	    						LoadingScreen.active = false;
	    					}
	    					// Both branches move the progress range to 15 to 30 and request type 1
	    					// with the base version.
	    					LoadingScreen.progressStart = 15;
	    					LoadingScreen.progressEnd = 30;
	    					Service.getInstance().requestPack((byte)1,ScreenManager.baseVersion);
	    					
						}
		    				break;
						case 1: {
							// New icon data is stored, the icons are reloaded, and the data and
							// version are saved. The chain then moves on to type 3.
							byte ver= message.reader().readByte();
							if(ver!=ScreenManager.iconVersion) {		
								int lengthData= message.reader().readUnsignedShort();
	    						Log.debug("minimap lent= "+lengthData);
	    						byte[] data= new byte[lengthData];
	    	
								message.reader().read(data, 0, data.length);
								BoardScreen.iconData = data;
								BoardScreen.loadIcons();
								ScreenManager.saveVersion("iconversion2",ver);
								ScreenManager.saveData("icondata2",data);
	    						
	    						Log.debug("LOAD PACK 2");
	    					}
	    					LoadingScreen.progressStart = 45;
	    					LoadingScreen.progressEnd = 60;
	    					Service.getInstance().requestPack((byte)3,ScreenManager.iconVersion);
						}
							break;
						case 3:{
							// New player data goes into Army.data and is loaded before it is
							// saved.
							byte playerVer= message.reader().readByte();
							if(playerVer!=ScreenManager.playerVersion ) {
								byte[] playerData= new byte[message.reader().readUnsignedShort()];
						
								message.reader().read(playerData, 0, playerData.length);
								Army.data = playerData;
								Army.loadData();
								ScreenManager.saveVersion("playerVersion2",playerVer);
								ScreenManager.saveData("playerdata2",playerData);
	    						
	    						Log.debug("LOAD PACK 4");
	    					}
	    					LoadingScreen.progressStart = 60;
	    					LoadingScreen.progressEnd = 75;
	    					Service.getInstance().requestPack((byte)4,ScreenManager.equipVersion);
						}
							break;
						
						case 4:{
							// Unlike the other pack types, type 4 has an int length, so its data
							// can go beyond 65535 bytes.
							byte equipVer= message.reader().readByte();
							if(equipVer!=ScreenManager.equipVersion ) {
								int dataLength = message.reader().readInt();
								Log.debug("file lent= "+dataLength);
								byte[] data = new byte[dataLength];
								message.reader().read(data, 0, data.length);
								//equip
								ScreenManager.loadPack(data,(byte)1);
								ScreenManager.saveVersion("equipVersion2",equipVer);
								ScreenManager.saveData("equipdata2",data);
	    						
	    						Log.debug("LOAD PACK 5");
	    					}
	    					LoadingScreen.progressStart = 75;
	    					LoadingScreen.progressEnd = 90;
	    					Service.getInstance().requestPack((byte)5,ScreenManager.equipVersion);
						}
							break;
						case 5:{
							// Type 5 loads new data and then requests every big image.
							byte levelCVer= message.reader().readByte();
	    					if(levelCVer!=ScreenManager.levelVersion ) {
								byte[] data= new byte[message.reader().readUnsignedShort()];
								
								message.reader().read(data, 0, data.length);
								ScreenManager.loadPack(data,(byte)2);
								ScreenManager.saveVersion("levelCVersion2",levelCVer);
								ScreenManager.saveData("levelCData2",data);
								
								// request every big image from the server
								for(int i=0; i<ScreenManager.bigImageCount;i++) {
									// Each request is a command 120 message carrying the image
									// index as a byte. A write failure is printed, and the message
									// is still sent.
									Service service = Service.getInstance();
									byte imageId = (byte) i;
									Log.debug("get bid Image "+imageId);
									Message request = new Message((byte) 120);
									try {
										request.writer().writeByte(imageId);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									service.connection.send(request);
								}
								Log.debug("LOAD PACK 6 and get Image");
								
	    						// The return skips hideLoading and onResourcesLoaded. Command 120
	    						// runs those once image 9 arrives.
	    						return;
	    					}
	    					// When the version is current, each big image is rebuilt from the data
	    					// previously saved under "bigImage" plus its index.
	    					for(int i=0; i<ScreenManager.bigImageCount;i++) {
	    						byte[] imgPackData = ScreenManager.readData("bigImage"+i);
	    						ItemData.bigImages[i] = Image.createImage(imgPackData, 0,imgPackData.length);
		    				}
	    					
							Service.getInstance().requestPack((byte)6,(byte) 0);
							ScreenManager.hideLoading();
	    					this.listener.onResourcesLoaded();
						}
							break;
					
						default:
	        			break;
					}
	    			
				}
					break;
				case 92: {
					// A short count is followed by that many map object ids, which replace
					// MapObjects.ids.
					short len = message.reader().readShort();
					MapObjects.ids = new short[len];
					for(int i=0; i<len;i++) {
						MapObjects.ids[i] =  message.reader().readShort();
					}
					
				}
					break;
				case 93: {//NHAN M - BAY
					// After the fly, the camera follows the army. While the game screen is
					// current, the handler blocks on lock.
					byte armyIndex= message.reader().readByte();
					
					short x = message.reader().readShort();
	    			
					short y= message.reader().readShort();
	    			
					Log.debug("FLY  x= "+x+" y= "+y);
					
					ArmyManager.flyTo(armyIndex,x,y);
					GameScreen.camera.follow(armyIndex);
					if(ScreenManager.currentScreen == ScreenManager.gameScreen)
					{
						synchronized (lock) {						
							lock.wait();	
						}			
					}
				}
					break;
				
				case 94: {
						// Command 94 carries no payload; it only triggers sending the board
						// screen's items back.
						Service.getInstance().sendItems(ScreenManager.boardScreen.items);
					}
					break;
				case 95:	{//CAPTURE ARMY
					Log.debug("CAPTURE");
					// The killer army captures the victim; the wait below applies only while the
					// game screen is current.
					byte killer= message.reader().readByte();
    				
					byte victim= message.reader().readByte();
	    			
					ArmyManager.armies[killer].capture(victim);
	    			
					if(ScreenManager.currentScreen == ScreenManager.gameScreen)
					{
						synchronized (lock) {						
							lock.wait();	
						}			
					}
				}
					break;
				case 96: {
					//PUSH ARMY
					byte killer= message.reader().readByte();
    				
					// The victim is marked pushed and falling and the killer's action is set to 3,
					// then the handler waits on lock while the game screen is current.
					byte victim= message.reader().readByte();
	    			

					ArmyManager.armies[victim].pushed = true;
					ArmyManager.armies[victim].falling = true;

					ArmyManager.armies[killer].action = 3;
	    			
					
					if(ScreenManager.currentScreen == ScreenManager.gameScreen)
					{
						synchronized (lock) {						
							lock.wait();	
						}			
					}
				}
				break;
	
				case 97: {
					// A keyType of 0 reads the level percent before the xp is added to the
					// player's own army. A keyType of 1 reads level, percent and points after it.
					// Other values read nothing more.
					short addXp= message.reader().readShort();
					Log.debug("expAdd= "+addXp);
					
					byte keyType = message.reader().readByte();
					if(keyType ==0) {
						TerrainMidlet.myPlayer.levelPercent = message.reader().readByte();
						Log.debug("percen 0 = "+TerrainMidlet.myPlayer.levelPercent);
					}
					
					
					if(ArmyManager.armies[GameScreen.myIndex]!=null) {
						ArmyManager.armies[GameScreen.myIndex].addExp(addXp);
					}
					
					if(keyType == 1) {
						byte level = message.reader().readByte();
						byte percen = message.reader().readByte();
						short points = message.reader().readShort();
						
						TerrainMidlet.myPlayer.points = points;
						Log.debug("currLevel= "+level+" currPoint= "+points);
						
						
						TerrainMidlet.myPlayer.level = level;
						TerrainMidlet.myPlayer.levelPercent = percen;
						
						Log.debug("percen 1 = "+TerrainMidlet.myPlayer.levelPercent);
					}
				}
					break;
				case 99: //NHẬN INFO
	    			// Level and percent are applied first, then the points short, then five
	    			// ability shorts. updateAbilities runs once after all five.
	    			TerrainMidlet.myPlayer.level = message.reader().readByte();
					TerrainMidlet.myPlayer.levelPercent = message.reader().readByte();
					TerrainMidlet.myPlayer.updateLevel();
					
					Log.debug("level="+0);
    			
					//EXP
					TerrainMidlet.myPlayer.points = message.reader().readShort();
    		
					for(int k=0; k<5;k++) {
						TerrainMidlet.myPlayer.abilities[k] =message.reader().readShort();
						Log.debug("my ability= "+TerrainMidlet.myPlayer.abilities[k]);
					}
					TerrainMidlet.myPlayer.updateAbilities();
				
					// The stat screen opens only when TrainingMode asked for it, and the flag is
					// cleared so the next info message does not open it again.
					if (TrainingMode.showStats) {
						TrainingMode.showStats = false;
						ScreenManager.hideLoading();

						if (ScreenManager.statScreen == null) {
							ScreenManager.statScreen = new StatScreen();
						}
						ScreenManager.statScreen.show(ScreenManager.menuScreen);

					}
					break;
				case 100: {
					// Command 100 always waits, even when the game screen is not current.
					byte index = message.reader().readByte();
					Log.debug("Lucky "+index);
					
					ArmyManager.armies[index].lucky();
					
					synchronized (lock) {
						lock.wait();
					}
				}
					break;
	    		case 101:
    			{
    				// A fresh EquipShopScreen is created every time, replacing any earlier one.
    				ScreenManager.equipShopScreen = new EquipShopScreen();
    				Vector todayItem= new Vector();
    				
    				Player player= TerrainMidlet.myPlayer;
	    			
					byte count = message.reader().readByte();
					Log.debug("lent byte= "+count);
				
					short[] iconId = new short[count];
					String[] names = new String[count];
					
					int[] IDDBs= new int[count];
					
					byte[] types= new byte[count];
					byte[] slots= new byte[count];
	    			
					byte[] colors= new byte[count];
					byte[] statuses= new byte[count];
					byte[] vips= new byte[count]; 
	    			
					// Every field of each record is read even when no template matches, so the
					// stream stays aligned for later records.
					for(byte i=0; i<count;i++){
						IDDBs[i]= message.reader().readInt();
	    				
						types[i] = message.reader().readByte();
						slots[i] = message.reader().readByte();
						
						iconId[i] = message.reader().readShort();
	
						names[i] = message.reader().readUTF();
	    				
						int statCount =  message.reader().readByte();
						
						byte[] stats = new byte[statCount];
						
						for(int p=0; p<statCount;p++) {
							stats[p] = message.reader().readByte();
							
						}
	    				
						colors[i] = message.reader().readByte();
						
						statuses[i]= message.reader().readByte();
						
						vips[i] = message.reader().readByte();
	    		
						Log.debug("vip I= "+vips[i]);
						Item template= ItemData.getEquip(types[i],slots[i],iconId[i]);
						Item bean= new Item();
						
						// Records without a matching template are dropped. Matching ones copy
						// layout fields from the template and take their name, color, dbKey,
						// status, vip and stats from the message.
						if(template != null) {
							template.color = colors[i];
							template.name = names[i];
	    						
							bean.id = template.id;
							bean.slot = template.slot;
							
							bean.gunId = template.gunId;
							bean.iconX = template.iconX;
							bean.iconY = template.iconY;
							bean.iconWidth = template.iconWidth;
							bean.iconHeight = template.iconHeight;
							
							bean.offsetX = template.offsetX;
							bean.offsetY = template.offsetY;
							bean.imageId = template.imageId;
							
							bean.slot = template.slot;
							bean.type = types[i];
							
							bean.color = colors[i];
							bean.name = template.name;
							
							bean.dbKey = IDDBs[i];
							
							bean.levelRequired = template.levelRequired;
							bean.status = statuses[i];
							bean.vip = vips[i];
							
							player.updateEquips();
							bean.updateStats();
							bean.setStats(stats);
							
							todayItem.addElement(bean);							
						}
					}
					
					// Five equipped dbKeys follow the item list. Keys for empty slots are read and
					// ignored.
					for(int i=0; i<5;i++) {
						int dbKey= message.reader().readInt();				
						Log.debug("MY DB KEY= "+dbKey);
						
						if(player.equipment.slots[i] != null)
						{
							player.equipment.slots[i].dbKey = dbKey;
							player.dbKeys[i] = dbKey;
						}
					}
					
					if(ScreenManager.inventoryScreen == null)
					{
						ScreenManager.inventoryScreen = new InventoryScreen();
					}	
					InventoryScreen.setTodayItems(todayItem);
    				
    				}
    				break;
				case 102: {
					// Result 0 finishes an upgrade and result 1 finishes a refresh; both return to
					// the menu. Result 2 carries the full equipment table.
					byte resultType = message.reader().readByte();
					if(resultType == 0) {
						ScreenManager.hideLoading();
						ScreenManager.inventoryScreen.onUpgradeDone();
						ScreenManager.menuScreen.show();
					}
				
					if(resultType ==1)
					{
						Log.debug("TOI DAY HEHHEHEHEHE1111");
						ScreenManager.inventoryScreen.onRefreshDone();
						ScreenManager.menuScreen.show();
						ScreenManager.hideLoading();
					}
					
					// Ten guns with five equipment ids each are read, 50 shorts in all. The
					// inventory is reopened unless the equipment shop is current.
					if(resultType == 2) {
						Player player = TerrainMidlet.myPlayer;
			
						for(int k=0; k<10;k++) {
							for(int i=0; i<5;i++){
								player.equips[k][i] =message.reader().readShort();	
								if( k==0)
									Log.debug("my equip= "+player.equips[k][i]);	
								}
							}
	    						
							if (ScreenManager.currentScreen != ScreenManager.equipShopScreen) {
								ScreenManager.inventoryScreen.reload();
								ScreenManager.inventoryScreen.show(ScreenManager.menuScreen);
							}							
						}		
				}
					break;
				case 103:
    			{
	    			Vector items = new Vector();
	    		
	    			// The item count is a short. Each record is fully read before its template
	    			// lookup, so unknown items are skipped without breaking alignment.
	    			short itemCount = message.reader().readShort();
	    			byte addType;
	    			for(int i=0; i<itemCount;i++)
					{
	    				addType = message.reader().readByte();
	        			
	        			byte slot= message.reader().readByte();
						
						short icon= message.reader().readShort();
						String name= message.reader().readUTF();
	    							
	    				int priceXu = message.reader().readInt();
						int price = message.reader().readInt();
						
						byte color = message.reader().readByte();
						byte levelRequired = message.reader().readByte();
						// getItem's result is changed in place and added to the shop list, with
						// index set to the record's position.
						Item s= ItemData.getItem(addType,slot,icon);
						if(s != null)
						{
							s.color = color;
							s.name = name;
							s.priceXu = priceXu;
							s.priceLuong = price;
							s.levelRequired = levelRequired;
							s.type = addType;
	    						
							s.selected = false;
							s.index = i;
							items.addElement(s);	
	    						
						}
	    				
						s = null;
					}
	    		
					if(ScreenManager.itemShopScreen == null)
					{
						ScreenManager.itemShopScreen = new ItemShopScreen();
					}
					ScreenManager.itemShopScreen.setItems(items);
					ScreenManager.menuScreen.closeDialog();
					ScreenManager.hideLoading();
    			} 
					break;
				case 104: {
					// The processing message appears only outside the game screen. Actions 0, 1
					// and 2 are tested separately.
					if(ScreenManager.currentScreen!=ScreenManager.gameScreen) ScreenManager.showMessage(CLanguage.processing());
					byte action= message.reader().readByte();
					Log.debug("action= "+action);
					if(action== 0) {
						
						// Action 0 describes a bought item: a dbKey, a template key, a name, setup
						// bytes of variable length, a color and a level.
						int oldDBKey = message.reader().readInt();
						
						byte types = message.reader().readByte();
						byte itemindex = message.reader().readByte();
	            
						short imageId= message.reader().readShort();
	            
						String name= message.reader().readUTF();		
	            
						byte[] setup = new byte[message.reader().readByte()];
						Log.debug("0");
						for(int i=0; i<setup.length;i++) {
							setup[i] = message.reader().readByte();
						}
						
						byte color = message.reader().readByte();
						Log.debug("1");
						byte level = message.reader().readByte();
						Log.debug("2");
						// buy stays null when no template matches. In both cases all fields have
						// already been read.
						Item buy= null; 
						Item item= ItemData.getItem(types,itemindex,imageId);
						if(item!= null)
						{
							buy = new Item();
							Player player = TerrainMidlet.myPlayer;
							
							buy.id = item.id;
							buy.slot = item.slot;
							buy.imageId = item.imageId;
							
							buy.type= item.type;
							
							buy.iconX = item.iconX;
		    				
							buy.iconY = item.iconY;
	    					
							buy.iconWidth = item.iconWidth;
	    					
							buy.iconHeight = item.iconHeight;
	    					
							buy.offsetX = item.offsetX;
	    						
							buy.offsetY = item.offsetY;
	    					
							buy.color = color;
							
							buy.name = name;
	    						
							buy.dbKey = oldDBKey;
							
							buy.levelRequired = item.levelRequired;
							
							buy.vip = level;
							// The level byte is stored in vip and the status is fixed at 3.
							buy.status =3;
	    						
							for(int i=0; i<5;i++) {
								buy.statTypes[i]= item.statTypes[i];
								buy.statValues[i] = item.statValues[i];
								buy.statPercents[i] = item.statPercents[i];
							}
							// If the matching equipped item has the same id, it takes the new
							// dbKey.
							if(player.equipment.slots[buy.slot] != null)
							{
								if(player.equipment.slots[buy.slot].id == buy.id)
								{
									player.equipment.slots[buy.slot].dbKey = oldDBKey;
	    							
								}
							}
	    					}
						ScreenManager.inventoryScreen.onBought(buy);
						}
					if(action == 1) {
						ScreenManager.equipShopScreen.showResult(message.reader().readUTF());
					}
					// Action 2 replaces the whole ten-by-five equipment table.
					if(action == 2){
						Player player = TerrainMidlet.myPlayer;
					
						for(int k=0; k<10;k++) {
							for(int i=0; i<5;i++){
								player.equips[k][i] =message.reader().readShort();	
								}
							}
					}
				}
					break;
				case 105:
					// Both currencies are overwritten with absolute values.
					TerrainMidlet.myPlayer.xu = message.reader().readInt();
					TerrainMidlet.myPlayer.luong = message.reader().readInt();
					break;
					case 106:{ //DONG Y DANH BOSS
					// The action byte comes before the army id, but bossAction takes them in the
					// reverse order.
					byte action = message.reader().readByte();
					
					byte armyID = message.reader().readByte();
					
					GameScreen.bossAction(armyID, action);
				}
					break;
				case 107: {
					// The army index is read first but passed second.
					byte armyIndex = message.reader().readByte();
					
					byte bombID= message.reader().readByte();
					
					GameScreen.dropBomb(bombID, armyIndex);
				}
					break;
				case 108: {  //THÔNG TIN
					byte armyID= message.reader().readByte();
	    		
					GameScreen.showInfo(armyID);
				}
					break;
				case 109: {
					Log.debug("DAT BOM HEN GIO");
					// Action 0 adds a timed bomb with id count at an int position. Action 1
					// explodes the bomb with id count.
					byte action= message.reader().readByte();
	    			
					byte count= message.reader().readByte();
	    			
					if(action == 0) {
						int x= message.reader().readInt();
		    				
						int y = message.reader().readInt();
						
						Log.debug("bomb x= "+x+" bomb y= "+y);
						
						GameScreen.addBomb(new TimeBomb(count,x,y));
					}
					if(action == 1) {
						Log.debug("BOM EXPLORE id="+count);
						GameScreen.explodeBomb(count);
					}
					
				}
					break;
				case 110: {
					// Exactly ten roulette slots are read, followed by the gate byte. The wheel is
					// shown and the handler then waits on lock.
					Vector result= new Vector();
					for(int i=0; i<10;i++) {
						final byte iconID= message.reader().readByte();
						final byte rmax= message.reader().readByte();
						final int rmin= message.reader().readInt();
					
						result.addElement(new RouletteSlot(iconID,rmax,rmin));
					}
    				
					final byte gate= message.reader().readByte();
					Log.debug("LUCKY NUMB= "+gate);
					
					ScreenManager.hideLoading();
					ScreenManager.roulette.show(result,gate);
					
					synchronized (lock) {						
						lock.wait();
					}
					
				}
					break;
	    		case 112:
	    		Log.debug("Tra ve 4 Slot");
				
				// Sets absolute counts for shop items 12 to 15, which command 20 decrements at
				// each round start.
				ItemShop.getItem(12).count = message.reader().readByte();
				
				ItemShop.getItem(13).count = message.reader().readByte();
				
				ItemShop.getItem(14).count = message.reader().readByte();
	    	
				ItemShop.getItem(15).count = message.reader().readByte();
	    		break;
				case 113: //NHẬN M - Tang Angry
	    			{
					// The anger amount is added to the army at index.
					byte index = message.reader().readByte();
					byte amount = message.reader().readByte();
	    				
					Log.debug("angry= "+amount);
					ArmyManager.armies[index].addAngry(amount);
					}
					break;
				case 115: {
					// The icon bytes have a short length prefix and are decoded into an Image.
					final short clanId = message.reader().readShort();
					byte[] inputArr = new byte[message.reader().readShort()];
					message.reader().read(inputArr, 0, inputArr.length);
					final Image icon = Image.createImage(inputArr, 0, inputArr.length);
					inputArr = null;
					final Clan clan = new Clan();
					clan.id = clanId;
					clan.icon = icon;
	    			
					// keep at most 20 icons, newest first once full
					if(!ScreenManager.iconCache.contains(clan.id)) {
						// A clan already in the cache is not added again. While the cache holds
						// fewer than 20 icons, new ones go to the end.
						IconCache cache = ScreenManager.iconCache;
						if(cache.icons.size() < 20) {
							cache.icons.addElement(clan);
							Log.debug("save icon");
						} else {
							// With 20 icons cached, the one at position 19 is removed and the new
							// icon is inserted at position 0.
							cache.icons.removeElementAt(19);
							cache.icons.insertElementAt(clan, 0);
						}
					}
					
					// The listener is notified even when the clan was already cached.
					ServerListener.onClanIcon(clanId, icon);
				}
					break;
				case 116: {
	    			ScreenManager.hideLoading();
	    
	    			// The state byte is passed to the clan list screen along with clan records,
	    			// which are read until the payload ends.
	    			byte state= message.reader().readByte();
	    			
					Vector boards = new Vector();
					
					while(true) {
						if(message.reader().available()<=0) break;
						Clan clan= new Clan();
						clan.id = message.reader().readShort();
						clan.name =  message.reader().readUTF();
						clan.memberCount = (byte)  message.reader().readUnsignedByte();
						clan.maxMembers = (byte)  message.reader().readUnsignedByte();
						clan.master = message.reader().readUTF();
						clan.money = message.reader().readInt();
						clan.level = message.reader().readByte();
						clan.percent = message.reader().readByte();
						clan.slogan = message.reader().readUTF();
						
						Log.debug("id= "+clan.id+" name= "+clan.name+" count="+clan.memberCount+" max="+clan.maxMembers+ " master="+clan.master+" money"+clan.money+" level="+clan.level+" percen="+clan.percent + " slogan= "+clan.slogan);
						boards.addElement(clan);
					}
					
					// The current screen becomes the clan list's parent before it is shown.
					ScreenManager.clanListScreen.setParent(ScreenManager.currentScreen);
					
					ScreenManager.clanListScreen.show(state,boards);
				}
					break;
				case 117:{
					
					ScreenManager.hideLoading(); 
					// The clan summary is followed by a notice and a counted list of member names
					// and points.
					Clan clan = new Clan(); 
    				
					clan.id = message.reader().readShort();
				
					clan.name =  message.reader().readUTF();
				
					clan.memberCount = (byte) message.reader().readUnsignedByte();
			
					clan.maxMembers = (byte)  message.reader().readUnsignedByte();
				
					clan.master = message.reader().readUTF();
					
					clan.money = message.reader().readInt();
				
					clan.level = message.reader().readByte();
					
					clan.percent = message.reader().readByte();
					
					clan.slogan = message.reader().readUTF();
					clan.notice= message.reader().readUTF();
					byte memberCount= message.reader().readByte();
					clan.memberNames= new String[memberCount];
					
					clan.memberPoints = new int[memberCount];
					
					for(int i=0; i<memberCount;i++) {
						
						clan.memberNames[i]   = message.reader().readUTF();
	    				
						clan.memberPoints[i]   = message.reader().readInt();
	    				
					}							
					// The clan is stored on the info screen and its parent is set. This case does
					// not show the screen.
					ScreenManager.clanInfoScreen.clan = clan;
					
					ScreenManager.clanInfoScreen.setParent(ScreenManager.currentScreen);
					
					
				}
					break;
				case 118:
	    		{
					// A page byte is followed by one ignored string and then member records until
					// the payload ends.
					byte page= message.reader().readByte();
					Vector members= new Vector();
					
					message.reader().readUTF();
					
					while(true) {
						if(message.reader().available() <=0) break;
						
						Player p= new Player();
		    			
						p.id = message.reader().readInt();
		    			
						p.name = message.reader().readUTF();	
						Log.debug("name= "+p.name);
								
						p.xu = message.reader().readInt();
						
						p.gun =message.reader().readByte();
		    			
						byte clanMaster= message.reader().readByte();
						// On member entries, ready holds whether the clanMaster byte was non-zero.
						p.ready = clanMaster != 0;
						
						p.level = message.reader().readByte();
						p.levelPercent = message.reader().readByte();
						p.updateLevel();
						
						short[] pa = new short[5];
						for(int k=0; k<5;k++) {
							pa[k] =message.reader().readShort();
	    				
							p.equips[p.gun][k] = pa[k];
							p.updateEquips();
						}
		    			
						members.addElement(p);
						p = null;
					}
					this.listener.onMemberList(page,members);
				}
				break;
					case 119:{
	           // The leading byte is skipped. The notice text starts with the name of the army at
	           // armyIndex.
	           message.reader().readByte();
	           byte armyIndex= message.reader().readByte();
	    			
				byte giftType= message.reader().readByte();
				Log.debug("Gift= "+giftType);
				String strTrade = ArmyManager.armies[armyIndex].name;
	    			
	    			
	    			// Each gift type reads its own fields and adds one notice to the game screen.
	    			// For example, an army named A with a type 0 amount of 50 gets "A: +50"
	    			// followed by the star label.
	    			if(giftType==0) {
	    				int xu=message.reader().readUnsignedShort();
	    				strTrade += ": +"+xu+CLanguage.Star();
	    				GiftNotice n= new GiftNotice(strTrade,null);
	    				ScreenManager.gameScreen.gifts.addElement(n);
		    			
	    			}
	    			if(giftType==1) {
	    				byte type= message.reader().readByte();
	    				byte count1= message.reader().readByte();
		    			
	    				strTrade += " : +"+count1+"x "+ShopItem.names[type];
		    			
	    				GiftNotice n= new GiftNotice(strTrade,null);
	    				ScreenManager.gameScreen.gifts.addElement(n);
						
	    			}
	    			if(giftType==2) {
	    				byte typeB= message.reader().readByte();
	    				byte keyB= message.reader().readByte();
		    			
	    				short idB= message.reader().readShort();
		    			
	    				String itemName = message.reader().readUTF();
		    			
	    				Item item= ItemData.getItem(typeB,keyB,idB);
	    				strTrade += " : +"+itemName;
	    				GiftNotice n= new GiftNotice(strTrade,item);
	    				ScreenManager.gameScreen.gifts.addElement(n);
		    			
	    			}
	    			if(giftType == 3) {
	    				byte expCount= message.reader().readByte();
	    				strTrade += " : +"+expCount+"xp";
	    				GiftNotice n= new GiftNotice(strTrade,null);
	    				ScreenManager.gameScreen.gifts.addElement(n);
	    			}
	    			if(giftType == 4) {
	    				// Type 4 uses only the server string and does not include the army name.
	    				GiftNotice n= new GiftNotice("+ "+message.reader().readUTF(),null);
	    				ScreenManager.gameScreen.gifts.addElement(n);
	    				n = null;
	    			}
	           }
	           break;
					case 120: {
					// Each image is saved under "bigImage" plus its id, which is where type 5 of
					// command 90 reads it back.
					byte imageId= message.reader().readByte();
					byte[] data= new byte[message.reader().readUnsignedShort()];
					message.reader().read(data, 0, data.length);
	    		
					ScreenManager.saveData( "bigImage"+imageId,data);
	    			
					ItemData.bigImages[imageId] = Image.createImage(data, 0, data.length);

					data = null;
					Log.debug("idIMg= "+imageId+" nBig= "+ScreenManager.bigImageCount);
					
					// Progress tracks the image id. For example, image 3 sets progressEnd to 93.
					LoadingScreen.progressEnd = 90+imageId;
					// Image 9 completes loading: it requests pack type 6, hides loading and
					// notifies the listener, as type 5 of command 90 does for cached images.
					if(imageId == 9) 
					{    	    				
						LoadingScreen.active = false;
						Service.getInstance().requestPack((byte)6,  (byte)0);
						ScreenManager.hideLoading();
						this.listener.onResourcesLoaded();
					}
				}
					break;
					case 121: {
					// The flag is read first but passed second to onSmsRequest.
					boolean xu = message.reader().readBoolean();
					String cost= message.reader().readUTF();
					
					String content= message.reader().readUTF();
					
					Log.debug("conten= "+cost+ " sms= "+content);
					
					this.listener.onSmsRequest(cost, xu,content);
				}
					break;
				case 122:{
					Vector v = new  Vector();
					// Action 0 reads mail entries until the payload ends. Action 2 reads two
					// strings for onMailDetail.
					byte action=	message.reader().readByte();
					Log.debug("action= "+action);
					
					if(action == 0)
					{
						MailEntry bean;
						while(true)
						{
							if(message.reader().available() <=0) break;
							bean = new MailEntry();
							bean.id = message.reader().readUTF();
							bean.content = message.reader().readUTF();
							bean.detail =  message.reader().readUTF();
							v.addElement(bean);
	    					
							Log.debug("id= "+bean.id+" content="+bean.content);
						}
						this.listener.onMailList(v);
					}
					if(action == 2)
					{
						String ip = message.reader().readUTF();
						String port = message.reader().readUTF();
						
						this.listener.onMailDetail(ip, port);
					}
				}
					break;
				case 123: {
					// The team suffix is appended to the sender name. No sender id is read.
					System.out.println("CHAT TO TEAM");
					ChatMessage to= new ChatMessage();
					//name
					to.sender =  message.reader().readUTF() + " "+CLanguage.team();
					to.text = message.reader().readUTF();
	    		
					this.listener.onChat(to);
					
				}
					break;
				case 124:{//REMOVE ARMY
					
					// The removal is shown using the teams of both armies, then the handler waits
					// while the game screen is current.
					byte armyIndex= message.reader().readByte();
					byte otherIndex= message.reader().readByte();
					
					ArmyManager.armies[armyIndex].markRemoved(otherIndex);
					ArmyManager.armies[armyIndex].showRemoval(ArmyManager.armies[otherIndex].team, ArmyManager.armies[armyIndex].team);
					if(ScreenManager.currentScreen == ScreenManager.gameScreen)
					{
						synchronized (lock) {						
							lock.wait();	
						}			
					}
				}
					break;
				case 125:
				{
					// Earlier rewards are cleared before the action is read, so any action other
					// than 0 leaves the list empty.
					ScreenManager.inventoryScreen.rewards.removeAllElements();
					
					byte action= message.reader().readByte();
    	
					if(action == 0)
					{
						byte nItem= message.reader().readByte();//so item
						for(int i=0; i<nItem;i++) {
							byte id= message.reader().readByte();//id Item
							
							short numb= message.reader().readShort();//so luong
	        			
							String nName= message.reader().readUTF();
							
							String mDetail= message.reader().readUTF(); //mota
							
							Log.debug("id= "+id+"numb= "+numb+"nName= "+nName+" mDetail= "+mDetail);
		    				
							Item reward = new Item();
							reward.id = id;
							reward.name= nName;
							reward.detail = mDetail;
							reward.isInfo = true;
							
							// The reward's image id is set to its item id.
							reward.imageId = id;
							reward.count= numb; 
							ScreenManager.inventoryScreen.addReward(reward);
		    				
						}
					}
				}
					break;
				case 126: {
					// The action byte decides which screen receives the decoded icon: 0 the
					// inventory, 1 the item list and 2 the map loader.
					byte action = message.reader().readByte();
					int iconId = message.reader().readUnsignedByte();
					Log.debug("Get material Icon "+iconId);
					{
						byte[] data= new byte[message.reader().readShort()];
						message.reader().read(data, 0, data.length);
						Image img= Image.createImage(data, 0, data.length);
						if(action == 0) {
							ScreenManager.inventoryScreen.setMaterialIcon(iconId,img);
						}
						if(action == 1) {
							ScreenManager.itemListScreen.setIcon(iconId,img);
						}
						if(action == 2) {
							GameScreen.mapLoader.setIcon(iconId,img);    				
						}
						
						data = null;
						img = null;
					} 
				}
					break;
				// Unknown commands are ignored without reading anything.
				default:
	    		{	
					break;
	    		}
			}
		} catch (final Exception e) {
			// Any decoding, lookup or wait failure ends up here, and the rest of the message is
			// dropped.
			e.printStackTrace();
		}
	}
	
	
	private static int sequence = 0;
	static {
		// The static initializer runs cinitclone, so lock exists before any handler case uses it.
		Static.regClass(34);

		cinitclone();
	}
	public final void setListener(final ServerListener listener) {
		this.listener = listener;
	}
	/**
	 * Resets the shared state and creates a new lock object. Threads still waiting on the old lock
	 * are not woken by notifies on the new one.
	 */
	public static void cinitclone() {
		roundStarted = false;
		lock = new Object();
		sequence = 0;
	}
	/**
	 * Drops the singleton and nulls lock. cinitclone must run again before any case that waits on
	 * or notifies lock.
	 */
	public static void clears() {
		instance = null;
		roundStarted = false;
		lock = null;
		sequence = 0;
	}
	/**
	 * Monitor shared by the blocking in-game cases and by the cases or code that release them. It
	 * is null after clears().
	 */
	public static Object lock;
}
