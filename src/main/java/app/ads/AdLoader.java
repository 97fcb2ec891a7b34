/*
 * Fetches an advert description for a boot or interstitial slot, saves it as JSON, caches its
 * first media file on disk, and reports a file path to an AdCallback on the main thread. fetchAd
 * chooses the slot's cache locations, replays any saved JSON through handleAdInfo, then asks the
 * server. handleAdInfo checks the display rules and calls loadAdResource, which either reuses the
 * cached file or downloads it through ImageCallback and ImageSaveTask. Fields such as
 * cachedFilePath, cacheDirPrefix, adJsonPath, advertInfo and lastShowTime are shared across these
 * steps, so fetchAd must set the paths before the rest run. requestAd wraps fetchAd with a
 * five-second timeout, and showAdImage draws the result into a view.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.ad.XMAdvertInfo;

import app.appstore.AdvertApi;
import app.util.FeatureFlags;
import app.util.FileUtils2;
import app.util.NetworkUtils;
import app.video.storage.FileStorage;

import common.AppUtils;
import common.PreferenceStore;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;
import rest.RestClient;

import convert.ByteConverter;

public class AdLoader {

	/**
	 * 广告位置
	 *
	 */
	public enum AdPosition {
		//开机广告 & 插屏广告
        BOOT, INTERSTITAL;
	}

	/**
	 * 广告类型
	 */
	public static String bootAdType = "Boot_AD_V2";
	public static String interstitialAdType = "Interstitial_AD_V2";
	
	/**
	 * 资源类型 
	 */
	public enum MediaType2 {
		PIC_JPG, PIC_PNG, PIC_GIF, VID_MP4;
	}
	
	/**
	 * @param result 加载资源结果, 成功 / 失败
	 * @param path 加载成功时的文件路径
	 * @param mediaType 资源类型
	 * @param position 广告位置
	 */
	public interface AdCallback {
		void onResult(boolean result, String path, MediaType2 mediaType, AdPosition position);
	}
	
	public Context context;
	public String appKey;
	public AdvertApi adApi;
	public XMAdvertInfo advertInfo;		//广告及相关信息
	public AdPosition adPosition;
	/**
	 * Non-null while a requestAd timeout is pending; requestAd ignores new calls until
	 * cancelTimeout clears it.
	 */
	public Handler handler;	//计时器
	public Runnable timeoutTask;	//超时任务
	
	public String cachedFilePath;	//缓存下来的广告文件名称
	public String cacheDirPrefix;	//缓存路径前缀
	public String adJsonPath;	//广告信息保存文件路径
	/**
	 * Ad version from the last interstitial info handled; a different version clears the
	 * never-show preference.
	 */
	public String lastVersionCode;	//保存版本号
	/**
	 * Epoch milliseconds of the last permitted show, written into the saved JSON and read back by
	 * canShowAd through getAdDisplayTime.
	 */
	public long lastShowTime;	//上次显示时间

	/**
	 * If building the client fails, adApi stays null, so fetchAd's request throws inside its own
	 * catch, which posts a false result.
	 */
	public AdLoader(@NonNull Context context, AdPosition adPos) {
		this.adPosition = adPos;
		this.context = context;
		appKey = FeatureFlags.getString(context, "APP_KEY");
		try {
			adApi = new RestClient.Builder()
					.baseUrl("https://app.cloudcam.example/")
					.build()
					.create(AdvertApi.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadAdResource(XMAdvertInfo.DataBean.AdvertResourcePosBean ar, AdCallback callback) {
		// A null resource or an empty url returns without posting any result.
		if (ar == null) {
			return;
		}
		String url = ar.getResourceUrl();
		if (StringUtils.isStringNULL(url)) {
			return;
		}
		
		//根据地址及类型生成文件名
		cachedFilePath = cacheDirPrefix + ar.getImgWidth()
                + "_" + ar.getImgHeight() + "_" + ar.getId();
		
		// The extension chosen below is appended to prefix + width_height_id. For example, width
		// 720, height 240, id 5 and a url ending in .png give prefix + "720_240_5.png". A url with
		// none of these four endings gets no extension and is reported as PIC_JPG.
		MediaType2 mt = MediaType2.PIC_JPG;
		if (url.endsWith(".jpg")) {
			cachedFilePath += ".jpg";
			mt = MediaType2.PIC_JPG;
		} else if (url.endsWith(".png")) {
			cachedFilePath += ".png";
			mt = MediaType2.PIC_PNG;
		} else if (url.endsWith(".gif")) {
			cachedFilePath += ".gif";
			mt = MediaType2.PIC_GIF;
		} else if (url.endsWith(".mp4")) {
			cachedFilePath += ".mp4";
			mt = MediaType2.VID_MP4;
		}
		
		//判断文件是否已存在, 不存在就从服务器拉下来
		if (!FileUtils2.exists(cachedFilePath)) {
			//通过url下载文件, 存在且大小不为0才算成功
			downloadFile(mt, url, callback);
		} else {
			//激活回调（异步）
			postCallback(callback, true, cachedFilePath, mt);
		}

	}
	
	/***
	 * 异步激活回调： 注意－会每次都post
	 */
	public final void postCallback(AdCallback callback, final boolean result, final String path, final MediaType2 mediaType) {
		
		// A new main-looper Handler is made per call, so results arrive on the UI thread and every
		// call posts, including repeated ones for the same callback.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				if (callback != null) {
					callback.onResult(result, path, mediaType, adPosition);
				}
			}
		});
	}
	
	public final void downloadFile(MediaType2 mt, String url, AdCallback callback) {
		try {
			AdvertApi downloadApi = new RestClient.Builder()
					.baseUrl("https://app.cloudcam.example/")
					.build()
					.create(AdvertApi.class);

			// The download runs asynchronously, and ImageCallback captures cachedFilePath now,
			// before a later loadAdResource can overwrite the field.
			downloadApi.downloadFile(url).enqueue(createDownloadCallback(mt, callback));
		} catch (Exception e) {
			e.printStackTrace();
			postCallback(callback, false, null, MediaType2.PIC_JPG);
		}
	}

	public final Callback<ResponseBody> createDownloadCallback(MediaType2 mt, @NonNull AdCallback callback) {
		return new ImageCallback(this, callback, mt);
	}

	public final Callback<ResponseBody> createAdInfoCallback(@NonNull AdCallback callback) {
		return new Callback<ResponseBody>() {
			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response != null) {
						final ResponseBody body = response.body();
						// Only HTTP 200 with a JSON body whose "code" is also 200 is accepted. A
						// non-numeric code throws NumberFormatException, which the catch below
						// handles.
						if(response.code() == 200) {
							// The whole body is URL-decoded, then parsed twice: loosely to check
							// "code", then into XMAdvertInfo.
							String responseBody = URLDecoder.decode(body.string(), "UTF-8");
							if(responseBody != null) {
								JSONObject jsonObject = JSON.parseObject(responseBody);
								if(jsonObject != null && jsonObject.containsKey("code")) {
									if(Integer.parseInt(jsonObject.get("code").toString()) == 200) {
										advertInfo = JSON.parseObject(responseBody, XMAdvertInfo.class);
										if (advertInfo != null) {
											//保存广告信息
											advertInfo.setAdDisplayTime(lastShowTime);
											FileUtils2.writeString(adJsonPath, JSON.toJSONString(advertInfo));
											// On true, the resource load has started and will
											// report its own result.
											if (handleAdInfo(advertInfo, callback)) {
												return;
											}
										}
									}
								}
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				// Reached only when the response was not handled successfully, so a false result
				// is posted.
				postCallback(callback, false, null, MediaType2.PIC_JPG);
			}

			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				postCallback(callback, false, null, MediaType2.PIC_JPG);
			}
		};
	}

	/**
	 * Returns an empty string when no info is loaded or its data is missing.
	 */
	public String getTargetUrl() {
		try {
			if (advertInfo != null) {
				return advertInfo.getData().getAdTargetUrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 对外统一入口
	 */
	public void requestAd(int width, int viewH, @NonNull AdCallback callback) {
		try {

			// 先启动超时处理，然后获取图片
			// 开启计时器
			if (handler != null) {
				// A request that is already pending (handler set) makes this call return with no
				// callback at all.
				return;
			}
			handler = new Handler(Looper.getMainLooper());
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					//超时处理
					cancelTimeout();
					postCallback(callback, false, null, MediaType2.PIC_JPG);
				}
			};
			//设置超时时长为5s
			handler.postDelayed(timeoutTask, 5*1000);
			//开始获取广告
			fetchAd(width, viewH, adPosition, callback);
		} catch (Exception e) {
			e.printStackTrace();
			postCallback(callback, false, null, MediaType2.PIC_JPG);
			cancelTimeout();
		}
	}
	
	/**
	 * 分析本地或从网络拉取的广告数据
	 */
	public final boolean handleAdInfo(XMAdvertInfo advertInfo, AdCallback callback) {
		if (advertInfo == null) {
			postCallback(callback, false, null, MediaType2.PIC_JPG);
			return false;
		}
		
		//判断是否需要显示广告
		if (canShowAd() == false) {
			postCallback(callback, false, null, MediaType2.PIC_JPG);
			return false;
		}

		// Only interstitial slots track a version. A changed version re-enables the ad by clearing
		// the never-show preference, and the new version is then remembered.
		if (adPosition == AdPosition.INTERSTITAL) {
			//判断上次是否云广告版本号，如果是与上次版本号不同，恢复显示
			if (!StringUtils.isStringNULL(lastVersionCode)) {
				if (!StringUtils.contrast(lastVersionCode, advertInfo.getData().getAdVersionCode())) {
					setNeverShowCloudAd(false);
				}
			}

			lastVersionCode = advertInfo.getData().getAdVersionCode();
		}

		List<XMAdvertInfo.DataBean.AdvertResourcePosBean> adrs = advertInfo.getData().getAdvertResourcePos();
		if (adrs != null && !adrs.isEmpty()) {
			//只获取第一张广告图片
			XMAdvertInfo.DataBean.AdvertResourcePosBean ar = adrs.get(0);
			loadAdResource(ar, callback);
		} else {
			// Returns false without posting. The info callback then posts false, while the cached
			// pass in fetchAd ignores the return value.
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获取广告停留时长
	 */
	public long getAdDuration() {
		try {
			if (advertInfo != null) {
				// Shown duration from the server data, or 0 when no info or data is available.
				return advertInfo.getData().getTimeLong();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0l;
		}
		
		return 0l;
	}
	/**
	 * @fn 是否需要屏蔽云服务广告
	 * @return true: 屏蔽 false : 不屏蔽
	 */
	public boolean isInterstitialBlocked() {
		if (context == null) {
			return true;
		}

		if (!FeatureFlags.isEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
			return true;
		}

		// A changed app version records the current version, clears the never-show flag and
		// reports not blocked. An unchanged version returns the stored flag.
		try {
			String lastVersion = PreferenceStore.getInstance(context)
					.getString("is_show_cloud_ad_app_version", null);
			String currentVersion = AppUtils.getAppVersion(context);
			if (!StringUtils.contrast(lastVersion, currentVersion)) {
				PreferenceStore.getInstance(context)
						.putString("is_show_cloud_ad_app_version", currentVersion);
				PreferenceStore.getInstance(context)
						.putBoolean("is_never_show_cloud_ad", false);
				return false;
			} else {
				return PreferenceStore.getInstance(context)
						.getBoolean("is_never_show_cloud_ad", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * @fn 是否可以显示广告图片
	 * @return true: 存在可以显示的广告图片 false : 不存在
	 */
	public boolean canShowAd() {
		// Returns false without context or info, when the server disables the ad, or on any
		// exception.
		if (context != null && advertInfo != null) {
			try {
				//首先看是否可以显示
				if (!advertInfo.getData().isAdvertShow()) {
					return false;
				}
				//判断时间间隔
				long timeInterval = advertInfo.getData().getTimeInterval();
				// timeInterval is in seconds and is compared with elapsed milliseconds divided by
				// 1000; 0 or less means no limit. For example, an interval of 60 with the last
				// show 90 s ago gives 90 > 60, so the ad shows and lastShowTime becomes now; a
				// last show 30 s ago gives false.
				if (timeInterval <= 0l) {
					return true;
				} else {
					lastShowTime = advertInfo.getAdDisplayTime();
					long currentTime = System.currentTimeMillis();
					long duration = (currentTime - lastShowTime) / 1000l;
					if (duration > timeInterval) {
						lastShowTime = currentTime;
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * @fn 取消超时处理
	 */
	public void cancelTimeout() {
		try {
			if (handler != null && timeoutTask != null)  {
				handler.removeCallbacks(timeoutTask);
			}
			// Clearing handler lets requestAd start a new request.
			handler = null;
			timeoutTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @fn 设置不再自动显示云广告
	 */
	public void setNeverShowCloudAd(boolean isNeverShow) {
		if (context == null) {
			return;
		}

		try {
			// Without interstitial support, the preference is left untouched.
			if (FeatureFlags.isEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
				PreferenceStore.getInstance(context)
						.putBoolean("is_never_show_cloud_ad", isNeverShow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载广告图片
	 * @param imageView		图片控件，可以是动图或者静态图
     * @param viewContainer	图片父容器
	 * @param viewW		设置宽度
	 * @param viewH		高度，请求时取其十分之一
	 */
    public void showAdImage(final ImageView imageView,
                              final ViewGroup viewContainer,
                              final int viewW,
                              final int viewH) {
        if (context == null || imageView == null || viewContainer == null
                || viewW == 0 || viewH == 0) {
            return;
        }
		//插屏广告请求高度取 viewH 的十分之一
        fetchAd(viewW, viewH / 10, AdPosition.INTERSTITAL, new AdCallback() {
            @Override
            public void onResult(boolean result, String path, MediaType2 mediaType, AdPosition adPos) {
                try {
                    //获取图片缓存path，通过path来读取图片，然后显示在指定位置
                    if (result && !StringUtils.isStringNULL(path)) {
                        //先解码图片，判断是否有效
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The first decode only checks that the file is a readable image.
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            if (StringUtils.isStringNULL(path)) {
                                return;
                            }
                            //设置宽度
							ViewGroup.LayoutParams params = viewContainer.getLayoutParams();
							if (params != null) {
								params.width = viewW;
								// The container height follows the image aspect ratio in integer
								// math: width 1080 and a 720x240 bitmap give 1080*240/720 = 360.
								params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
							}

							viewContainer.setVisibility(View.VISIBLE);
                            // JPG and PNG are decoded again for display, and GIFs go through
                            // GifDrawable. MP4 leaves the container visible with no image set.
                            if (mediaType == MediaType2.PIC_JPG || mediaType == MediaType2.PIC_PNG) {
                                Bitmap bm = BitmapFactory.decodeFile(path);
                                if (bm == null) {
                                    imageView.setImageBitmap(null);
                                } else if (!bm.isRecycled()) {
                                    imageView.setImageBitmap(bm);
                                }
                            } else if (mediaType == MediaType2.PIC_GIF) {
                                imageView.setImageDrawable(new pl.droidsonroids.gif.GifDrawable(path));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * 获取广告：先读取本地缓存，再从服务器请求
	 */
	public void fetchAd(int viewW, int viewH, AdPosition adPos, AdCallback callback) {
		// adPosition and the slot paths below are shared fields read by handleAdInfo,
		// loadAdResource and the callbacks, so they are set before any of those run.
		adPosition = adPos;

		try {

			//判断网络是否ok
			if (!NetworkUtils.isNetworkAvailable(context)) {
				postCallback(callback, false, null, MediaType2.PIC_JPG);
				return;
			}

			//判断是否支持广告 START_UP_AD 包含开机广告，INTERSTITAL_AD包含插屏广告
			if (adPos == AdPosition.BOOT) {
				if (!FeatureFlags.isEnabled(context, "SUPPORT_START_UP_AD")) {
					postCallback(callback, false, null, MediaType2.PIC_JPG);
					return;
				}
			} else if (adPos == AdPosition.INTERSTITAL) {
				if (!FeatureFlags.isEnabled(context, "SUPPORT_INTERSTITIAL_AD")) {
					postCallback(callback, false, null, MediaType2.PIC_JPG);
					return;
				}
			}


			String adType = bootAdType;
			switch (adPos) {
				case BOOT:
					adType = bootAdType;
					cacheDirPrefix = FileStorage.getInstance(context).getBootAdDir();
					adJsonPath = FileStorage.getInstance(context).getBootAdInfoPath();
					break;
				case INTERSTITAL:
					adType = interstitialAdType;
					cacheDirPrefix = FileStorage.getInstance(context).getInterstitialAdDir();
					adJsonPath = FileStorage.getInstance(context).getInterstitialAdInfoPath();
					break;
			}

			//先获取本地缓存广告
			try {
				// A saved JSON is replayed first, so the callback may get one result from the
				// cache and another from the server response. A broken cache file is only logged.
				if (FileUtils2.exists(adJsonPath)) {
					byte[] fileData = FileUtils2.readBytes(adJsonPath);
					//保存广告信息
					if (fileData != null) {
						advertInfo = JSON.parseObject(ByteConverter.bytesToString(fileData), XMAdvertInfo.class);
						//显示广告图片
						handleAdInfo(advertInfo, callback);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			//本地广告显示完毕后再刷新请求
			adApi.getAdvertInfo(appKey, adType, String.valueOf(viewW), String.valueOf(viewH)).enqueue(createAdInfoCallback(callback));
		} catch (Exception e) {
			e.printStackTrace();
			postCallback(callback, false, null, MediaType2.PIC_JPG);
		}
	}
	
}
