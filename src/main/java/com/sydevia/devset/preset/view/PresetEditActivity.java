/*
 * Edits a single preset passed in through intent extras: its name, its thumbnail image and, when a
 * smart type is given, the sensor whose PTZ link points at it. Every edit changes the preset
 * object in place, and nothing reaches the device until the title bar's right button hands that
 * object to the presenter. The presenter reports back through onPresetUpdated or onPresetDeleted,
 * which return the preset or its id to the launching activity and finish. A gallery pick is
 * decoded through ImageLoader, written as a JPEG into the SDK temp directory and stored as the
 * preset's image path.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import presetadapter.SensorLinkAdapter;
import presetcontract.IPresetEditPresenter;
import presetcontract.IPresetEditView;
import presetpresenter.PresetEditPresenter;
import presetpresenter.SmartPresetEditPresenter;
import toast.ToastUtils;
import app.util.DensityUtils;
import tools.ImagePickerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PresetEditActivity extends BaseActivity implements IPresetEditView {
    private XTitleBar titleBar;
    private ListSelectItem nameItem, imageItem;
    private ListSelectItem linkItem;
    private RecyclerView sensorRecycler;
    private BtnColorBK deleteButton;

    private PresetBean preset;
    private IPresetEditPresenter presenter;
    /**
     * Receives the path returned by cacheRemoteImage; the file is written later, in the loader
     * callback, so it may not exist yet.
     */
    private String savedImagePath;

    private DisplayImageOptions imageOptions;
    /**
     * Set to -1 when the extra is missing. Any value of 0 or more enables the sensor list, and
     * only 1 also switches to the smart presenter.
     */
    private int smartType;
    private boolean supportSetName;
    /**
     * True only between onResume and onPause; isActive returns it.
     */
    private boolean resumed;

    /**
     * Uses request code 240. The caller gets result 242 with "UPDATE_PRESET_BEAN" after a save, or
     * 241 with "DELETE_PRESET_ID" after a delete.
     */
    public static void startEditor(Activity activity, PresetBean preset, int smartType, boolean supportSetName) {
        Intent intent = new Intent(activity, PresetEditActivity.class);
        intent.putExtra("PRESET_BEAN", preset);
        intent.putExtra("SMART_TYPE", smartType);
        intent.putExtra("SUPPORT_SET_NAME", supportSetName);
        activity.startActivityForResult(intent, 240);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_preset);
        preset = (PresetBean) getIntent().getSerializableExtra("PRESET_BEAN");
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        // With the default false the name row stays hidden, and the same flag is forwarded to
        // savePreset.
        supportSetName = getIntent().getBooleanExtra("SUPPORT_SET_NAME", false);
        // A smart type of 1 selects the smart-preset presenter and any other value the plain presenter.
        if (smartType != 1) {
            this.presenter = new PresetEditPresenter(this, this, getDevId());
        } else {
            this.presenter = new SmartPresetEditPresenter(this, this, getDevId());
        }
        initImageOptions();
        findViews();
        // Example: smartType 0 uses the plain presenter but still shows the sensor list and
        // requests sensors; -1 skips both.
        if (smartType >= 0) {
            sensorRecycler.setVisibility(View.VISIBLE);
            presenter.requestSensorList();
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. monitor_bg is shown for both an
     * empty URI and a failed load.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.monitor_bg)
                .showImageOnFail(R.drawable.monitor_bg)
                .build();
    }

    /**
     * Needs preset to be non-null, because its name and image path are read immediately, and
     * imageOptions to be built, because loadPreview runs at the end.
     */
    private void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.xtb_edit_preset);
        nameItem = (ListSelectItem) findViewById(R.id.lsi_preset_name);
        imageItem = (ListSelectItem) findViewById(R.id.lsi_preset_img);
        linkItem = (ListSelectItem) findViewById(R.id.lsi_preset_link);
        sensorRecycler = (RecyclerView) findViewById(R.id.rv_sensors);
        deleteButton = (BtnColorBK) findViewById(R.id.delete_preset);

        // The four view ids registered here are the ones that onChannelChanged switches on.
        nameItem.setOnClickListener(this);
        imageItem.setOnClickListener(this);
        linkItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Sends the preset as edited in place by the name dialog, the image pick and
                // sensor taps.
                presenter.savePreset(preset, supportSetName);
            }
        });

        if (supportSetName) {
            nameItem.setVisibility(View.VISIBLE);
        }
        titleBar.setTitleText(preset.name);
        nameItem.setRightText(preset.name);
        imageItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                pickImage();
            }
        });
        linkItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                toggleSensorList();
            }
        });
        loadPreview(preset.imgPath);
    }

    public void pickImage() {
        launchImagePicker();
    }

    private void launchImagePicker() {
        ImagePickerUtils.openGallery(this, 244);
    }

    /**
     * Returns the target path at once, before any file exists. Only on a completed load does the
     * callback write the file, refresh the preview and set preset.imgPath, so a failed load leaves
     * the old image path.
     */
    private String cacheRemoteImage(String imagePath) {
        final String localPath = createImagePath();
        ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(imagePath),
                new ImageSize(DensityUtils.dp2px(this, 160), DensityUtils.dp2px(this, 90)),
                imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Must come before loadPreview, which shows the fallback image when the
                        // file is not yet on disk.
                        saveBitmap(loadedImage, localPath);
                        loadPreview(localPath);
                        preset.imgPath = localPath;
                    }
                });
        return localPath;
    }

    /**
     * Deletes any file already at the path, then writes a JPEG at quality 60. I/O errors are only
     * printed, so a failed write leaves no file and the preview falls back.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        File imageFile = new File(path);
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the path only when it is non-empty and the file exists, otherwise the fixed fallback
     * URI. The preview is decoded at 48x27 dp, and a null bitmap leaves the current right image
     * unchanged.
     */
    private void loadPreview(String path) {
        String url;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            url = ImageDownloader.Scheme.FILE.wrap(path);
        } else {
            url = "drawable://2131232089";
        }
        ImageLoader.getInstance().loadImage(url,
                new ImageSize(DensityUtils.dp2px(this, 48), DensityUtils.dp2px(this, 27)),
                imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            imageItem.setRightImage(loadedImage);
                        }
                    }
                });
    }

    /**
     * Does nothing when smartType is negative. Hiding the list sets right image 1 and showing it
     * sets 0.
     */
    public void toggleSensorList() {
        if (smartType >= 0) {
            if (sensorRecycler.getVisibility() == View.VISIBLE) {
                sensorRecycler.setVisibility(View.GONE);
                linkItem.setRightImage(1);
            } else {
                sensorRecycler.setVisibility(View.VISIBLE);
                linkItem.setRightImage(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Re-attaches the view on every resume, and again in onRestart.
        presenter.attachView(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery request 244 with RESULT_OK; a null image path is ignored.
        if (requestCode == 244 && resultCode == Activity.RESULT_OK) {
            String imagePath = ImagePickerUtils.getImagePath(this, data);
            if (imagePath != null) {
                savedImagePath = cacheRemoteImage(imagePath);
            }
        }
    }

    /**
     * The name is a 14-digit yyyyMMddHHmmss stamp followed by the current epoch milliseconds and
     * ".jpg", inside MyApplication.sdkTempPath.
     */
    private String createImagePath() {
        String imgDir = MyApplication.sdkTempPath;
        String timeTxt = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        timeTxt += System.currentTimeMillis();
        return imgDir + File.separator + timeTxt + ".jpg";
    }

    @Override
    public void onChannelChanged(int id) {
        // Each of the four rows or buttons maps to its action; other ids are ignored.
        switch (id) {
            case R.id.lsi_preset_name:
                showNameDialog();
                break;
            case R.id.lsi_preset_img:
                pickImage();
                break;
            case R.id.lsi_preset_link:
                toggleSensorList();
                break;
            case R.id.delete_preset:
                confirmDelete();
                break;
        }
    }

    public void showNameDialog() {
        CommonDialogs.showEditTextDialogDefault(this, FunSDK.TS("preset_name"),
                "", preset.name, 16, new EditTextDialog.EditTextListener() {
                    @Override
                    public void onConfirm(String txt) {
                        // Input that StringUtils.isStringNULL rejects leaves the name unchanged.
                        // Otherwise the name is cut to 16 characters and shown in both the title
                        // and the row, but it is not saved until the title bar's save.
                        if (StringUtils.isStringNULL(txt)) return;
                        String presetName = truncateName(txt);
                        preset.name = presetName;
                        titleBar.setTitleText(preset.name);
                        nameItem.setRightText(preset.name);
                    }
                }, true);
    }

    public void confirmDelete() {
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("make_sure_delet_preset"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by presetId; success comes back through onPresetDeleted.
                        presenter.deletePreset(preset.presetId);
                    }
                }, null);
    }

    /**
     * SDK failures and loading state are not shown by this screen; only onFailed shows a toast.
     */
    @Override
    public void onSdkFailed(Message msg, MsgContent ex, String message) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showLoading(boolean cancelable, String message) {
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast(FunSDK.TS("operator_failed"));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onResultCode(int sensor) {
    }

    @Override
    public void onTourResult(PTZTourBean tour) {
    }

    @Override
    public boolean onPresetUpdated(PresetBean preset) {
        // A null preset returns false and keeps the screen open.
        if (preset == null) return false;
        Intent data = new Intent();
        data.putExtra("UPDATE_PRESET_BEAN", preset);
        setResult(242, data);
        finish();
        return true;
    }

    @Override
    public boolean onPresetDeleted(int presetId) {
        // Ids of 0 or below are rejected without finishing.
        if (presetId <= 0) return false;
        Intent data = new Intent();
        data.putExtra("DELETE_PRESET_ID", presetId);
        setResult(241, data);
        finish();
        return true;
    }

    @Override
    public boolean onSensorListResult(List<SensorDevCfgList> sensors) {
        // A null list leaves the link row untouched, and the method still returns true.
        if (sensors != null) {
            linkItem.setVisibility(View.VISIBLE);
            for (int i = 0; i < sensors.size(); i++) {
                // Checks the first row of each sensor's PtzLink table: column 0 must be "Preset"
                // and column 1 must equal this preset's id. A match copies that sensor's DevID
                // into linkedSensor, and a later match overwrites an earlier one.
                Object[][] tour = sensors.get(i).ConsSensorAlarm.EventHandler.PtzLink;
                if (tour[0][0].equals("Preset") && tour[0][1].equals(preset.presetId)) {
                    preset.linkedSensor = sensors.get(i).DevID;
                }
            }
            final SensorLinkAdapter sensorAdapter = new SensorLinkAdapter(this, preset, sensors);
            sensorAdapter.setOnSensorClickListener(new SensorLinkAdapter.OnSensorClickListener() {
                @Override
                public void onSensorClick(int pos, SensorDevCfgList sensor) {
                    // Tapping the linked sensor clears the link to an empty string, and tapping
                    // any other sensor replaces it, so at most one sensor is linked.
                    if (preset.linkedSensor.equals(sensor.DevID)) {
                        preset.linkedSensor = "";
                    } else {
                        preset.linkedSensor = sensor.DevID;
                    }
                    sensorAdapter.notifyDataSetChanged();
                }
            });
            sensorRecycler.setLayoutManager(new LinearLayoutManager(this));
            sensorRecycler.setAdapter(sensorAdapter);
        }
        return true;
    }

    /**
     * Empty text falls back to the current name, and anything longer than 16 characters keeps only
     * its first 16. Example: a 20-character entry keeps characters 0 to 15.
     */
    private String truncateName(String txt) {
        String name = txt;
        if (TextUtils.isEmpty(name)) {
            name = preset.name;
        }
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }
        return name;
    }
}
