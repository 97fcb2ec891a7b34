/*
 * Feeds a MediaListView with local photo and video thumbnails and turns list gestures into
 * activity launches. loadMedia scans the media and record folders together and zips both results
 * into one onDataUpdated call. applyFilter rescans a single kind and keeps its filter map and date
 * in fields that filterItem checks later. scanMedia walks the files on the io scheduler and
 * delivers on the main thread, building each item through createItem, which decides which files
 * open in the video player. onItemClick and openItem send a jpg to the image viewer or the video
 * player depending on whether FunSDK reads a fish-eye header from it. onPhotoPath and onVideoPath
 * split a new file's path into a device id and a file name for the view.
 */
package app.localmedia;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;

import mediacontract.MediaListCallback;
import mediacontract.MediaListView;

import app.thumb.AlarmThumbItem;
import app.thumb.LocalMediaItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import common.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.FileUtils2;
import loading.LoadingDialog;
import mediascan.MediaScanner;

public class LocalMediaPresenter implements MediaListCallback {

    public MediaListView view;

    /**
     * A null map means no file-name filter, and a date of 0 means no date filter; the video pair
     * follows the same rule.
     */
    public HashMap<String, String> photoFilter;
    public long photoDate;
    public HashMap<String, String> videoFilter;
    public long videoDate;

    public LocalMediaPresenter(MediaListView view) {
        this.view = view;
    }

    @Override
    public void loadMedia() {
        LoadingDialog.getInstance(view.getHostActivity()).show(FunSDK.TS("Waiting2"));
        LoadingDialog.getInstance(view.getHostActivity()).setCancelable(false);

        // Reset so that a full reload shows everything, since filterItem reads these fields.
        photoFilter = null;
        photoDate = 0;
        videoFilter = null;
        videoDate = 0;

        // Each scan emits exactly one list because of toList, so zip calls apply once with photos
        // as l and videos as r. Photos match jpg and fyuv; videos match mp4, fvideo and fyuv.
        Observable.zip(scanMedia(MyApplication.getMediaPath(), null, 0, "jpg", "fyuv"),
                scanMedia(MyApplication.getRecordPath(), null, 0, "mp4", "fvideo", "fyuv"),
                new BiFunction<List<AlarmThumbItem>, List<AlarmThumbItem>, Object>() {
                    @Override
                    public Object apply(List<AlarmThumbItem> l, List<AlarmThumbItem> r) throws Exception {
                        // Runs on the main thread because scanMedia ends with
                        // observeOn(mainThread).
                        view.onDataUpdated(l, r);
                        return 1;
                    }
                }).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The dialog is dismissed on the emission, on completion and on error, so it
                // closes whichever way the scan ends.
                view.refreshViews();
                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }
        });
    }

    // mediaKind: 2 = photos, 1 = videos
    @Override
    public void applyFilter(final HashMap<String, String> dateFileMap, long date, final int mediaKind) {
        LoadingDialog.getInstance(view.getHostActivity()).show(FunSDK.TS("Waiting2"));
        LoadingDialog.getInstance(view.getHostActivity()).setCancelable(false);

        // Only mediaKind 2 or 1 builds a scan.
        Observable<List<AlarmThumbItem>> obstacle = null;
        if (mediaKind == 2) {
            photoFilter = dateFileMap;
            photoDate = date;
            obstacle = scanMedia(MyApplication.getMediaPath(), dateFileMap, date, "jpg", "fyuv");
        } else if (mediaKind == 1) {
            videoFilter = dateFileMap;
            videoDate = date;
            obstacle = scanMedia(MyApplication.getRecordPath(), dateFileMap, date, "mp4", "fvideo", "fyuv");
        }
        if (obstacle == null) {
            return;
        }

        obstacle.map(new Function<List<AlarmThumbItem>, Object>() {
            @Override
            public Object apply(List<AlarmThumbItem> list) throws Exception {
                // The rescanned list goes to its own side and the other side gets null.
                if (mediaKind == 2) {
                    view.onDataUpdated(list, null);
                } else if (mediaKind == 1) {
                    view.onDataUpdated(null, list);
                }

                return 1;
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                view.refreshViews();
                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }

            @Override
            public void onComplete() {
                LoadingDialog.getInstance(view.getHostActivity()).dismiss();
            }
        });
    }

    @Override
    public LocalMediaItem filterItem(String path, String fileName, String datePrefix, int mediaKind) {
        // Returns null to drop a file. The name must be a key of the filter map when one is set,
        // and when a date is set it is formatted as yyyy-MM-dd in the default time zone and must
        // match datePrefix.
        if (mediaKind == 2) {
            if (photoFilter != null && !photoFilter.containsKey(fileName)) {
                return null;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String photoDateString = (photoDate == 0) ? null : format.format(photoDate);
            if (photoDateString != null && !StringUtils.contrast(photoDateString, datePrefix)) {
                return null;
            }
        } else if (mediaKind == 1) {
            if (videoFilter != null && !videoFilter.containsKey(fileName)) {
                return null;
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String disk_dateString = (videoDate == 0) ? null : format.format(videoDate);
            if (disk_dateString != null && !StringUtils.contrast(disk_dateString, datePrefix)) {
                return null;
            }
        }

        // A file that no filter rejects, or any other mediaKind, gets a full item.
        return createItem(path);
    }

    @Override
    public boolean canCheck(ButtonCheck buttonCheck, boolean checked) {
        return view.onButtonClick(buttonCheck, checked);
    }

    @Override
    public void onItemClick(View v, List<AlarmThumbItem> list, int position, boolean inCheckMode) {
        if (inCheckMode) {
            return;
        }

        // position must be a valid index into list.
        AlarmThumbItem clickItem = list.get(position);
        String filePath = clickItem.getPath();

        if (isJpgFile(filePath)) {
            // A jpg carrying a readable fish-eye header opens in LocalVideoActivity, just like a
            // video.
            if (filePath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(filePath) != null) {
                Intent intent = new Intent(view.getHostContext(), LocalVideoActivity.class);
                intent.putExtra("filePath", filePath);
                view.getHostActivity().startActivity(intent);
            } else {
                // The gallery holds only plain jpgs, leaving out videos and header jpgs, so the
                // viewer pages through photos alone.
                List<String> photoPathList = new ArrayList<String>();
                String path;
                for (AlarmThumbItem item : list) {
                    path = item.getPath();
                    if (isJpgFile(path) && !hasExifHead(path)) {
                        photoPathList.add(path);
                    }
                }
                // Maps the click to its index in the gallery. For the list [a.mp4, b.jpg, c.jpg
                // with header, d.jpg], a click on d gives the gallery [b, d] and position 1. It
                // falls back to 0 if the path is not found.
                int photoPosition = 0;
                for (int i = 0; i < photoPathList.size(); i++) {
                    path = photoPathList.get(i);
                    if (filePath.equals(path)) {
                        photoPosition = i;
                        break;
                    }
                }

                Intent intent = new Intent(view.getHostActivity(), LocalImageShowActivity.class);
                intent.putExtra("imageList", (Serializable) photoPathList);
                intent.putExtra("isLocal", true);
                intent.putExtra("position", photoPosition);
                view.getHostActivity().startActivity(intent);
            }
        } else {
            openItem(v, list.get(position), position, inCheckMode);
        }
    }

    @Override
    public void onItemSelect(View v, AlarmThumbItem item, int position, boolean inCheckMode) {
        // Switches edit mode to the opposite of the current check mode before marking the item.
        // The cast relies on items coming from createItem, which builds LocalMediaItem.
        view.setEditMode(view.getCurrentAdapter(), !inCheckMode);

        LocalMediaItem localMediaItem = (LocalMediaItem) item;
        localMediaItem.checked = true;
        view.getCurrentAdapter().notifyItemChanged(position);
    }

    @Override
    public void onPhotoPath(final int position, String path) {
        if (!StringUtils.isStringNULL(path)) {
            // Paths outside the media root are ignored.
            if (!path.startsWith(MyApplication.getMediaPath())) {
                return;
            }

            try {
                String rootPath = MyApplication.getMediaPath();
                // With root/abc/x.jpg the relative path is abc/x.jpg, giving names [abc, x.jpg].
                // The first segment becomes devId only if AppUtils.isDevId accepts it, and the
                // second becomes the file name. A file lying directly under the root gives one
                // segment, so originalPicName stays null.
                String relativePath = path.replace(rootPath + File.separator, "");
                String[] names = relativePath.split(File.separator);

                String devId = null;
                if (names.length >= 1 && AppUtils.isDevId(names[0])) {
                    devId = names[0];
                }
                String originalPicName = null;
                if (names.length >= 2) {
                    originalPicName = names[1];
                }

                view.onPhotoAdded(path, devId, originalPicName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoPath(final int position, String path) {
        if (!StringUtils.isStringNULL(path)) {
            // Same split as onPhotoPath, but against the record root, and the result goes to
            // onVideoAdded.
            if (!path.startsWith(MyApplication.getRecordPath())) {
                return;
            }

            try {
                String rootPath = MyApplication.getRecordPath();
                String relativePath = path.replace(rootPath + File.separator, "");
                String[] names = relativePath.split(File.separator);

                String devId = null;
                if (names.length >= 1 && AppUtils.isDevId(names[0])) {
                    devId = names[0];
                }
                String originalPicName = null;
                if (names.length >= 2) {
                    originalPicName = names[1];
                }

                view.onVideoAdded(path, devId, originalPicName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final LocalMediaItem createItem(String path) {
        LocalMediaItem item = new LocalMediaItem(path);
        item.setStatus(0);
        // The header is read for every path, videos included. A non-null result makes a jpg
        // playable, and an SDK_FishEyeFrameSW result also sets fishEyeSW.
        SDK_FishEyeFrame FishInfo = FunSDK.JPGHead_Read_Exif(item.getPath());
        item.playableAsVideo = false;

        if (item.getPath().endsWith(".mp4") || item.getPath().endsWith(".fyuv")
                || item.getPath().endsWith(".fvideo")) {
            item.playableAsVideo = true;
        } else if (item.getPath().endsWith(".jpg") && FishInfo != null) {
            item.playableAsVideo = true;
        }
        item.fishEyeSW = false;
        if (FishInfo != null && FishInfo instanceof SDK_FishEyeFrameSW) {
            item.fishEyeSW = true;
        }

        return item;
    }

    public final boolean isJpgFile(String path) {
        return !TextUtils.isEmpty(path) && path.endsWith(".jpg");
    }

    public boolean hasExifHead(String picPath) {
        return picPath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(picPath) != null;
    }

    public final Observable<List<AlarmThumbItem>> scanMedia(final String rootPath,
                                                       final HashMap<String, String> dateFileMap,
                                                       final long compareDate,
                                                       final String... extensions) {
        List<AlarmThumbItem> list = new ArrayList<AlarmThumbItem>();
        // A null or missing root yields a single empty list, so zip and map still get their one
        // emission.
        if (rootPath == null) {
            return Observable.just(list);
        }

        File mediaPath = new File(rootPath);
        if (!mediaPath.exists()) {
            return Observable.just(list);
        }
        return Observable.just(mediaPath)
                //只有文件夹里才有文件
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        File[] children = file.listFiles();
                        // A root that is not a directory, or has no entries, is filtered out;
                        // toList then emits an empty list.
                        return  file.isDirectory() && children != null && children.length > 0;
                    }
                })
                .flatMap(new Function<File, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(File file) throws Exception {
                        // Emits one by one the files that MediaScanner.scanFiles returns for the
                        // root, passing the filter map and date along.
                        return Observable.fromArray(MediaScanner.scanFiles(file, dateFileMap, compareDate));
                    }
                }).filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        if (file.isFile()) {
                            String path = file.getPath();
                            // Suffixes are matched without a dot, and fyuv appears in both the
                            // photo and the video sets.
                            for (String extension : extensions) {
                                if (path.endsWith(extension)) {
                                    return true;
                                }
                            }
                        }

                        return false;
                    }
                }).map(new Function<File, AlarmThumbItem>() {
                    @Override
                    public AlarmThumbItem apply(File file) throws Exception {
                        return createItem(file.getPath());
                    }
                }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }

    public void openItem(View view, AlarmThumbItem item, int position, boolean inCheckMode) {
        if (inCheckMode) {
            return;
        }

        // The order of checks matters. An mp4 opens only if its size is above zero, otherwise a
        // toast appears. fvideo and fyuv open directly, a header jpg goes to the video player, and
        // a plain jpg opens alone in the image viewer. Any other extension does nothing.
        String filepath = item.getPath();
            try {
                if (filepath.endsWith(".mp4")) {
                    if (FileUtils2.getFileSize(filepath) > 0) {
                        Intent intent = new Intent(this.view.getHostContext(), LocalVideoActivity.class);
                        intent.putExtra("filePath", filepath);
                        this.view.getHostActivity().startActivity(intent);
                    } else {
                        Toast.makeText(this.view.getHostContext().getApplicationContext(), FunSDK.TS("File_Not_Exist"),
                                0).show();
                    }
                } else if (filepath.endsWith(".fvideo") || filepath.endsWith(".fyuv")) {
                    Intent intent = new Intent(this.view.getHostContext(), LocalVideoActivity.class);
                    intent.putExtra("filePath", filepath);
                    this.view.getHostActivity().startActivity(intent);
                } else if (filepath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(filepath) != null) {
                    Intent intent = new Intent(this.view.getHostContext(), LocalVideoActivity.class);
                    intent.putExtra("filePath", filepath);
                    this.view.getHostActivity().startActivity(intent);
                } else if (isJpgFile(filepath)) {

                    Intent intent = new Intent(this.view.getHostActivity(), LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", filepath);
                    this.view.getHostActivity().startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
