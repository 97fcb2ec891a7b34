package com.sydevia.base;

public class BaseDialog {
}
