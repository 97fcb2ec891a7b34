package com.sydevia.dialog;

public class SingleSelectionDlg {
}
