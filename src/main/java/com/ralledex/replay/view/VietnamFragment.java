/*
 * Plays a video stream in a VideoView, with a tab switch between a programme schedule and a live
 * chat and a spinner for picking stream quality. The current stream address is kept in videoUrl.
 * The spinner, onResume and the reconnect listener all go through reloadVideo, which runs
 * startPlayback on the UI thread to bind the VideoView to that address again. The schedule is
 * fetched on a background thread started from onViewCreated: downloadSchedule saves the text into
 * the data directory, then readScheduleFile parses it and hands the entries to the adapter on the
 * UI thread. Chat packets arrive through a PacketsListener registered with ContentManager and are
 * pushed into ChatAdapter on the UI thread, while player info events show or hide a progress bar
 * and rate labels.
 */
package com.ralledex.replay.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.NameValue;
import com.ralledex.chat.PacketsListener;
import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.japp.vetv.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.OnReconnectListener;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Besides the listeners built inline, the fragment is itself the player's info and buffering
 * listener, attached in startPlayback. Its onClick picks a stream by view id.
 */
public class VietnamFragment extends BaseFragment implements OnClickListener, OnInfoListener, OnBufferingUpdateListener {
  private Uri           videoUri;
  private VideoView     videoView;
  private ProgressBar   bufferProgress;
  private TextView      downloadRateView, loadRateView;
  //chat
  private ListView      chatList;
  private ChatAdapter chatAdapter;
  private EditText      chatInput;
  private EditText      nameInput;
  private View          chatSendButton;
  private View          saveNameButton;
  //schedule
  private TimesheetAdapter scheduleAdapter;
  private ListView      scheduleList;
  private TextView      titleView;
  private TextView      statusView;
  private TextView      scheduleTab, chatTab;
  private View          scheduleContent, chatContent;
  private Spinner       sizeSpinner;
  private VideoSizeAdapter sizeAdapter;
  private View          fullscreenButton, videoControls;
  
  private PacketsListener chatListener;
  /**
   * scheduleDate holds the first line of the schedule text. videoUrl is the stream address
   * startPlayback parses; it starts as the SD link and changes only through the spinner.
   */
  private String         scheduleDate, videoUrl;
  private boolean        fullscreenOpened = false;

  public VietnamFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is inflated without attaching, because the fragment manager adds the returned
    // view to the container itself.
    View rootView = inflater.inflate(R.layout.garenatv_v2_layout, container, false);
// schedule
    scheduleAdapter = new TimesheetAdapter(inflater);
    scheduleList = (ListView) rootView.findViewById(R.id.timesheetListView);
    scheduleList.setAdapter(scheduleAdapter);
    statusView = (TextView) rootView.findViewById(R.id.timesheetStatusView);
    scheduleContent = rootView.findViewById(R.id.scheduleContentView);
    // The schedule pane is shown first and the chat pane hidden; the two tab listeners below swap
    // these visibilities and the tab colours.
    scheduleContent.setVisibility(View.VISIBLE);
    chatContent = rootView.findViewById(R.id.chatContentView);
    chatContent.setVisibility(View.GONE);
    scheduleTab = (TextView) rootView.findViewById(R.id.scheduleTabView);
    scheduleTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The selected tab takes the redTeam colour and the other tab is reset to black.
        scheduleTab.setTextColor(AppHelper.getColor(R.color.redTeam));
        chatTab.setTextColor(AppHelper.getColor(R.color.black));
        scheduleContent.setVisibility(View.VISIBLE);
        chatContent.setVisibility(View.GONE);
      }
    });
    chatTab = (TextView) rootView.findViewById(R.id.chatTabView);
    chatTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        scheduleTab.setTextColor(AppHelper.getColor(R.color.black));
        chatTab.setTextColor(AppHelper.getColor(R.color.redTeam));
        scheduleContent.setVisibility(View.GONE);
        chatContent.setVisibility(View.VISIBLE);
      }
    });
    // video quality
    sizeSpinner = (Spinner) rootView.findViewById(R.id.garenaVideoScreenSizeSpinner);
    sizeAdapter = new VideoSizeAdapter(inflater);
    sizeSpinner.setAdapter(sizeAdapter);
    sizeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
      
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any exception in the link comparison, the tracking call or the reload is swallowed, so
        // the spinner keeps its new selection without a reload.
        try {
          // Positions map 0 to SD, 1 to HD and 2 to UHD. Choosing the link already in videoUrl
          // returns early. For example, the spinner's first selection of position 0 finds videoUrl
          // already set to sdLink, so it neither reloads nor sends an event.
          if (position == 0) {
            if (ContentManager.sdLink.equals(videoUrl)) {
              return;
            } else {
              videoUrl = ContentManager.sdLink;
            }
          } else
            if (position == 1) {
              if (ContentManager.hdLink.equals(videoUrl)) {
                return;
              } else {
                videoUrl = ContentManager.hdLink;
              }
            } else
              if (position == 2) {
                if (ContentManager.uhdLink.equals(videoUrl)) {
                  return;
                } else {
                  videoUrl = ContentManager.uhdLink;
                }
              } else {
                // Any position beyond 2 is ignored.
                return;
              }
          //Google Analytic
          EasyTracker tracker = EasyTracker.getInstance(AppHelper.context);
          // The event value is the current time in milliseconds, which the assignment expression
          // also stores in AppHelper.lastUpdateTime.
          tracker.send(
              MapBuilder.createEvent(
                  AppHelper.getString(R.string.ga_tracking_event_category_vetv),                  
                  AppHelper.getString(R.string.ga_tracking_event_action_select_video_option),
                  AppHelper.getString(R.string.ga_tracking_event_label_spinner),
                  AppHelper.lastUpdateTime = System.currentTimeMillis()
              ).build()
          );
          reloadVideo();
        } catch (Exception e) {
        }
      }
    });
    videoControls = rootView.findViewById(R.id.videoControlView);
    // Controls stay hidden until the video is touched; the touch listener in initViews shows them
    // for a while.
    videoControls.setVisibility(View.GONE);
    fullscreenButton = rootView.findViewById(R.id.fullscreenView);
    fullscreenButton.setOnClickListener( new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The intent carries no extras, so the link and the flag are put on the shared
        // ContentManager before the player activity is started.
        ContentManager.getInstance().setDirectLink(R.string.trueValue);
        Intent activityClass = new Intent(AppHelper.context, StreamPlayerActivity.class);
        ContentManager.getInstance().setSelectedChannel(videoUrl);
        fullscreenOpened = true;
        startActivity(activityClass);
        //Google Analytic
        EasyTracker tracker = EasyTracker.getInstance(AppHelper.context);
        tracker.send(
            MapBuilder.createEvent(
                AppHelper.getString(R.string.ga_tracking_event_category_vetv),                  
                AppHelper.getString(R.string.ga_tracking_event_action_touch_to_view),
                AppHelper.getString(R.string.ga_tracking_event_label_imageview),
                AppHelper.lastUpdateTime = System.currentTimeMillis())
        .build());
      }
    });
    //chat
    chatList = (ListView) rootView.findViewById(R.id.chatListView);
    // A null divider removes the separator lines between chat rows.
    chatList.setDivider(null);
    chatAdapter = new ChatAdapter(inflater);
    chatList.setAdapter(chatAdapter);
    chatInput = (EditText) rootView.findViewById(R.id.chatEditView);
    chatInput.setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId,
          KeyEvent event) {
        boolean handled = false;
        // This catches the Send action of the soft keyboard, and only that action is reported as
        // handled.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          //send message
          sendChat();
          handled = true;
        }
        return handled;
      }
    });
    chatInput.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Hardware Enter is consumed on both key down and key up, so no newline is inserted, but
        // only ACTION_DOWN sends, so one press sends one message.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          //send message, once a key press
          if (event.getAction() == KeyEvent.ACTION_DOWN)
            sendChat();
          handled = true;
        }
        return handled;
      }
    });
    chatSendButton = rootView.findViewById(R.id.chatSendView);
    chatSendButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        sendChat();
      }
    });
    nameInput = (EditText) rootView.findViewById(R.id.nameView);
    nameInput.setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId,
          KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          saveName();
          handled = true;
        }
        return handled;
      }
    });
    nameInput.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // The same one-send-per-press rule as the chat input, here for saving the name.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          if (event.getAction() == KeyEvent.ACTION_DOWN)
            saveName();
          handled = true;
        }
        return handled;
      }
    });
    // The field is filled with the name already stored, so saving without edits keeps it.
    nameInput.setText(ContentManager.getInstance().getUserName());
    saveNameButton = rootView.findViewById(R.id.saveNameView);
    saveNameButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        saveName();
      }
    });
    // This must come before initViews, because initViews calls reloadVideo and startPlayback
    // parses videoUrl.
    videoUrl = ContentManager.sdLink;
    //vitamio
    initViews(rootView);
    chatListener = new PacketsListener() {
      @Override
      public void onPacketsReceived(final LinkedList<IntStringPacket> packets) {
        // The messages are handed over and redrawn together on the UI thread. If the fragment is
        // detached and getActivity returns null, both are skipped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              chatAdapter.setMessages(packets);
              chatAdapter.notifyDataSetChanged();
            }
          });
        }
      }
    };
    // The listener is handed to ContentManager, which calls onPacketsReceived off the UI thread,
    // so the adapter is only touched inside runOnUiThread.
    ContentManager.getInstance().connectChat(chatListener);
    return rootView;
  }
  
  @Override
  public void onDestroy() {
    // Playback is paused and stopped before teardown; errors from the player are only printed so
    // the super call still runs.
    if (videoView != null) {
      try {
        videoView.pause();
        videoView.stopPlayback();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }
  
  private void saveName() {
    String nameString = nameInput.getText().toString();
    // An empty name shows an error toast and leaves the stored name unchanged.
    if (nameString != null && !"".equals(nameString)) {
      ContentManager.getInstance().setUserName(nameString);
      Toast.makeText(AppHelper.context, AppHelper.getString(R.string.alertSetNameSuccess), 3000).show();
      // The keyboard is hidden using the chat input's window token, which belongs to the same
      // window as the name field.
      InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
    } else {
      Toast.makeText(AppHelper.context, AppHelper.getString(R.string.alertNameEmtyString), 3000).show();
    }
  }
  
  private void sendChat() {
    String textString = chatInput.getText().toString();
    // Empty text is not sent and shows an error toast instead.
    if (textString != null && !"".equals(textString)) {
      ContentManager.getInstance().sendMessage(textString);
      // The input is cleared right after sending, so the next message starts empty.
      chatInput.setText("");
      //Google Analytic
      EasyTracker tracker = EasyTracker.getInstance(AppHelper.context);
      tracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_vetv),                  
                          AppHelper.getString(R.string.ga_tracking_event_action_send_chat),
                          AppHelper.getString(R.string.ga_tracking_event_label_imageview),
                          AppHelper.lastUpdateTime = System.currentTimeMillis())
                          .build());
      // HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly open it.
      InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
          Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatInput.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    } else {
      Toast.makeText(AppHelper.context, AppHelper.getString(R.string.alertChatEmtyString), 3000).show();
    }
  }
  
  private void initViews(View rootView) {
    // videoView must be assigned before setupReconnect, which registers the listener on it.
    videoView = (VideoView) rootView.findViewById(R.id.buffer);
    setupReconnect();
    videoView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // show controls
        videoControls.setVisibility(View.VISIBLE);
        // Each touch posts its own hide after 4000 ms, and earlier posts are not cancelled. With
        // touches at 0 s and 3 s, the controls still disappear at 4 s.
        videoView.postDelayed(new Runnable() {
          @Override
          public void run() {
            videoControls.setVisibility(View.GONE);
          }
        }, 4000);
        // Returning false lets the VideoView go on handling the touch itself.
        return false;
      }
    });
    bufferProgress = (ProgressBar) rootView.findViewById(R.id.probar);
    downloadRateView = (TextView) rootView.findViewById(R.id.download_rate);
    loadRateView = (TextView) rootView.findViewById(R.id.load_rate);
    // The progress and rate views are looked up before this call, so they exist when player info
    // events reach onInfo.
    reloadVideo();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // The stream is stopped and restarted from videoUrl on every resume, including the first
    // resume right after onCreateView has already loaded it.
    try {
      videoView.pause();
      videoView.stopPlayback();
    } catch (Exception e) {
      e.printStackTrace();
    }
    reloadVideo();
    try {
      // setupReconnect runs again only when getOnReconnectListener returns null.
      if (videoView.getOnReconnectListener() == null) {
        setupReconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void reloadVideo() {
    // runOnUiThread runs startPlayback at once when called on the UI thread, and posts it
    // otherwise. getActivity must be non-null here.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        startPlayback();
      }
    });
  }
  
  private void setupReconnect() {
    videoView.setOnReconnectListener(new OnReconnectListener() {
      @Override
      public void reconnect() {
        // set back focused views
        Log.i(AppHelper.TAG, "reconnect");
        // The listener only logs and calls onReconnect, which reloads the stream and restores
        // input focus.
        onReconnect();
      }
    });
  }
  
  /**
   * startPlayback calls requestFocus on the video view, so the focused text field is remembered
   * and given focus again afterwards. The name field is checked whatever tab is open, and the chat
   * field only while the chat pane is visible. When reloadVideo runs at once on the UI thread,
   * focus comes back after the video view took it.
   */
  private void onReconnect() {
    EditText focused = null;
    if (nameInput.isFocused()) {
      focused = nameInput;
    } else if (chatContent.getVisibility() == View.VISIBLE) {
      if (chatInput.isFocused()) {
        focused = chatInput; 
      }
    }
    reloadVideo();
    if (focused != null) {
      focused.requestFocus();
    }
  }
  
  private void startPlayback() {
    // Each call rebinds the URI, creates a fresh MediaController and attaches the info, buffering
    // and prepared listeners again.
    videoUri = Uri.parse(videoUrl);
    videoView.setVideoURI(videoUri);
    videoView.setMediaController(new MediaController(AppHelper.context));
    videoView.requestFocus();
    videoView.setOnInfoListener(this);
    videoView.setOnBufferingUpdateListener(this);
    videoView.setOnPreparedListener(new OnPreparedListener() {
      
      @Override
      public void onPrepared(MediaPlayer mp) {
        //set speed 1
        mp.setPlaybackSpeed(1.0f);
      }
    });
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The schedule is loaded only once the view exists, because readScheduleFile updates
    // scheduleAdapter and statusView.
    refreshSchedule();
  }
  
  private void refreshSchedule() {
    new Thread() {
      @Override
      public void run() {
        // Download comes first so the read sees the fresh file. If the download fails, the file
        // from an earlier run, if any, is read instead.
        downloadSchedule();
        readScheduleFile();
      }
    }.start();
  }
  
  private void parseScheduleJson() {
    String fullJsonURl = "http://tv.example/restful/schedule/json";
    InputStream input = null;
    OutputStream output = null;
    URLConnection connection = null;
    try {
      URL url = new URL(fullJsonURl);
      connection = url.openConnection();
      connection.connect();

      // download the file
      input = new BufferedInputStream(url.openStream());
      // The content-length header sizes the read buffer; a missing or non-numeric value leaves the
      // size at 0.
      String lengthOfFile = connection.getHeaderField("content-length");
      int fileSize = 0;
      try {
        fileSize = Integer.parseInt(lengthOfFile);
      } catch (NumberFormatException e) {
      }
      byte data[] = new byte[fileSize];
      input.read(data);

      JsonParser parser = new JsonParser();
      JsonObject result = parser.parse(new String(data, "utf-8")).getAsJsonObject();
      JsonArray channelSchedulesArray = result.get("ChannelSchedules").getAsJsonArray();
      // Only the first element of ChannelSchedules is read; its ChannelScheduleDetail array gives
      // the rows.
      JsonObject daySchedule = channelSchedulesArray.get(0).getAsJsonObject();
      JsonObject channelScheduleObject = (JsonObject) daySchedule.get("ChannelSchedule");
      JsonObject channelObject = (JsonObject) daySchedule.get("Channel");
      JsonArray channelScheduleDetailArray = (JsonArray) daySchedule.get("ChannelScheduleDetail");
      LinkedList<NameValue> values = new LinkedList<NameValue>();
      NameValue nameValue;
      JsonObject jsonObject;
      // Each detail object becomes a NameValue with the time as key and the title as value.
      for (int i = 0; i < channelScheduleDetailArray.size(); i++) {
        jsonObject = (JsonObject) channelScheduleDetailArray.get(i);
        nameValue = new NameValue();
        nameValue.key = jsonObject.get("time").getAsString();
        nameValue.value = jsonObject.get("title").getAsString();
        values.add(nameValue);
      }
      if (connection instanceof HttpURLConnection)
        ((HttpURLConnection) connection).disconnect();
      
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }
  
  @Override
  protected void refreshAdapter() {
    // The inherited adapter field is refreshed only when it has been set.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * The file's first line is the date, and each later line holds pipe-separated fields of which
   * the first two make an entry. For example, "20:00|Match A|x" splits into ["20:00", "Match A",
   * "x"] and gives the entry ("20:00", "Match A"). "20:00|" gives only ["20:00"], because an empty
   * tail is not added, so get(1) throws and that line is skipped.
   */
  private void readScheduleFile() {
    final LinkedList<TimesheetEntry>  list = new LinkedList<TimesheetEntry>();
    try {
      File scheduleFile = new File(ContentManager.getInstance().getDataDir() + "/time");
      // With no file, the method returns before any UI update, so the status view stays visible.
      if (!scheduleFile.exists()) {
        return;
      }
      BufferedReader reader = new BufferedReader(new FileReader(scheduleFile));
      scheduleDate = reader.readLine();        
      String lineString = null;
      while ( (lineString = reader.readLine()) != null) {
        LinkedList<String> strs = new LinkedList<String>();
        int dex;
        while ( (dex  = lineString.indexOf("|")) != -1) {
          strs.add(lineString.substring(0, dex));            
          lineString = lineString.substring(dex+1);
        }
        if (lineString.length() > 0) {
          strs.add(lineString);
        }
        try {
          TimesheetEntry timesheetEntry = new TimesheetEntry(strs.get(0), strs.get(1));            
          list.add(timesheetEntry);
        } catch (Exception e) {
        }
      }
      try {
        reader.close();
      } catch (Exception e) {
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The list is posted even after an IOException, so rows read before the error are still shown.
    // The activity check skips the update once the fragment is detached.
    FragmentActivity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {        
        @Override
        public void run() {
          scheduleAdapter.updateData(list);
          // The status view is hidden once data is applied, even when the list is empty.
          statusView.setVisibility(View.GONE);
        }
      });
    }
  }
  
  private void downloadSchedule() {
    String fullJsonURl = AppHelper.getString(R.string.vietTimeLink);
    InputStream input = null;
    OutputStream output = null;
    URLConnection connection = null;
    String savedFile = ContentManager.getInstance().getDataDir() + "/time";
    try {
      URL url = new URL(fullJsonURl);
      connection = url.openConnection();
      connection.connect();

      // download the file
      input = new BufferedInputStream(url.openStream());
      // The copy goes beside the old file and replaces it once complete, so a copy that fails
      // partway leaves the old file for readScheduleFile.
      output = new FileOutputStream(savedFile + ".part");
      connection.getHeaderField("content-length");
      // The body is copied in 1024-byte chunks until read returns -1.
      byte data[] = new byte[1024];
      int count;
      while ( (count = input.read(data)) != -1) {
        output.write(data, 0, count);
      }
      output.flush();
      output.close();
      new File(savedFile + ".part").renameTo(new File(savedFile));
      if (connection instanceof HttpURLConnection)
        ((HttpURLConnection) connection).disconnect();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (input != null)
          input.close();
        if (output != null)
          output.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  private void loadScheduleFromNetwork() {
    String fullURl = AppHelper.getString(R.string.vietTimeLink);
    BufferedReader input = null;
    URLConnection connection = null;
    try {
        URL url = new URL(fullURl);
        connection = url.openConnection();
        connection.connect();
        String tmp;
        //date first line;
        
        LinkedList<String> linkedList = new LinkedList<String>();
        while ((tmp = input.readLine()) != null) {
          tmp = new String(tmp.getBytes(), "utf-8");
          linkedList.add(tmp);
        }
        if (connection instanceof HttpURLConnection) {
          ((HttpURLConnection) connection).disconnect();
        }
        if (scheduleList != null) {
          LinkedList<TimesheetEntry>  list = new LinkedList<TimesheetEntry>();
          String lineString = null;
          for (int i = 0; i < linkedList.size(); i++) {
            lineString = linkedList.get(i);
            // The first line becomes scheduleDate, and later lines are split on pipes the same way
            // readScheduleFile splits them.
            if (i == 0) {
              scheduleDate = lineString;
            } else {
              LinkedList<String> strs = new LinkedList<String>();
          int dex;
          while ( (dex  = lineString.indexOf("|")) != -1) {
            strs.add(lineString.substring(0, dex));            
            lineString = lineString.substring(dex+1);
          }
          if (lineString.length() > 0) {
            strs.add(lineString);
          }
          try {
            TimesheetEntry timesheetEntry = new TimesheetEntry(strs.get(0), strs.get(1));            
            list.add(timesheetEntry);
          } catch (Exception e) {
          }
          
            }
          }
          final LinkedList<TimesheetEntry>  l = list;
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              scheduleAdapter.updateData(l);
              titleView.setText(scheduleDate);
            }
          });            
        }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
        try {
          if (input != null)
            input.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  
  
  @Override
  public void onClick(View view) {
    // The flag and the chosen link are stored on ContentManager, not in the intent. Unknown view
    // ids return before anything is launched, and the YouTube button swaps in a different
    // activity.
    ContentManager.getInstance().setDirectLink(R.string.trueValue);
    Intent activityClass = new Intent(AppHelper.context, StreamPlayerActivity.class);
    if (view.getId() == R.id.uhdButton) {
      ContentManager.getInstance().setSelectedChannel(ContentManager.uhdLink);
    } else if (view.getId() == R.id.hdButton) {
      ContentManager.getInstance().setSelectedChannel(ContentManager.hdLink);
    } else if (view.getId() == R.id.sdButton) {
      ContentManager.getInstance().setSelectedChannel(ContentManager.sdLink);
    } else if (view.getId() == R.id.youtubeButtoniew) {
      ContentManager.getInstance().setSelectedChannel(ContentManager.youtubeLink);
      activityClass = new Intent(AppHelper.context, YoutubePlayerActivity.class);
    } else {
      return;
    }
    startActivity(activityClass);
  }
  
  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    switch (what) {
    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
      // The player is paused only if it was playing. The progress bar and both rate labels are
      // shown, and the labels are blanked until new values arrive.
      if (videoView.isPlaying()) {
        videoView.pause();
        bufferProgress.setVisibility(View.VISIBLE);
        downloadRateView.setText("");
        loadRateView.setText("");
        downloadRateView.setVisibility(View.VISIBLE);
        loadRateView.setVisibility(View.VISIBLE);
      }
      break;
    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
      // When buffering ends, playback resumes and the progress bar and rate labels are hidden.
      videoView.start();
      bufferProgress.setVisibility(View.GONE);
      downloadRateView.setVisibility(View.GONE);
      loadRateView.setVisibility(View.GONE);
      break;
    case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
      // extra holds the rate, so 350 is shown as "350kb/s  ".
      downloadRateView.setText("" + extra + "kb/s" + "  ");
      break;
    default:
      break;
    }
    // Every info event is reported as handled, including those that fall to the default case.
    return true;
  }
  
  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    // The buffered percentage is shown as text, so 42 becomes "42%".
    loadRateView.setText(percent + "%");
  }

}
