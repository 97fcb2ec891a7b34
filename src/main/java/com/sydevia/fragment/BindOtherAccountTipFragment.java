package com.sydevia.fragment;

public class BindOtherAccountTipFragment {
}
