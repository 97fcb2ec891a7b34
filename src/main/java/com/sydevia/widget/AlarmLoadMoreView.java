package com.sydevia.widget;

public class AlarmLoadMoreView {
}
