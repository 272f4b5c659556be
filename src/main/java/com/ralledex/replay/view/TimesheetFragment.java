/*
 * Shows a timetable read from a cached text file, plus four buttons that open a stream or YouTube
 * player. After the view is created, a worker thread downloads the file named by a string resource
 * into the ContentManager data directory, writing a ".part" file and renaming it over the cache.
 * It then parses the cache: the first line becomes the time zone label, and each later line is
 * split on "|" into a time and a description. The entries and the time zone are handed to the
 * TimesheetAdapter and the label on the UI thread. Button clicks store a link and a direct-link
 * flag in ContentManager before starting a player.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.NameValue;
import com.ralledex.japp.vetv.R;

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

public class TimesheetFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private TimesheetAdapter timesheetAdapter;
    /**
     * Written by the worker thread while parsing and read by the UI-thread runnable posted
     * afterwards.
     */
    private String timeZone;
    private TextView timeZoneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vietnam_layout, container, false);
        // This adapter is filled through updateData. refreshData works on the inherited adapter
        // field, not on this one.
        timesheetAdapter = new TimesheetAdapter(inflater);
        listView = (ListView) view.findViewById(R.id.timesheetListView);
        listView.setAdapter(timesheetAdapter);
        timeZoneView = (TextView) view.findViewById(R.id.timesheetTimeZoneView);
        // One local variable serves four lookups, and all four views share this fragment as their
        // click listener, which tells them apart by id in onClick.
        View button = view.findViewById(R.id.uhdButton);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.hdButton);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.sdButton);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.youtubeButtoniew);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts once the views exist, so the list and label that the worker later updates
        // are already assigned.
        loadSchedule();
    }

    /**
     * Runs on a worker thread to keep network and file I/O off the main thread. Downloading first
     * means the parse reads the fresh file. If the download fails, the copy saved earlier is still
     * shown.
     */
    private void loadSchedule() {
        // A new thread is started on every call, so a second view creation runs a second download
        // and parse alongside the first.
        new Thread() {
            @Override
            public void run() {
                downloadTimesheetFile();
                loadTimesheetFromFile();
            }
        }.start();
    }

    private void downloadSchedule() {
        String src = "http://tv.example/restful/schedule/json";
        InputStream ins = null;
        OutputStream out = null;

        try {
            URL url = new URL(src);
            URLConnection uconn = url.openConnection();
            uconn.connect();

            // download the file
            ins = new BufferedInputStream(url.openStream());

            // read json string
            String length = uconn.getHeaderField("content-length");
            int lengthI = 0;

            if (length != null) {
                try {
                    lengthI = Integer.parseInt(length);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }

            byte[] temp = new byte[lengthI];
            ins.read(temp);

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(new String(temp, "utf-8"));
            JsonObject main = element.getAsJsonObject();
            JsonObject daySchedule = main.get("ChannelSchedules").getAsJsonArray().get(0).getAsJsonObject();
            JsonObject schedule = (JsonObject) daySchedule.get("ChannelSchedule");
            JsonObject channel = (JsonObject) daySchedule.get("Channel");
            JsonArray array = (JsonArray) daySchedule.get("ChannelScheduleDetail");
            JsonObject item;
            NameValue nameValue;
            LinkedList<NameValue> details = new LinkedList<>();

            for (int count = 0; count < array.size(); count++) {
                item = (JsonObject) array.get(count);
                nameValue = new NameValue();
                nameValue.key = item.get("time").getAsString();
                nameValue.value = item.get("title").getAsString();
                details.add(nameValue);
            }

            if (uconn instanceof HttpURLConnection) {
                ((HttpURLConnection) uconn).disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    @Override
    protected void refreshData() {
        // Notifies the inherited adapter, not timesheetAdapter, so it doesn't reload the
        // timetable.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the cached file into entries and posts them, with the time zone, to the UI. It runs
     * on the worker thread after the download attempt.
     */
    private void loadTimesheetFromFile() {
        final LinkedList<TimesheetEntry> timesheetEntries = new LinkedList<>();

        try {
            // This is the same path that downloadTimesheetFile renames its finished download to.
            File file = new File(ContentManager.getInstance().getDataDir() + "/time");

            // Without a cache file the method returns before posting anything, so the list and
            // label stay as they were.
            if (!file.exists()) {
                return;
            }

            BufferedReader reader = new BufferedReader(new FileReader(file));

            // first line is the time zone, then "time|description" lines follow
            timeZone = reader.readLine();

            String line;

            while ((line = reader.readLine()) != null) {
                LinkedList<String> splitted = new LinkedList<>();
                int index = -1;
                boolean end = false;

                // The loop cuts the line at each "|". For "10:00|Final|x" it gives "10:00",
                // "Final" and "x". A trailing remainder is kept only if non-empty, so "10:00|"
                // gives just "10:00". An empty middle field is still added, so "a||b" gives "a",
                // "" and "b".
                while (!end) {
                    index = line.indexOf("|");

                    if (index == -1) {
                        if (line.length() > 0) {
                            splitted.add(line);
                        }

                        end = true;
                    } else {
                        splitted.add(line.substring(0, index));
                        line = line.substring(index + 1);
                    }
                }

                // A line with fewer than two parts throws from get(1) and is skipped. Parts after
                // the second are ignored.
                try {
                    String timeStr = splitted.get(0);
                    String description = splitted.get(1);

                    TimesheetEntry entry = new TimesheetEntry(timeStr, description);
                    timesheetEntries.add(entry);
                } catch (Exception e) {
                    //ignore, continue for next
                }
            }

            // A failure while closing is ignored, because the entries have already been read.
            try {
                reader.close();
            } catch (Exception e) {
                //ignore
            }

        } catch (IOException e) {
            // After an I/O error the method still goes on to post whatever entries were parsed
            // before it, possibly none.
            e.printStackTrace();
        }

        // When the fragment is detached there is no activity to post to, and the parsed entries
        // are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is built on the worker thread and only handed over here, so the
                    // adapter's data changes on the UI thread.
                    timesheetAdapter.updateData(timesheetEntries);
                    timeZoneView.setText(timeZone);
                }
            });
        }
    }

    /**
     * Streams the remote file to disk in chunks and renames it into place only after the whole
     * body has been written.
     */
    private void downloadTimesheetFile() {
        String src = AppHelper.getString(R.string.vietTimeLink);
        InputStream ins = null;
        OutputStream out = null;
        // The path must match the one loadTimesheetFromFile reads.
        String dataFile = ContentManager.getInstance().getDataDir() + "/time";

        try {
            URL url = new URL(src);
            URLConnection uconn = url.openConnection();
            uconn.connect();

            // download the file
            ins = new BufferedInputStream(url.openStream());

            // write the downloaded file beside the cached one, which it replaces once complete
            out = new FileOutputStream(dataFile + ".part");

            uconn.getHeaderField("content-length");

            // A fixed 1024-byte buffer is used, so the download size doesn't need to be known in
            // advance.
            byte[] data = new byte[1024];

            int count;

            // read returns -1 at end of stream and may fill only part of the buffer, so only count
            // bytes are written each time.
            while ((count = ins.read(data)) != -1) {
                out.write(data, 0, count);
            }

            out.flush();
            // The stream is closed before the rename so the renamed file holds every byte. The
            // later close in finally has no effect on a FileOutputStream that is already closed.
            out.close();
            // An exception before this point skips the rename, so the parser never reads a partial
            // ".part" file.
            new File(dataFile + ".part").renameTo(new File(dataFile));

            if (uconn instanceof HttpURLConnection) {
                ((HttpURLConnection) uconn).disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    private void fetchTimesheet() {
        String src = AppHelper.getString(R.string.vietTimeLink);
        BufferedReader reader = null;

        try {
            try {
                URL url = new URL(src);
                URLConnection uconn = url.openConnection();
                uconn.connect();

                LinkedList<String> temps = new LinkedList<String>();
                String line;

                while ((line = reader.readLine()) != null) {
                    temps.add(new String(line.getBytes(), "utf-8"));
                }

                if (uconn instanceof HttpURLConnection) {
                    ((HttpURLConnection) uconn).disconnect();
                }

                if (listView != null) {
                    final LinkedList<TimesheetEntry> timesheetEntries = new LinkedList<TimesheetEntry>();
                    String temp;
                    for (int count = 0; count < temps.size(); count++) {
                        temp = temps.get(count);

                        if (count == 0) {
                            timeZone = temp;
                        } else {
                            LinkedList<String> splitted = new LinkedList<String>();
                            int index = -1;
                            boolean end = false;

                            while (!end) {
                                index = temp.indexOf("|");

                                if (index == -1) {
                                    if (temp.length() > 0) {
                                        splitted.add(temp);
                                    }

                                    end = true;
                                } else {
                                    splitted.add(temp.substring(0, index));
                                    temp = temp.substring(index + 1);
                                }
                            }

                            try {
                                String timeStr = splitted.get(0);
                                String description = splitted.get(1);

                                TimesheetEntry entry = new TimesheetEntry(timeStr, description);
                                timesheetEntries.add(entry);
                            } catch (Exception e) {
                                //ignore, continue for next
                            }
                        }
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timesheetAdapter.updateData(timesheetEntries);
                            timeZoneView.setText(timeZone);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The direct-link flag is set before the id is checked, so even an unmatched view sets it.
        ContentManager.getInstance().setDirectLink(R.string.trueValue);
        // The stream player is the default target. Only the YouTube branch replaces the intent.
        Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);

        if (view.getId() == R.id.uhdButton) {
            // Each quality button picks one of ContentManager's static links as the selected
            // channel.
            ContentManager.getInstance().setSelectedChannel(ContentManager.uhdLink);
        } else if (view.getId() == R.id.hdButton) {
            ContentManager.getInstance().setSelectedChannel(ContentManager.hdLink);
        } else if (view.getId() == R.id.sdButton) {
            ContentManager.getInstance().setSelectedChannel(ContentManager.sdLink);
        } else if (view.getId() == R.id.youtubeButtoniew) {
            ContentManager.getInstance().setSelectedChannel(ContentManager.youtubeLink);
            // The intent is rebuilt for the YouTube player. The link and flag stored in
            // ContentManager are the same kind as for the stream buttons.
            intent = new Intent(AppHelper.context, YoutubePlayerActivity.class);
        } else {
            // An unmatched view returns without starting any activity.
            return;
        }

        startActivity(intent);
    }
}
