/*
 * Keeps fisheye frame data per serial number in a map and mirrors the map to a JSON file stamped
 * with the app version. init records the path and version and loads on a background thread.
 * putFrame saves each change on a new thread, while removeFrame saves on the caller's thread.
 * load, save and all map writes lock the frames map, but getFrame reads without the lock and
 * returns null for serial numbers listed in SpecialDewarpList.
 */
package app.util;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 鱼眼帧数据缓存(文件保存,APP保存各设备版本,作为缓存数据)
 */
public class FishEyeFrameCache {
	
	public static FishEyeFrameCache instance = null;
	public static FishEyeFrameCache getInstance(){
		if(instance == null){
			instance = new FishEyeFrameCache();
		}
		return instance;
	}
	
	public String filePath = null;
	public String appVersion = null;
	public Map<String, SDK_FishEyeFrame> frames = new HashMap<>();
	
	/**
	 * 删除缓存的SDK_FishEyeFrame并保存
	 */
	public void removeFrame(String sn){
		synchronized(frames){
			this.frames.remove(sn);
		}
		save();
	}
	
	/**
	 * 获取缓存的SDK_FishEyeFrame,SN无效或在不矫正名单中会返回NULL
	 */
	public SDK_FishEyeFrame getFrame(String sn){
		if(sn == null){
			return null;
		}
		
		if(SpecialDewarpList.getInstance().contains(sn)){
			return null;
		}
		
		return frames.get(sn);
	}
	
	/**
	 * 初始化FishEyeFrameCache,在后台线程读取缓存文件
	 */
	public void init(String filePath, String version){
		this.filePath = filePath;
		this.appVersion = version;
		// Loading runs asynchronously, so getFrame can return null for a cached serial number
		// until the thread finishes.
		new Thread(){

			@Override
			public void run() {
				load();
			}
			
		}.start();
	}
	
	/**
	 * 从文件读取缓存,APP版本不一致时忽略
	 */
	public final void load(){
		synchronized(frames){
			try{
				FileUtils2 fu = new FileUtils2();
				byte[] data = fu.read(filePath);
				String json = new String(data);
				JSONObject obj = new JSONObject(json);
				// A file from another app version is ignored, and a read or parse failure is
				// printed and dropped. Loaded entries are added on top of frames, which is never
				// cleared here.
				if(!obj.getString("appver").equals(appVersion)){
					return;
				}
				JSONArray arr = obj.getJSONArray("frames");
				for(int i = 0; i < arr.length(); i++){
					JSONObject o = arr.getJSONObject(i);
					String sn = o.optString("sn");
					SDK_FishEyeFrame frame = jsonToFrame(o);
					// optString gives "" for a missing sn, so the length check skips it; entries
					// whose type jsonToFrame cannot read are skipped the same way.
					if(sn != null && sn.length() > 0){
						if(frame != null){
							frames.put(sn, frame);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将缓存写入文件
	 */
	public final void save(){
		synchronized(frames){
			try{
				Set<String> keys = frames.keySet();
				JSONArray arr = new JSONArray();
				// Iterating under the lock keeps putFrame and removeFrame from changing the map
				// mid-loop; each save rewrites the whole file.
				for(String key : keys){
					SDK_FishEyeFrame frame = frames.get(key);
					JSONObject json = frameToJson(key, frame);
					if(json != null){
						arr.put(json);
					}
				}
				
				JSONObject obj = new JSONObject();
				obj.put("appver", appVersion);
				obj.put("frames", arr);
				FileUtils2 fu = new FileUtils2();
				fu.write(filePath, obj.toString());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 数据有变化时更新缓存,并在后台线程保存
	 */
	public void putFrame(String sn, SDK_FishEyeFrame frame){
		SDK_FishEyeFrame temp = getFrame(sn);
		// Because getFrame hides listed serial numbers, their frames count as changed and are
		// stored and saved on every call.
		if(temp == null || !temp.equals(frame)){
			synchronized(frames){
				frames.put(sn, frame);
			}
			new Thread(){

				@Override
				public void run() {
					save();
				}
				
			}.start();
		}
	}
	
	/**
	 * Type 1 stores the hardware frame's one scene byte, and type 2 stores the software frame's
	 * nine fields. A frame of neither subtype, or null, yields only the sn key, so jsonToFrame
	 * fails on the missing type and the entry is written but skipped on load.
	 */
	public final JSONObject frameToJson(String sn, SDK_FishEyeFrame frame){
		try{
			JSONObject obj = new JSONObject();
			obj.put("sn", sn);
			if(frame instanceof SDK_FishEyeFrameSW){
				SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW)frame;
				obj.put("type", 2);
				obj.put("st_0_version", sw.st_0_version);
				obj.put("st_1_lensType", sw.st_1_lensType);
				obj.put("st_2_centerOffsetX", sw.st_2_centerOffsetX);
				obj.put("st_3_centerOffsetY", sw.st_3_centerOffsetY);
				obj.put("st_4_radius", sw.st_4_radius);
				obj.put("st_5_imageWidth", sw.st_5_imageWidth);
				obj.put("st_6_imageHeight", sw.st_6_imageHeight);
				obj.put("st_7_viewAngle", sw.st_7_viewAngle);
				obj.put("st_8_viewMode", sw.st_8_viewMode);
			}else if(frame instanceof SDK_FishEyeFrameHW){
				SDK_FishEyeFrameHW hw = (SDK_FishEyeFrameHW)frame;
				obj.put("type", 1);
				obj.put("st_0_secene", hw.st_0_secene);
			}
			return obj;
		}catch(Exception e){
		}
		return null;
	}
	
	public final SDK_FishEyeFrame jsonToFrame(JSONObject obj){
		try{
			int type = obj.getInt("type");
			if(type == 1){
				SDK_FishEyeFrameHW frame = new SDK_FishEyeFrameHW();
				// The casts keep only the low 8 or 16 bits, so 300 becomes the byte 44. Values
				// written from these same byte and short fields fit, so the round trip is exact.
				frame.st_0_secene = (byte)obj.getInt("st_0_secene");
				return frame;
			}
			
			if(type == 2){
				SDK_FishEyeFrameSW frame = new SDK_FishEyeFrameSW();
				frame.st_0_version = (byte)obj.getInt("st_0_version");
				frame.st_1_lensType = (byte)obj.getInt("st_1_lensType");
				frame.st_2_centerOffsetX = (short)obj.getInt("st_2_centerOffsetX");
				frame.st_3_centerOffsetY = (short)obj.getInt("st_3_centerOffsetY");
				frame.st_4_radius = (short)obj.getInt("st_4_radius");
				frame.st_5_imageWidth = (short)obj.getInt("st_5_imageWidth");
				frame.st_6_imageHeight = (short)obj.getInt("st_6_imageHeight");
				frame.st_7_viewAngle = (byte)obj.getInt("st_7_viewAngle");
				frame.st_8_viewMode = (byte)obj.getInt("st_8_viewMode");
				return frame;
			}
		}catch(Exception e){
			
		}
		return null;
	}
	
}
