package com.sydevia.ads;

public class GoogleAdManager {
}
