package com.sydevia.widget;

public class MorePopupWindow {
}
