package com.sydevia.fragment;

public class SquareLiveFragment {
}
