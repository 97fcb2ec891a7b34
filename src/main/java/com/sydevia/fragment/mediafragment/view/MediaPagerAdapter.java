package com.sydevia.fragment.mediafragment.view;

public class MediaPagerAdapter {
}
