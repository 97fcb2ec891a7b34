package com.sydevia.devset.idr.reservation;

public class CallModeFragment {
}
