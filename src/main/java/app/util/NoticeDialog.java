package app.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares the app's pictures, videos and links through the system's share sheet, and opens a
 * saved picture or video (the notice shown after a snapshot or a recording) in a viewer.
 */
public class NoticeDialog {

    private final Context context;

    public NoticeDialog(Context context) {
        this.context = context;
    }

    public static NoticeDialog getInstance(Context context) {
        return new NoticeDialog(context);
    }

    public static NoticeDialog with(Context context) {
        return getInstance(context);
    }

    public static NoticeDialog get(Context context) {
        return getInstance(context);
    }

    public static NoticeDialog create(Context context) {
        return getInstance(context);
    }

    /** A content uri for the app's file, which other apps may read. */
    public Uri toUri(String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
    }

    private void start(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void shareFile(String path, String mimeType) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, toUri(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(Intent.createChooser(intent, null));
    }

    private void view(String path, String mimeType) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent);
    }

    /** Shares a link as text, or a file at a path as a picture. */
    public void show(String pathOrUrl) {
        if (pathOrUrl != null && (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://"))) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, pathOrUrl);
            start(Intent.createChooser(intent, null));
        } else {
            shareImage(pathOrUrl);
        }
    }

    public void shareImage(String path) {
        shareFile(path, "image/*");
    }

    public void showPath(String path) {
        shareImage(path);
    }

    public void showFile(String path) {
        shareImage(path);
    }

    public void shareVideo(String path) {
        shareFile(path, "video/*");
    }

    public void shareImages(List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(toUri(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(Intent.createChooser(intent, null));
    }

    public void showImage(String path) {
        view(path, "image/*");
    }

    public void showSnapshot(String path) {
        showImage(path);
    }

    public void showNoticeImage(String path) {
        showImage(path);
    }

    public void showVideo(String path) {
        view(path, "video/*");
    }

    public void showMontage(String path) {
        showVideo(path);
    }

    /** The notice as text in a dialog. */
    public void showNotice(String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
