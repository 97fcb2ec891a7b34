/*
 * Upload progress states, each pairing an integer code from 0 to 3 with a Chinese display label.
 */
package app.common;

public enum UploadState {
    STATE_UPLOAD(0, "上传"),
    STATE_ERROR(1, "上传失败(非帮卖)"),
    STATE_STOP(2, "上传暂停"),
    STATE_FINISH(3, "上传完成");

    public String label;


    public int code;

    UploadState(int code, String label) {
        this.code = code;
        this.label = label;
    }


    public int getCode() {
        return code;
    }

}
