package com.sydevia.fragment;

public class SelectXMNotifyRingFragment {
}
