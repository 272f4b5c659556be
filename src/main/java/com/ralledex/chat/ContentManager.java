/*
 * Keeps one shared store of app content: channel lists, replay groups, live streams, a match
 * schedule, teams, highlights and stream links, along with the chat session state. The constructor
 * first reads whatever files are already cached in the data folder. It then starts five background
 * threads, and each one downloads its files only when the server's last-modified time differs from
 * the one kept in SharedPreferences, then reloads the matching collections. Every loader splits
 * lines of a file in the data folder on pipes and skips lines whose fields fail to parse. Each
 * thread calls the registered FinishListener as it finishes and decrements pendingTasks, which
 * isLoading reports. Chat goes through SocketClient, and incoming packets are collected into a
 * bounded history.
 */
package com.ralledex.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.core.chat.packet.TextPacket;
import com.ralledex.core.chat.packet.MessagePacket;
import com.ralledex.j.l.r.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ContentManager {
	private SharedPreferences pref;
	/**
	 * Number of background download threads still running. It is set to 5 before they start, and
	 * each thread decrements it once at its end, whether or not its download succeeded.
	 */
	private final AtomicInteger pendingTasks = new AtomicInteger();
	
	/**
	 * These start from string resources and are replaced by loadServerSettings when the server
	 * file names them. They are static, so readers need no instance. youtubeLink stays null until
	 * the server file sets it.
	 */
	public static String uhdLink = "", hdLink = "", sdLink = "", youtubeLink;
	/**
	 * userName starts as Noname and is replaced by the stored chat name when preferences can be
	 * read.
	 */
	private String userName = "Noname", selectedChannel, gameName, chatLink, dataDir;
	/**
	 * One LastModify per downloaded file. Each pairs the file's preference key with the last
	 * server timestamp seen for it, and downloadFile both compares against and updates it.
	 */
	private LastModify serverModified, channelModified, gamerModified, seriaModified, 
						iconsModified, liveModified, scheduleModified, teamModified, teamLolModified, highlightModified, teamInfoModified;
	private boolean directLink;
	private LinkedList<TextBundle> channels = new LinkedList<TextBundle>();
	private HashMap<String, ArrayList<LocalizedStrings>> channelsByGroup = new HashMap<String, ArrayList<LocalizedStrings>>();
	private LinkedList<MediaItem> lives = new LinkedList<MediaItem>();
	private ArrayList<ScheduleRecord> schedule = new ArrayList<ScheduleRecord>();
	private ArrayList<ProfileInfo> teams = new ArrayList<ProfileInfo>();
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Holds at most 30 chat packets, oldest first.
	 */
	private LinkedList<IntStringPacket> chatHistory;
	private PacketsListener chatListener;
	private boolean chatJoined;
	private long lastMessageTime;
	/**
	 * chatPort is passed to SocketClient together with chatLink on every connect.
	 */
	private int avatarIndex, chatPort = 5455;
	private FinishListener callback;
	private ArrayList<ItemDetails> highlights = new ArrayList<ItemDetails>();
	
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static ContentManager instance;
	
	/**
	 * The order of steps matters. The data folder must exist, and the stored timestamps and
	 * preferences must be read, before cached files are loaded and downloads begin, because
	 * downloadFile compares against those timestamps.
	 */
	private ContentManager(){
		gameName = AppHelper.getString(R.string.gameName);
		uhdLink = AppHelper.getString(R.string.vietUHD);
		hdLink = AppHelper.getString(R.string.vietHD);
		sdLink = AppHelper.getString(R.string.vietSD);
		chatLink = AppHelper.getString(R.string.vietChatLink);
		
		// Files live under a hidden folder on external storage. mkdirs creates the whole chain of
		// folders on first run.
		dataDir = Environment.getExternalStorageDirectory().getPath()+"/"+".ralledexGame/"+AppHelper.getString(R.string.appDownloadedFolder);
		File dir = new File(dataDir);
		if(!dir.exists())
			dir.mkdirs();
		
		chatHistory = new LinkedList<IntStringPacket>();
		
		initModifiedTimes();
		
		loadCachedData();
		
		startDownloads();
	}
	
	/**
	 * The first call runs the constructor on the calling thread, which reads every cached file
	 * before returning. The downloads themselves run on their own threads.
	 */
	public static ContentManager getInstance() {
		if(instance != null)
			return instance;
		
		instance = new ContentManager();
		return instance;
	}
	
	private void startDownloads(){
		// The counter is set before any thread starts, so isLoading reports true at once. Each of
		// the five threads below decrements it exactly once.
		pendingTasks.set(5);
		// Download and load server settings
		new Thread(){
			public void run() {
				// The server file comes from its own link rather than channelLink.
				// loadServerSettings runs even when nothing new was downloaded, so it re-reads the
				// cached copy.
				downloadServerFile("server", dataDir, serverModified);
				loadServerSettings();
				if(callback != null)
					callback.onFinished();
				pendingTasks.decrementAndGet();
				Log.i("JTask", "se done");
			};
		}.start();
		
		// Load channel settings after download
		new Thread(){
			public void run() {
				Log.i("JTask", "ch 0");
				downloadChannelFiles();
				Log.i("JTask", "ch 1");
				// The load methods append to the current collections, so fresh ones are assigned
				// first. Otherwise entries already read from the cache would be duplicated. Readers
				// wait on the lock until both are filled.
				synchronized (ContentManager.this) {
					channels = new LinkedList<TextBundle>();
					loadChannels();
					Log.i("JTask", "ch 2");
					channelsByGroup = new HashMap<String, ArrayList<LocalizedStrings>>();
					loadChannelGroup(AppHelper.getString(R.string.channelGamer));
					Log.i("JTask", "ch 3");
					loadChannelGroup(AppHelper.getString(R.string.channelSeria));
					Log.i("JTask", "ch 4");
				}
				// callback is read without a lock. A listener set after some threads have finished
				// only hears from the threads that finish later.
				if(callback != null)
					callback.onFinished();
				pendingTasks.decrementAndGet();
				Log.i("JTask", "ch done");
			};
		}.start();
		
		new Thread(){
			public void run() {
				try {
					// retry is true, so an I/O error gets one more attempt. loadLives runs
					// afterward either way and rebuilds the list from whatever file is on disk.
					downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.live), AppHelper.getString(R.string.live), dataDir, true, liveModified);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Load lives after download
				loadLives();
				if(callback != null)
					callback.onFinished();
				pendingTasks.decrementAndGet();
				Log.i("JTask", "li done");
			};
		}.start();
		
		new Thread(){
			public void run() {
				try {
					// The four downloads, the unzip and the loads share one try block. An
					// exception escaping any step skips the remaining steps and the callback, but
					// the counter below is still decremented.
					downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.schedule), AppHelper.getString(R.string.schedule), dataDir, true, scheduleModified);
					downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.team), AppHelper.getString(R.string.team), dataDir, true, teamModified);
					downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.teamLol), AppHelper.getString(R.string.teamLol), dataDir, true, teamLolModified);
					downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.teamInfo), AppHelper.getString(R.string.teamInfo), dataDir, true, teamInfoModified);
					
					// The teamLol archive is unzipped on every run, even when no new copy was
					// downloaded, so its entries are rewritten from the cached archive.
					unzip(AppHelper.getString(R.string.teamLol), dataDir);
					
					// loadTeams must run before loadTeamInfo, which looks each team up by code to
					// attach its statistic.
					loadTeams();
					loadTeamInfo();
					loadSchedule();
					if(callback != null)
						callback.onFinished();
				} catch (Exception e) {
					e.printStackTrace();
				}
				pendingTasks.decrementAndGet();
				Log.i("JTask", "sh done");
			};
		}.start();
		
		new Thread(){
			public void run() {
				String highlightName = AppHelper.getString(R.string.highlight);
				try {
					downloadFile(AppHelper.getString(R.string.channelLink)+highlightName, highlightName, dataDir, true, highlightModified);
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadHighlights();
				if(callback != null)
					callback.onFinished();
				pendingTasks.decrementAndGet();
				Log.i("JTask", "hi done");
			};
		}.start();
	}
	
	/**
	 * Runs in the constructor before downloads begin, so content from the previous session is
	 * available right away. When a file is absent, its loader leaves that collection as it was.
	 */
	private void loadCachedData(){
		channels = new LinkedList<TextBundle>();
		loadChannels();
		channelsByGroup = new HashMap<String, ArrayList<LocalizedStrings>>();
		loadChannelGroup(AppHelper.getString(R.string.channelGamer));
		loadChannelGroup(AppHelper.getString(R.string.channelSeria));
		
		loadLives();
		
		loadTeams();
		loadTeamInfo();
		loadSchedule();
		
		loadHighlights();
	}
	
	// Chat methods
	void addChatMessage(IntStringPacket p){
		// Appends the packet, then drops the oldest once the size passes 30. For example, the 31st
		// packet evicts the first, leaving 30.
		chatHistory.add(p);
		if(chatHistory.size() > 30)
			chatHistory.removeFirst();
		
		if(chatListener != null)
			chatListener.onPacketsReceived(new LinkedList<IntStringPacket>(chatHistory));
	}
	
	public void sendMessage(String detail){
		// Rate limit: a call within 4000 ms of the last accepted call only shows a toast and sends
		// nothing. The timestamp is updated before the null check, so a null detail still starts a
		// new 4000 ms wait.
		if(System.currentTimeMillis()-lastMessageTime < 4000){
			Toast.makeText(AppHelper.context, AppHelper.getString(R.string.alertChatDelay), 2500).show();
			return;
		}
		
		lastMessageTime = System.currentTimeMillis();
		if(detail != null){
			// //login must be tested before the general // prefix, which would otherwise catch it.
			// Login text is sent as a TextPacket, other // commands as a MessagePacket, and plain
			// text as an IntStringPacket carrying the avatar index and user name.
			if(detail.startsWith("//login")){
				TextPacket p = new TextPacket();
				p.content = detail;
				
				SocketClient.getInstance().send(p);
			} else if(detail.startsWith("//")){
				MessagePacket p = new MessagePacket();
				p.content = detail;
				
				SocketClient.getInstance().send(p);
			} else{
				IntStringPacket p = new IntStringPacket();
				p.code = avatarIndex;
				p.name = userName;
				p.detail = detail;
				
				SocketClient.getInstance().send(p);
			}
		}
	}
	
	public void connectChat(PacketsListener chatListener) {
		// The guard stops repeated calls from reconnecting or clearing the history. chatJoined
		// also tells rejoinChat whether it should reconnect.
		if(chatJoined)
			return;
		
		chatJoined = true;
		chatHistory.clear();
		SocketClient.getInstance().connectIfIdle(chatLink, chatPort);
		// The listener is stored after the connect call. addChatMessage skips notification while
		// the listener is null.
		this.chatListener = chatListener;
	}
	
	void rejoinChat() {
		// Reconnects only when a chat was joined and has not been left through disconnectChat.
		if(!chatJoined)
			return;
		
		SocketClient.getInstance().connectIfIdle(chatLink, chatPort);
	}
	
	public void disconnectChat(){
		// chatJoined is cleared before disconnecting so that a later rejoinChat does not
		// reconnect. The listener and history are left as they are.
		chatJoined = false;
		SocketClient.getInstance().disconnect();
	}
	
	public boolean isChatConnected(){
		return chatJoined;
	}
	
	/**
	 * Returns the history list itself, not a copy, so callers see later additions and removals.
	 */
	public final LinkedList<IntStringPacket> getChatHistory(){
		return chatHistory;
	}
	
	public final int getAvatarIndex() {
		return avatarIndex;
	}
	
	public void setAvatarIndex(int avatarIndex) {
		this.avatarIndex = avatarIndex;
	}
	
	public void setUserName(String name){
		userName = name;
		// pref is null when initModifiedTimes could not get preferences; the name is then kept in
		// memory only.
		if(pref != null){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("chatName", name);
			editor.commit();
		}
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getDataDir() {
		return dataDir;
	}
	
	public String getGameName() {
		return gameName;
	}

	public String getSelectedChannel() {
		return selectedChannel;
	}

	public void setSelectedChannel(int stringIndex) {
		// stringIndex is a string resource id, and its text becomes the selected channel.
		this.selectedChannel = AppHelper.getString(stringIndex);
	}
	
	public void setDirectLink(int stringIndex) {
		try{
			// Boolean.parseBoolean gives true only for the text true in any case; any other
			// resource text gives false.
			directLink = Boolean.parseBoolean(AppHelper.getString(stringIndex));
		} catch(NumberFormatException e){
			return;
		}
	}
	
	public boolean isDirectLink() {
		return directLink;
	}

	public void setSelectedChannel(String selectedChannel) {
		this.selectedChannel = selectedChannel;
	}

	/**
	 * Each line is split into name|value, and the trimmed name picks which stream link the value
	 * replaces. Lines with fewer than two fields, or with an empty name or value, are skipped.
	 */
	private void loadServerSettings(){
		try {
			File in = new File(dataDir+"/"+"server");
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					// Splits on each pipe. A trailing empty field is dropped, but empty fields in
					// the middle are kept: a|b| gives [a, b], and a||b gives [a, , b].
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						String fileName = strings.get(0);
						String value = strings.get(1);
						if(fileName == null || "".equals(fileName) || value == null || "".equals(value))
							continue;
						
						if(fileName.trim().equalsIgnoreCase(AppHelper.getString(R.string.uhd)))
							uhdLink = value;
						else if(fileName.trim().equals(AppHelper.getString(R.string.hd)))
							hdLink = value;
						else if(fileName.trim().equals(AppHelper.getString(R.string.sd)))
							sdLink = value;
						else if(fileName.trim().equals(AppHelper.getString(R.string.youtube)))
							youtubeLink = value;
					} catch(Exception e){}
				}
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the instance data folder when dir is null and creates the folder if needed. Returns
	 * true only when a new copy was written; exceptions are logged and give false.
	 */
	private boolean downloadServerFile(String fileName, String dir, LastModify lastModified){
		String serverLink = AppHelper.getString(R.string.vietServerLink), dataDir;
		dataDir = (dir != null) ? dir : this.dataDir;
		
		File dataFolder = new File(dataDir);
		if(!dataFolder.exists())
			dataFolder.mkdirs();
		
		boolean serverChanged = false;
		try {
			serverChanged = downloadFile(serverLink, fileName, dataDir, true, lastModified);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return serverChanged;
	}
	
	/**
	 * Download a file from URL when its last-modified time differs from the stored one
	 * 
	 * @param fileUrl
	 *            web url of the file to be download
	 * @param docName
	 *            desired file name after finished downloading
	 * @param docPath
	 *            sdcard path to save the file
	 * @param retry
	 *            whether to try once more after an I/O error
	 * @param lastModified
	 *            stored last-modified time, updated after a successful download
	 * @return true if download success else false
	 */
	public boolean downloadFile(String fileUrl, String docName, String docPath, boolean retry, LastModify lastModified) {
		InputStream inputS = null;
		OutputStream outputS = null;
		
		try {
			String desFile = docPath+"/"+docName;
			URL url = new URL(fileUrl);
			URLConnection conn = url.openConnection();
			long lastModify = conn.getLastModified();
			
			// getLastModified returns 0 when the server sends no Last-Modified header, so such
			// files are never fetched here. An equal time means the cached copy is current. In
			// both cases nothing is written and false is returned.
			if(lastModify == 0 || lastModify == lastModified.value) {
				if (conn instanceof HttpURLConnection)
					((HttpURLConnection) conn).disconnect();
				return false;
			}
			
			Log.i("RALLEDEX_PRINT", "start download file: "+lastModified.key);
			conn.connect();
			
			// The body is read through url.openStream, which opens a connection of its own. conn
			// supplies only the timestamp.
			inputS = new BufferedInputStream(url.openStream());
			outputS = new FileOutputStream(desFile);
			conn.getHeaderField("content-length");
			
			byte buffer[] = new byte[1024];
			int count;
			// Copies 1 KB at a time until the end of the stream.
			while ((count = inputS.read(buffer)) > 0) {
				outputS.write(buffer, 0, count);
			}
			outputS.flush();
			
			if (conn instanceof HttpURLConnection)
				((HttpURLConnection) conn).disconnect();
			
			// The timestamp is stored only after the whole body has been written. A failed
			// download therefore keeps the old value and is tried again on the next start. Without
			// preferences, the new value lasts only for this run.
			lastModified.value = lastModify;
			if(pref != null){
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong(lastModified.key, lastModified.value);
				editor.commit();
			}
			
			return true;
		} catch (IOException e) {
			// On an I/O error the method calls itself once with retry false, so at most two
			// attempts are made. The finally block of this call closes its own streams only after
			// the retry returns.
			e.printStackTrace();
			if(retry)
				return downloadFile(fileUrl, docName, docPath, false, lastModified);
			else
				return false;
		} finally {
			// for save memory, close the stream output too, if needed
			try {
				if (inputS != null)
					inputS.close();
				if (outputS != null)
					outputS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The three text lists are tried once each. The icons archive gets a retry and is unzipped
	 * only when a new copy arrived.
	 */
	private void downloadChannelFiles(){
		try {
			Log.i("JTask", "ch 00");
			downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.channel), AppHelper.getString(R.string.channel), dataDir, false, channelModified);
			Log.i("JTask", "ch 01");
			downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.channelGamer), AppHelper.getString(R.string.channelGamer), dataDir, false, gamerModified);
			Log.i("JTask", "ch 02");
			downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.channelSeria), AppHelper.getString(R.string.channelSeria), dataDir, false, seriaModified);
			Log.i("JTask", "ch 03");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			boolean downloaded = downloadFile(AppHelper.getString(R.string.channelLink)+AppHelper.getString(R.string.icons), AppHelper.getString(R.string.icons), dataDir, true, iconsModified);
			Log.i("JTask", "ch 04");
			if(downloaded){
				// Unzip icons
				unzip("icons", dataDir);
				Log.i("JTask", "ch 05");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lines starting with // are comments. Any other line needs at least four fields, as in
	 * a|b|c|d; shorter lines throw in get and are skipped. Entries are appended to the current
	 * channels list, so callers assign a fresh list first.
	 */
	private void loadChannels(){
		try {
			File in = new File(dataDir+"/"+AppHelper.getString(R.string.channel));
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				
				while((thisLine = br.readLine()) != null){
					if(thisLine.startsWith("//"))
						continue;
					
					LinkedList<String> strings = new LinkedList<String>();
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						TextBundle v = new TextBundle(strings.get(0), strings.get(1), strings.get(2), strings.get(3));
						channels.add(v);
					} catch(Exception e){}
				}
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads one replay file. Each line needs six fields, and an optional seventh sets the
	 * language. Entries join the list for their channel key in channelsByGroup, which callers
	 * reset before the first group file.
	 */
	private void loadChannelGroup(String channelGroup){
		try {
			File in = new File(dataDir+"/"+channelGroup);
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						LocalizedStrings v = new LocalizedStrings(strings.get(0), strings.get(1), strings.get(2), strings.get(3), strings.get(4), strings.get(5));
						// The language is set only when there are exactly seven fields. A line
						// with eight or more fields leaves it unset.
						if(strings.size() == 7)
							v.setLanguage(strings.get(6));
						
						// Replays are grouped by channel key. channelsByGroup is shared by both
						// group files, so the sort below also re-sorts the lists left by the
						// previous call.
						ArrayList<LocalizedStrings> subList = channelsByGroup.get(v.getChannelKey());
						if(subList == null){
							subList = new ArrayList<LocalizedStrings>();
							channelsByGroup.put(v.getChannelKey(), subList);
						}
						
						subList.add(v);
					} catch(Exception e){}
				}
				
				for(String key : channelsByGroup.keySet()){
					ArrayList<LocalizedStrings> subList = channelsByGroup.get(key);
					// Newest date first.
					Collections.sort(subList, new VideoComparator());
				}
				
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a copy, so callers can iterate it while a later reload replaces the list.
	 */
	public synchronized LinkedList<TextBundle> getChannels() {
		return new LinkedList<TextBundle>(channels);
	}
	
	public synchronized HashMap<String, ArrayList<LocalizedStrings>> getChannelsByGroup() {
		// Unlike getChannels, this returns the map itself. The lock only covers reading the
		// reference.
		return channelsByGroup;
	}
	
	/**
	 * Never returns null. An unknown group gives a new empty list, which is not added to the map.
	 */
	public synchronized ArrayList<LocalizedStrings> getChannelGroup(String group) {
		ArrayList<LocalizedStrings> r = channelsByGroup.get(group);
		if(r == null)
			r = new ArrayList<LocalizedStrings>();
		
		return r;
	}
	
	/**
     * Extracts all files to the path specified
     * @param fileName name of the zip file inside path
     * @param path folder holding the zip file and receiving its entries
     */
    public void unzip(String fileName, String path){
        try {
            File zipFile = new File(path+"/"+fileName);
            InputStream is;
            ZipInputStream zis;
            try {
				File extractDir = new File(path);
				if(!extractDir.exists())
					extractDir.mkdirs();
				
				is = new FileInputStream(zipFile);
				zis = new ZipInputStream(is);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
            ZipEntry ze;
            try{
            	// The trailing separator makes the prefix check exact, so a sibling folder whose
            	// name begins with the same text does not pass.
            	String extractPath = new File(path).getCanonicalPath() + File.separator;
            	while ((ze = zis.getNextEntry()) != null)
            	{
            		String filePath = path+"/"+ze.getName();
            		// Skip entries that would land outside the target folder
            		if(!new File(filePath).getCanonicalPath().startsWith(extractPath))
            			continue;
            		if(ze.isDirectory()){
            			File unzipFile = new File(filePath);
            			if (!unzipFile.isDirectory()) {
            				unzipFile.mkdirs();
            			}
            		} else{
            			FileOutputStream fout = new FileOutputStream(filePath);
                		try {
                			byte[] buffer = new byte[1024];
                			int count;
                			while ((count = zis.read(buffer)) != -1)
                			{
                				fout.write(buffer, 0, count);             
                			}
                			// Each entry is closed once its bytes are copied, before getNextEntry
                			// moves on.
                			zis.closeEntry();
                		} catch(Exception e){
                			e.printStackTrace();
                			throw new Exception("unzip failed");
                		} finally{
                			fout.close();
                		}
            		}
            	}
            }catch(Exception e){
	        	e.printStackTrace();
				throw new Exception("unzip packet failed");
			}finally{
            	zis.close();
            }  
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

	/**
	 * The cache key and the file name are both AppHelper.hashMd5 of name, so files are looked up
	 * in the data folder under that hashed name. A failed decode returns null and is not cached,
	 * so the next call tries the file again.
	 */
	public Bitmap loadBitmap(String name) {
		name = AppHelper.hashMd5(name);
		Bitmap r = bitmapCache.get(name);
		if(r == null){
			File in = new File(dataDir+"/"+name);
			
			r = BitmapFactory.decodeFile(in.getPath());
			if(r != null)
				bitmapCache.put(name, r);
		}
		
		return r;
	}
	
	/**
	 * Linear search by key that returns the first match or null. It holds the same lock as the
	 * channel reload, so it never walks a list that is still being filled.
	 */
	public synchronized TextBundle findChannel(String key) {
		for(TextBundle b : channels)
			if(b.key.equals(key))
				return b;
		return null;
	}
	
	/**
	 * A fresh list is built only when the file exists, so a missing file keeps the previous lives.
	 * Each line uses fields 1 to 3, and field 0 is skipped over.
	 */
	private void loadLives(){
		try {
			File in = new File(dataDir+"/"+AppHelper.getString(R.string.live));
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				lives = new LinkedList<MediaItem>();
				while((thisLine = br.readLine()) != null){
					if(thisLine.startsWith("//"))
						continue;
					
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						MediaItem m = new MediaItem(strings.get(1), Boolean.parseBoolean(strings.get(2)), strings.get(3));
						lives.add(m);
					} catch(Exception e){}
				}
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the list itself; sortLives reorders it in place.
	 */
	public LinkedList<MediaItem> getLives() {
		return lives;
	}
	
	public void setCallback(FinishListener callback) {
		this.callback = callback;
	}

	/**
	 * Returns the first live whose name equals name, skipping entries with a null name, or null if
	 * none matches.
	 */
	public MediaItem findLive(String name) {
		for(MediaItem i : lives)
			if(i.getName() != null && i.getName().equals(name))
				return i;
		return null;
	}
	
	public void sortLives(){
		Collections.sort(lives, new LiveComparator());
	}
	
	/**
	 * The fields are count, date, two teams, best-of, enabled and result, then optional game
	 * fields, and last the url and title. A line with fewer than seven fields throws and is
	 * skipped. A count that is not a number leaves count at its default. The list ends up in
	 * descending order of its date strings.
	 */
	private void loadSchedule(){
		try {
			File in = new File(dataDir+"/"+"schedule");
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				schedule = new ArrayList<ScheduleRecord>();
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						ScheduleRecord r = new ScheduleRecord();
						
						try{
							r.count = Integer.parseInt(strings.get(0));
						} catch(NumberFormatException e) {}
						r.date = strings.get(1);
						r.normalizeDate();
						r.teamA = strings.get(2);
						r.teamB = strings.get(3);
						r.bestOf = strings.get(4);
						String en = strings.get(5);
						try{
							r.enabled = Boolean.parseBoolean(en);
						} catch(NumberFormatException e) {}
						r.result = strings.get(6);
						if(strings.size() > 9)
							r.game1 = strings.get(7);
						if(strings.size() > 10)
							r.game2 = strings.get(8);
						if(strings.size() > 11)
							r.game3 = strings.get(9);
						if(strings.size() > 12)
							r.game4 = strings.get(10);
						if(strings.size() > 13)
							r.game5 = strings.get(11);
						// url and title are always the last two fields, whatever the line length.
						// With 10 fields, game1 comes from index 7, url from 8 and title from 9.
						// With the minimum of 7 fields, url comes from 5 and title from 6.
						r.url = strings.get(strings.size()-2);
						r.title = strings.get(strings.size()-1);
						
						schedule.add(r);
					} catch(Exception e){}
				}
				
				Collections.sort(schedule, new ScheduleComparator());
				
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a copy, so callers are unaffected when a reload replaces or re-sorts the list.
	 */
	public ArrayList<ScheduleRecord> getSchedule() {
		return schedule == null ? null : new ArrayList<ScheduleRecord>(schedule);
	}
	
	public ArrayList<ProfileInfo> getTeams() {
		return teams == null ? null : new ArrayList<ProfileInfo>(teams);
	}
	
	public ProfileInfo findTeam(String code) {
		// Linear search by code that returns the first match or null. Codes come from parsed
		// fields, so none of them is null.
		for(ProfileInfo p : teams)
			if(p.code.equals(code))
				return p;
		return null;
	}
	
	/**
	 * Each line needs the four fields name|code|logo|displayName, and extra fields are ignored. A
	 * missing file keeps the previous list. A present file replaces it with new objects, so
	 * statistics from loadTeamInfo are gone until it runs again.
	 */
	private void loadTeams(){
		try {
			File in = new File(dataDir+"/"+"team");
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				teams = new ArrayList<ProfileInfo>();
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						ProfileInfo s = new ProfileInfo();
						
						s.name = strings.get(0);
						s.code = strings.get(1);
						s.logo = strings.get(2);
						s.displayName = strings.get(3);
						
						teams.add(s);
					} catch(Exception e){}
				}
				
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops every cached bitmap, so later loadBitmap calls decode from disk again.
	 */
	public void clearBitmapCache(){
		bitmapCache.clear();
	}

	/**
	 * Each line needs six fields, and field 0 must be an integer, with surrounding spaces allowed;
	 * any other line is skipped. Dates are compared as strings, so the order is newest first only
	 * when the dates also sort that way as text.
	 */
	private void loadHighlights(){
		try {
			File in = new File(dataDir+"/"+AppHelper.getString(R.string.highlight));
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				highlights = new ArrayList<ItemDetails>();
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						ItemDetails v = new ItemDetails();
						v.id = Integer.parseInt(strings.get(0).trim());
						v.itemTitle = strings.get(1);
						v.date = strings.get(2);
						v.caption = strings.get(3);
						v.link = strings.get(4);
						v.videoId = strings.get(5);
						
						highlights.add(v);
					} catch(Exception e){}
				}
				
				// Newest date first.
				Collections.sort(highlights, new Comparator<ItemDetails>() {
					@Override
					public int compare(ItemDetails lhs, ItemDetails rhs) {
						return rhs.date.compareTo(lhs.date);
					}
				});
				
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<ItemDetails> getHighlights() {
		return highlights;
	}

	/**
	 * Results loaded into the ProfileInfo objects in team -> statistic field
	 */
	private void loadTeamInfo(){
		try {
			File in = new File(dataDir+"/"+AppHelper.getString(R.string.teamInfo));
			if(in.exists()){
				BufferedReader br = new BufferedReader(new FileReader(in));
				String thisLine;
				while((thisLine = br.readLine()) != null){
					LinkedList<String> strings = new LinkedList<String>();
					
					int index = -1;
					while((index = thisLine.indexOf("|")) != -1){
						strings.add(thisLine.substring(0, index));
						thisLine = thisLine.substring(index+1);
					}
					if(thisLine.length() > 0)
						strings.add(thisLine);
					
					try{
						// Field 1 is matched against the team's code, column 1 of the team file.
						// Field 3 becomes the statistic. Rows for unknown teams are ignored.
						ProfileInfo p = findTeam(strings.get(1));
						if(p != null)
							p.statistic = strings.get(3);
					} catch(Exception e){}
				}
				
				Collections.sort(schedule, new ScheduleComparator());
				
				try{
					br.close();
				} catch(Exception e){}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class LiveComparator implements Comparator<MediaItem> {
		@Override
		public int compare(MediaItem lhs, MediaItem rhs) {
			// Most viewers first.
			return lhs.getViewers() > rhs.getViewers() ? -1 : (lhs.getViewers() == rhs.getViewers() ? 0 : 1);
		}
	}
	
	/**
	 * Sorts in descending order of the date strings. A null date would throw during the sort.
	 */
	private class VideoComparator implements Comparator<LocalizedStrings> {
		@Override
		public int compare(LocalizedStrings lhs, LocalizedStrings rhs) {
			return rhs.getDate().compareTo(lhs.getDate());
		}
	}
	
	/**
	 * Sorts in descending order of the date strings.
	 */
	private class ScheduleComparator implements Comparator<ScheduleRecord> {
		@Override
		public int compare(ScheduleRecord lhs, ScheduleRecord rhs) {
			return rhs.date.compareTo(lhs.date);
		}
	}
	
	/**
	 * The LastModify objects are created before the try, so downloads still work if preferences
	 * fail. The cast needs AppHelper.context to be an Activity; otherwise the exception is
	 * swallowed, pref stays null, and keys stay null with value 0.
	 */
	private void initModifiedTimes(){
		serverModified = new LastModify();
		channelModified = new LastModify();
		gamerModified = new LastModify();
		seriaModified = new LastModify();
		iconsModified = new LastModify();
		liveModified = new LastModify();
		scheduleModified = new LastModify();
		teamModified = new LastModify();
		teamLolModified = new LastModify();
		highlightModified = new LastModify();
		teamInfoModified = new LastModify();
		
		try{
			pref = ((Activity)AppHelper.context).getPreferences(Context.MODE_PRIVATE);
			// Each key is the name the file is saved under, so a file's stored time is found under
			// that same name.
			serverModified.key = "server";
			serverModified.value = pref.getLong(serverModified.key, 0);
			
			channelModified.key = AppHelper.getString(R.string.channel);
			channelModified.value = pref.getLong(channelModified.key, 0);
			
			gamerModified.key = AppHelper.getString(R.string.channelGamer);
			gamerModified.value = pref.getLong(gamerModified.key, 0);
			
			seriaModified.key = AppHelper.getString(R.string.channelSeria);
			seriaModified.value = pref.getLong(seriaModified.key, 0);
			
			iconsModified.key = AppHelper.getString(R.string.icons);
			iconsModified.value = pref.getLong(iconsModified.key, 0);
			
			liveModified.key = AppHelper.getString(R.string.live);
			liveModified.value = pref.getLong(liveModified.key, 0);
			
			scheduleModified.key = AppHelper.getString(R.string.schedule);
			scheduleModified.value = pref.getLong(scheduleModified.key, 0);
			
			teamModified.key = AppHelper.getString(R.string.team);
			teamModified.value = pref.getLong(teamModified.key, 0);
			
			teamLolModified.key = AppHelper.getString(R.string.teamLol);
			teamLolModified.value = pref.getLong(teamLolModified.key, 0);
			
			highlightModified.key = AppHelper.getString(R.string.highlight);
			highlightModified.value = pref.getLong(highlightModified.key, 0);
			
			teamInfoModified.key = AppHelper.getString(R.string.teamInfo);
			teamInfoModified.value = pref.getLong(teamInfoModified.key, 0);
			
			// The saved chat name, if there is one, overrides the default.
			userName = pref.getString("chatName", userName);
		} catch(Exception e){}
	}
	
	/**
	 * key is the preference name, and value is the server's last-modified time in milliseconds, or
	 * 0 when none has been stored.
	 */
	private class LastModify {
		private String key;
		private long value;
	}

	/**
	 * True from construction until all five download threads have finished.
	 */
	public boolean isLoading() {
		return pendingTasks.get() > 0;
	}

	public int getPendingTasks() {
		return pendingTasks.get();
	}
}
