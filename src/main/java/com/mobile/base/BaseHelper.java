package com.mobile.base;

public class BaseHelper {
}
