// Stands in for a data class of the device SDK (OPFileBean), written from its callers.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPFileBean {
    @JSONField(name = "Action")
    private String action;
    @JSONField(name = "FileType")
    private int fileType;
    @JSONField(name = "FileSize")
    private int fileSize;
    @JSONField(name = "FileName")
    private String fileName;
    @JSONField(name = "FileNumber")
    private int fileNumber;
    @JSONField(name = "FilePurpose")
    private int filePurpose;
    @JSONField(name = "Channel")
    private int[] channel;
    @JSONField(name = "Parameter")
    private Parameter parameter;

    public OPFileBean() {
        parameter = new Parameter();
    }

    public static class Parameter {
        @JSONField(name = "Channel")
        private int[] channel;
        @JSONField(name = "AudioFormat")
        private AudioFormat audioFormat;

        public Parameter() {
            audioFormat = new AudioFormat();
        }

        public static class AudioFormat {
            @JSONField(name = "BitRate")
            private int bitRate;
            @JSONField(name = "SampleRate")
            private int sampleRate;
            @JSONField(name = "SampleBit")
            private int sampleBit;

            public int getBitRate() {
                return bitRate;
            }

            public void setBitRate(int bitRate) {
                this.bitRate = bitRate;
            }

            public int getSampleRate() {
                return sampleRate;
            }

            public void setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
            }

            public int getSampleBit() {
                return sampleBit;
            }

            public void setSampleBit(int sampleBit) {
                this.sampleBit = sampleBit;
            }
        }

        public int[] getChannel() {
            return channel;
        }

        public void setChannel(int[] channel) {
            this.channel = channel;
        }

        public AudioFormat getAudioFormat() {
            return audioFormat;
        }

        public void setAudioFormat(AudioFormat audioFormat) {
            this.audioFormat = audioFormat;
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public int getFilePurpose() {
        return filePurpose;
    }

    public void setFilePurpose(int filePurpose) {
        this.filePurpose = filePurpose;
    }

    public int[] getChannel() {
        return channel;
    }

    public void setChannel(int[] channel) {
        this.channel = channel;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
