package com.sydevia.dialog;

public class ShowQRCodeDlg {
}
