/*
 * Decodes QR codes from camera preview frames, reading only a crop of each frame that matches the
 * on-screen frame. setDecodeData must run first: it sizes the screen frame and scales it into
 * preview coordinates. doEncoder then wraps a frame in a DataSource, binarizes it, asks the ZXing
 * reader for a QR code, and posts a success message with the Result or a failure message with the
 * frame.
 */
package com.valnolio.oniontech.JRMGuide.module.qr.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.valnolio.oniontech.JRMGuide.common.device.camera.CameraFilter;
import com.valnolio.oniontech.JRMGuide.module.qr.QRCodeContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

public class DecodeManager implements QRCodeContext {
    
    private Handler m_Handler;
    private boolean m_bLandscape;
    private Rect m_FrameRect;
    private Rect m_PreviewFrameRect;
    private int[] m_arrCameraResolution;
    private MultiFormatReader m_MultiformatReader;
    
    /**
     * Limits the reader to QR codes, so it tries no other barcode formats.
     */
    public DecodeManager(Handler handler) {
        m_Handler = handler;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

        Vector<BarcodeFormat> barcode = new Vector<BarcodeFormat>();
        barcode.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, barcode);
        m_MultiformatReader = new MultiFormatReader();
        m_MultiformatReader.setHints(hints);
    }
    
    /**
     * Like the other constructor, but the reader also reports candidate points found during
     * detection to callback.
     */
    public DecodeManager(Handler handler, ResultPointCallback callback) {
        m_Handler = handler;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

        Vector<BarcodeFormat> barcode = new Vector<BarcodeFormat>();
        barcode.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, barcode);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        m_MultiformatReader = new MultiFormatReader();
        m_MultiformatReader.setHints(hints);
    }
    
    public void setDecodeData(int[] screenResolution, int[] cameraResolution, boolean bLandscape) {
        m_FrameRect = CameraFilter.getFocusFrameRect(
                DEFAULT_FRAME[0],
                DEFAULT_FRAME[1],
                screenResolution[0], 
                screenResolution[1]);
        // Screen and camera sizes may be given in different orientations; when one is wider than
        // tall and the other is not, the camera sides are swapped so the scaling pairs like with
        // like.
        boolean bSameOrientation =
                (screenResolution[0] > screenResolution[1]) == (cameraResolution[0] > cameraResolution[1]);
        int previewWidth = bSameOrientation ? cameraResolution[0] : cameraResolution[1];
        int previewHeight = bSameOrientation ? cameraResolution[1] : cameraResolution[0];
        // Scales each edge by the ratio of preview size to screen size, with integer division.
        // Example: screen 720x1280 and camera 1920x1080 differ, so the preview is 1080x1920, and a
        // left edge of 183 becomes 183*1080/720 = 274.
        m_PreviewFrameRect = new Rect(
                m_FrameRect.left * previewWidth / screenResolution[0],
                m_FrameRect.top * previewHeight / screenResolution[1],
                m_FrameRect.right * previewWidth / screenResolution[0],
                m_FrameRect.bottom * previewHeight / screenResolution[1]);
        // Kept unswapped, because DataSource takes it as the raw frame's width and height.
        m_arrCameraResolution = cameraResolution;
        m_bLandscape = bLandscape;
    }
    
    public Rect getFrameRect() {
        return m_FrameRect;
    }
    
    public void destroy() {
        
    }
    
    public void doEncoder(byte[] preview) {
        Result result = null;
        
        DataSource frame = new DataSource(
                preview,
                m_arrCameraResolution[0], 
                m_arrCameraResolution[1], 
                m_PreviewFrameRect.left, 
                m_PreviewFrameRect.top, 
                m_PreviewFrameRect.width(), 
                m_PreviewFrameRect.height(), 
                m_bLandscape);

        HybridBinarizer hybri = new HybridBinarizer(frame);
        BinaryBitmap bitmap = new BinaryBitmap(hybri);
        try {
            // A ReaderException means this frame has no readable code; it is caught so that a
            // failure message is still sent.
            result = m_MultiformatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Resets the reader after every attempt, whether it succeeded or not.
            m_MultiformatReader.reset();
        }
        // Continue!
        Message msg;
        // Each call that returns normally sends one message, and only a failure message lets the
        // handler forward the next preview frame.
        if (result != null) {
            msg = m_Handler.obtainMessage(HANDLE_ID_ENCODE_SUCCESS, result);
        }
        else {
            msg = m_Handler.obtainMessage(HANDLE_ID_ENCODE_FAIL, frame);
        }
        msg.sendToTarget();
    }
}
