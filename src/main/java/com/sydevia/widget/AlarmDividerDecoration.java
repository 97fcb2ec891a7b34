package com.sydevia.widget;

public class AlarmDividerDecoration {
}
