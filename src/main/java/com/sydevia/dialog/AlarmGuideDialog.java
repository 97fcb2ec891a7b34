package com.sydevia.dialog;

public class AlarmGuideDialog {
}
