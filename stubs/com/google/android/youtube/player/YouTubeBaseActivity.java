/*
 * Stand-in for the YouTube Android Player API, which drives the YouTube app (a host program that
 * can't be had here): the base activity of a player screen.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
