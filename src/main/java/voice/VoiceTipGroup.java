/*
 * Holds a named group of VoiceTipBean entries together with a TipListener; tips stays null until
 * setTips stores the given list as it is.
 */
package voice;

import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

import ui.view.TipListener;

public class VoiceTipGroup {
    public TipListener listener;
    public String name;
    public List<VoiceTipBean> tips;

    public VoiceTipGroup(TipListener listener,String name){
        this.listener=listener;
        this.name=name;
    }

    public List<VoiceTipBean> getTips() {
        return tips;
    }

    public String getName() {
        return name;
    }

    public void setTips(List<VoiceTipBean> tips) {
        this.tips = tips;
    }
}
