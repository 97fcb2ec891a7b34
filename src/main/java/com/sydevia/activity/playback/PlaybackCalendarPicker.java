package com.sydevia.activity.playback;

public class PlaybackCalendarPicker {
}
