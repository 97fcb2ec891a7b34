package com.sydevia.room;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.LocalUploadRecordDao;

/**
 * The store of local upload records: one per process, with its own thread for all record
 * reads and writes (executor).
 */
public class LocalUploadRecordDataBase {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile LocalUploadRecordDataBase instance;

    // Read as a field by the Kotlin upload code and through localUploadRecordDao() by Java.
    public final LocalUploadRecordDao localUploadRecordDao;

    public LocalUploadRecordDataBase(Context context) {
        localUploadRecordDao = new LocalUploadRecordDao();
    }

    public static LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUploadRecordDataBase.class) {
                if (instance == null) {
                    instance = new LocalUploadRecordDataBase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LocalUploadRecordDao localUploadRecordDao() {
        return localUploadRecordDao;
    }
}
