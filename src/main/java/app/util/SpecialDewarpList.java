/*
 * Keeps a list of identifiers excluded from dewarping, saved as a JSON string array in the app's
 * files directory. addIfMatched tests a model and version string against the fixed MODELS prefixes
 * and adds the device identifier on a match. FishEyeFrameCache.getFrame checks contains, so listed
 * identifiers get no frame. filePath is set only by init, which also loads the file.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 特殊型号,版本的不去矫正名单
 */
public class SpecialDewarpList {
	
	public static SpecialDewarpList instance = null;
	public static SpecialDewarpList getInstance(){
		if(instance == null){
			instance = new SpecialDewarpList();
		}
		return instance;
	}
	
	public static class ModelRule {
		public String model;
		public String date;
		
		public ModelRule(String model , String date){
			this.model = model;
			this.date = date;
		}
	}
	
	/**
	 * A model may appear with several version prefixes, and each pair is tried on its own.
	 */
	public static List<ModelRule> MODELS = new ArrayList<>();

	static{
		MODELS.add(new ModelRule("HI3518E_RA50H10L", "2017-02-15"));
		MODELS.add(new ModelRule("HI3518E_RA53H13", "2017-01-03"));
		
		MODELS.add(new ModelRule("HI3518EV200_RC50H20", "2017-03-02"));
		MODELS.add(new ModelRule("HI3518EV200_RC50H20", "2016-12-23"));
		MODELS.add(new ModelRule("HI3518EV200_RC50H20", "2016-11-26"));
		
		MODELS.add(new ModelRule("HI3518E_50H10L", "2016-12-14"));
		MODELS.add(new ModelRule("HI3518E_53H13", "2017-01-12"));
	}
	
	public String filePath = null;
	public List<String> entries = new ArrayList<>(); 
	
	/**
	 * 型号和版本匹配时,将设备加入不矫正名单
	 */
	public void addIfMatched(String model, String sn, String devID){
		if(matches(model, sn)){
			add(devID);
		}
	}
	
	public void init(Context context){
		filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "special_dontdewarp";	
		load();
	}
	
	public boolean contains(String netId){
		return entries.contains(netId);
	}
	
	/**
	 * Both tests are prefix tests: a rule with model "A1" and date "D" matches model "A1_PRO" only
	 * when sn also starts with "D".
	 */
	public boolean matches(String model, String sn){
		//型号和版本前缀都匹配时返回true
		for(ModelRule r : MODELS){
			if(model.startsWith(r.model)){
				if(sn.startsWith(r.date)){
					return true;
				}
			}
		}
		return false;
	}
	
	public final void load(){
		try{
			// A read or parse failure leaves entries as they were; loaded items are appended
			// rather than replacing earlier ones.
			byte[] data = FileUtils2.read(filePath);
			String json = new String(data);
			JSONArray array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				String item = array.getString(i);
				entries.add(item);
			}
		}catch(Exception e){
		}
	}
	
	
	public void add(String netId){
		// Duplicates are skipped without saving, and each new entry rewrites the whole file.
		if(!entries.contains(netId)){
			entries.add(netId);
			save();
		}
	}
	
	public final void save(){
		try{
			JSONArray arr = new JSONArray();
			for(String netid : entries){
				arr.put(netid);
			}
			FileUtils2.write(filePath, arr.toString());
		}catch(Exception e){
		}
	}
	
}
