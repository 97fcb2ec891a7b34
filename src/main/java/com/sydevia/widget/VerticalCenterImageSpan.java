package com.sydevia.widget;

public class VerticalCenterImageSpan {
}
