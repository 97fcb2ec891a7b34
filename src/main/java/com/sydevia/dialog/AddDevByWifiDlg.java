package com.sydevia.dialog;

public class AddDevByWifiDlg {
}
