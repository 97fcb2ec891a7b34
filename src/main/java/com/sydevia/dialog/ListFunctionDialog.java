package com.sydevia.dialog;

public class ListFunctionDialog {
}
