/*
 * Uploads a short audio buffer to a device through FunSDK's file transfer, one chunk at a time,
 * and can also hand a buffer to an AudioPlayer. Two buffer slots are kept: slot 0 holds file data
 * from loadFile or uploadFile, and slot 1 holds what the SegmentPacer fills. startFileTransfer
 * sends an OPFile JSON header. A successful 5152 result starts sendNextChunk at offset 0, and each
 * successful 5153 result carrying a seq other than -1 sends the next chunk from that offset. The
 * last chunk is sent with seq -1, and its result switches the listener on. Player and status
 * callbacks are posted to the main looper before reaching the listener.
 */
package voice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPFileBean;

import app.base.ErrorHandler;

import app.brivezo.AudioPlayer;
import app.brivezo.SegmentPacer;

import speech.VoiceFileReader;

import app.util.FileUtils2;

import loading.LoadingDialog;

import ui.view.DevicePageView;

import java.io.FileInputStream;
import java.nio.ByteBuffer;

public class AlarmVoiceUploader implements IFunSDKResult,SegmentPacer.PacerListener,AudioPlayer.ProgressListener{

    /**
     * Chunk size for each DevFileDataTransfer call. With the 84 KiB cap (86016 bytes), a full file
     * goes out in three chunks: 32768, 32768 and 20480 bytes.
     */
    private static final int BLOCK_SIZE = 32 * 1024;
    public SegmentPacer pacer;
    public DevicePageView listener;
    public AudioPlayer segmentSender;
    public String deviceSn;
    /**
     * Two slots indexed in parallel with bufferLengths: 0 for loaded file data, 1 for data filled
     * by the pacer.
     */
    public ByteBuffer[] buffers;
    public int[] bufferLengths;
    public int uploadState;
    public int fileNumber;
    /**
     * Set to 0 by reset, 1 by a successful start, and 2 by pause and by every storeBuffer; each
     * change is pushed to listener.showProgress.
     */
    public int transferStatus=0;
    /**
     * Written by startFileTransfer and read by sendNextChunk, both inside synchronized(buffers),
     * so every chunk comes from the slot the header was sent for.
     */
    public int currentIndex;
    public int channel;
    public int funSdkId;
    public VoiceFileReader voiceReader;
    public AlarmVoiceUploader(String deviceSn,int channel,DevicePageView listener) {
        this.listener=listener;
        this.deviceSn = deviceSn;
        this.channel = channel;
        pacer = new SegmentPacer(this, 3);

        // Registers this object as the FunSDK result handler; the returned id is used for every
        // transfer call and routes results to OnFunSDKResult.
        funSdkId= FunSDK.GetId(funSdkId,this);
        this.buffers =new ByteBuffer[2];
        this.bufferLengths =new int[2];
    }



    public void release() {
        if (segmentSender !=null){
            segmentSender.stop();
        }
        if (pacer != null) {
            pacer.stop();
        }
    }

    /**
     * Only slot 1 is emptied, so a file loaded into slot 0 survives a reset.
     */
    public void reset(){
        if (pacer != null) {
            pacer.stop();
        }
        if (segmentSender !=null){
            segmentSender.stop();
        }
        if (buffers[1]!=null){
            buffers [1].clear();
            buffers [1]=null;
            bufferLengths[1]=0;
        }
        transferStatus=0;
        if (listener!=null){
            listener.showProgress(transferStatus);
        }
    }

    public void setFileNumber(int fileNumber){
        this.fileNumber=fileNumber;
    }

    public int getFileNumber(){
        return fileNumber;
    }

    public  void start(){
        // Resetting first stops the pacer and player and empties slot 1 before the pacer fills it
        // again; status only moves to 1 if pacer.start() returns true.
        reset();
        if (pacer.start()) {
            transferStatus=1;
            if (listener!=null){
                listener.showProgress(transferStatus);
            }
        }
    }

    public void pause(){
        pacer.stop();
        transferStatus=2;
        if (listener!=null){
            listener.showProgress(transferStatus);
        }
    }

    public int getTransferStatus(){
        return transferStatus;
    }

    public int getUploadState(){
        return uploadState;
    }


    public boolean isRunning() {
        return pacer.isRunning();
    }

    public void loadFile(String path) {
        long size = FileUtils2.getFileSize(path);
        // Files of size zero or less, or over 84 KiB, are rejected with a toast, and nothing is
        // stored.
        if (size <= 0) {
            Toast.makeText(listener.getContext(), FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            return;
        }

        if (size > 84 * 1024) {
            Toast.makeText(listener.getContext(), FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            return;
        }

        ByteBuffer source = null;
        byte[] buffer = new byte[10 * 32];
        int length = 0;
        try {
            FileInputStream sis = new FileInputStream(path);
            // Data is read in 320-byte pieces into a 1 MiB buffer; the counted length, not the
            // buffer size, is stored with slot 0 after flip().
            source = ByteBuffer.allocate(1024 * 1024);
            int count = sis.read(buffer);
            while (count > 0) {
                length += count;
                source.put(buffer);
                count = sis.read(buffer);
            }
            System.out.println("Length:" + length);
            sis.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        if (source != null) {
            source.flip();
            storeBuffer(0, source, length);
        }
    }

    public void startSending(int index) {
        ByteBuffer buffer = buffers[index];
        int length= bufferLengths[index];
        if (buffer != null) {
            // Only one AudioPlayer is created and reused for later calls until onFinished clears
            // it; it keeps the buffer it was built with, even if another index is passed.
            if (segmentSender == null) {
                segmentSender = new AudioPlayer(buffer, length, this);
            }
            segmentSender.play();
        }
    }

    public ByteBuffer getBuffer(int index){
        return buffers[index];
    }

    public boolean hasBuffer(int index){
        return bufferLengths[index]>0;
    }

    public boolean isSending(int buffer){
        return segmentSender!=null&&segmentSender.isPlaying();
    }

    public void stopSending(int buffer) {
        if (segmentSender != null) {
            segmentSender.stop();
        }
    }

    @Override
    public void onBufferFilled(ByteBuffer buffer, int length) {
        storeBuffer(1,buffer,length);
    }




    /**
     * Each store sets status 2 and notifies the listener, whether the data came from a file or
     * from the pacer.
     */
    public final void storeBuffer(int index, ByteBuffer buffer, int length) {
        this.buffers [index]=buffer;
        this.bufferLengths[index]=length;
        transferStatus=2;
        if (listener!=null){
            listener.showProgress(transferStatus);
        }
    }




    public void startFileTransfer(final int index) {
        synchronized (buffers) {
            currentIndex=index;
            if (buffers[index] != null) {
                // Rewinding makes the chunk reads in sendNextChunk start at the beginning of the
                // slot, even after an earlier upload consumed it.
                buffers[index].rewind();
            }
            int total = bufferLengths[index];
            OPFileBean opFile = new OPFileBean();
            opFile.setFileType(1);
            opFile.setFileSize(total/2);
            opFile.setFileName("customAlarmVoice.pcm");
            opFile.setFileNumber(fileNumber);
            OPFileBean.Parameter.AudioFormat audioFormat=opFile.getParameter().getAudioFormat();
            audioFormat.setBitRate(320);
            audioFormat.setSampleRate(8000);
            audioFormat.setSampleBit(8);


            // When channel is -1, no purpose, action or channel fields are set on the header.
            if (channel != -1) {
                opFile.setFilePurpose(0);
                opFile.setAction("Send");
                opFile.setChannel(new int[]{channel});
                opFile.getParameter().setChannel(new int[]{channel});
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OPFile", opFile);
            FunSDK.DevStartFileTransfer(funSdkId, deviceSn, JSON.toJSONString(jsonObject), 5000, 0);
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5152: {
                // A non-negative arg1 counts as success; the first chunk is sent from offset 0.
                if (msg.arg1 >= 0) {
                    sendNextChunk(0);
                }else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str,false);
                    if (listener != null) {
                        listener.setSwitchState(false);
                    }
                }
                break;
            }
            case 5153: {
                if (msg.arg1 >= 0) {
                    // A seq of -1 marks the reply to the final chunk, so the upload is complete
                    // and the switch is set on; any other seq is the offset for the next chunk.
                    if (msgContent.seq != -1) {
                        sendNextChunk(msgContent.seq);
                    } else {
                        if (listener != null) {
                            listener.setSwitchState(true);
                        }
                    }
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str,false);
                    if (listener != null) {
                        listener.setSwitchState(false);
                    }
                }
                break;
            }
        }
        return 0;
    }



    /**
     * Takes the offset reached so far and sends the next piece: up to BLOCK_SIZE bytes from the
     * buffer's position. For example, with 86016 bytes and position 65536, count becomes 20480 and
     * the offset becomes 86016, so this is the end of the file. It is flagged with 1 and seq -1.
     * Otherwise the new offset is passed as seq.
     */
    public final void sendNextChunk(int nWriteOffset) {
        synchronized (buffers) {
            ByteBuffer buffer = buffers[currentIndex];
            int dataLength = bufferLengths[currentIndex];
            if (buffer == null) {
                if (listener!=null){
                    LoadingDialog.getInstance(listener.getContext()).dismiss();
                    Toast.makeText(listener.getContext(), FunSDK.TS("Upload_F"),Toast.LENGTH_LONG).show();
                    return;
                }
            }
            int count = BLOCK_SIZE;
            if ((buffer.position() + BLOCK_SIZE) > dataLength) {
                count = dataLength - buffer.position();
            }


            byte[] b = new byte[count];
            buffer.get(b, 0, count);


            nWriteOffset += count;
            boolean isEndOfFile = nWriteOffset >= dataLength;
            FunSDK.DevFileDataTransfer(funSdkId, deviceSn, b, isEndOfFile ? 1 : 0, 60000, isEndOfFile ? -1 : nWriteOffset);

        }
    }


    /**
     * The read listener is created once and reused, so later calls keep storing into slot 0
     * through the same callback.
     */
    public void uploadFile(final String filePath,VoiceFileReader.ReadCallback callBack) {
        if (voiceReader==null){
            voiceReader=new VoiceFileReader(new VoiceFileReader.ReadListener() {
                @Override
                public void onRead(int code, byte[] data, int readLength) {
                    if (code<0){
                        // Negative reader codes are forwarded as they are; -1 is reported for
                        // empty data and -2 for data over 84 KiB.
                        listener.updateStatus(false,code);
                        return;
                    }
                    if (readLength <= 0) {
                        listener.updateStatus(false,-1);
                        return;
                    }
                    if (readLength > 84 * 1024) {
                        listener.updateStatus(false,-2);
                        return;
                    }
                    // pad the data up to a multiple of 32 bytes
                    int written = readLength;
                    // Rounds up to the next multiple of 32: a 100-byte read gives 128, and 28 zero
                    // bytes are appended.
                    if (written%32!=0){
                        written=((written/32)+1)*32;
                    }
                    ByteBuffer buffer = ByteBuffer.allocate(written);
                    buffer.put(data);
                    if (written!=readLength){
                        buffer.put(new byte[written-readLength]);
                    }
                    buffer.flip();
                    // The padded capacity is stored as the length, so uploads include the zero
                    // padding.
                    storeBuffer(0,buffer,buffer.capacity());
                    listener.updateStatus(true, 0);
                }
            });
        }
        voiceReader.read(filePath,callBack);
    }

    @Override
    public void onProgress(int time) {
        if (listener!=null){
            // Player callbacks are posted to the main looper so the listener runs on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.showErrorCode(time);
                }
            });
        }
    }

    @Override
    public void onFinished() {
        if (listener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.showLoading();
                }
            });
        }
        // Clearing the player lets the next startSending build a new AudioPlayer for the buffer it
        // is given.
        segmentSender=null;
    }


    @Override
    public void onStatusChanged(int status) {
        // uploadState is set on the calling thread right away; only the listener call is posted to
        // the main looper.
        uploadState=status;
        if (listener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.showMessage(status);
                }
            });
        }
    }
}
