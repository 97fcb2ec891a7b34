package com.sydevia.dialog;

public class NumberPickDialog {
}
