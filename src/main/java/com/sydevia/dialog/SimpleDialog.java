package com.sydevia.dialog;

public class SimpleDialog {
}
