package com.sydevia.dialog;

public class TimePickBottomDialog {
}
