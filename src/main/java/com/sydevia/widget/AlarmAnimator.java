package com.sydevia.widget;

public class AlarmAnimator {
}
