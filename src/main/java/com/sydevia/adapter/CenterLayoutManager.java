package com.sydevia.adapter;

public class CenterLayoutManager {
}
