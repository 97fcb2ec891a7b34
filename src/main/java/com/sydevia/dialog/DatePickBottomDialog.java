package com.sydevia.dialog;

public class DatePickBottomDialog {
}
