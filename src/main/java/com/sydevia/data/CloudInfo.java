package com.sydevia.data;

/**
 * The user's cloud disk: size in GB, bytes used, whether alarm files sync to it (is_sync: 2 on,
 * 1 off) and whether the plan has expired.
 */
public class CloudInfo {
    public long memory_size;
    public long memory_size_used;
    public int is_sync;
    public boolean expire;

    public long getMemory_size() {
        return memory_size;
    }

    public long getMemory_size_used() {
        return memory_size_used;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public boolean syncIs() {
        return is_sync == 2;
    }

    public boolean expireIs() {
        return expire;
    }
}
