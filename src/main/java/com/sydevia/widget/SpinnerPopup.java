package com.sydevia.widget;

public class SpinnerPopup {
}
