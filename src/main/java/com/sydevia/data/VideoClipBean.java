package com.sydevia.data;

import java.util.List;

/**
 * The media server's reply to a batch clip query.
 */
public class VideoClipBean {
    public List<VidBean> vidlist;

    public List<VidBean> getVidlist() {
        return vidlist;
    }
}
