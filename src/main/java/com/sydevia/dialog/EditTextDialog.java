package com.sydevia.dialog;

public class EditTextDialog {
}
