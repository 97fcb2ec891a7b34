package com.sydevia.dialog;

public class DateNumberPickDialog {
}
