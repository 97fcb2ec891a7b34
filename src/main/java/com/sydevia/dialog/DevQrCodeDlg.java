package com.sydevia.dialog;

public class DevQrCodeDlg {
}
