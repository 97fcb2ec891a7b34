package com.sydevia.widget;

public class TipsSpan {
}
