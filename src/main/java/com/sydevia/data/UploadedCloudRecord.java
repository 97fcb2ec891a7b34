package com.sydevia.data;

/**
 * A file on the cloud disk: its id (the paging marker) and code.
 */
public class UploadedCloudRecord {
    public Long file_id;
    public String file_code;
    public String download_url;

    public Long getFile_id() {
        return file_id;
    }

    public String getFile_code() {
        return file_code;
    }

    public String getDownload_url() {
        return download_url;
    }
}
