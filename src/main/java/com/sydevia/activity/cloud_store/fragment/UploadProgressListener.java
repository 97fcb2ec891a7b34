package com.sydevia.activity.cloud_store.fragment;

public class UploadProgressListener {
}
