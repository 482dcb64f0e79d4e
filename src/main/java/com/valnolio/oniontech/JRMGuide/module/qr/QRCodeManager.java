/*
 * Ties the camera, the decoder and the handler into one QR scan loop behind a lazily created
 * single instance. The handler calls actionPerformed here, and it routes each action: preview
 * bytes go to the decoder, focus requests go to the camera, and a found code or a timeout stops
 * the handler and goes to the result listener. The expected order is init with a surface, then
 * start with the screen size, restart to scan again after a result, and stop or destory to release
 * the camera.
 */
package com.valnolio.oniontech.JRMGuide.module.qr;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.valnolio.oniontech.JRMGuide.common.device.camera.CameraFilter;
import com.valnolio.oniontech.JRMGuide.common.device.camera.CameraManager;
import com.valnolio.oniontech.JRMGuide.module.qr.decode.DecodeManager;
import com.google.zxing.Result;

import java.io.IOException;

public class QRCodeManager implements QRCodeContext, QRCodeContext.QRCodeActionListener {

    private QRCodeHandler m_MainHandler;
    
    private static QRCodeManager Instance;
    
    private DecodeManager m_Encoder;
    private CameraManager m_CameraMgr;
    
    private QRCodeResultListener m_ResultListener;
    
    private boolean m_OpenFailed = false;
    
    /**
     * All three collaborators post to the same handler, so their messages are processed one at a
     * time on its looper thread.
     */
    private QRCodeManager(){
        m_MainHandler = new QRCodeHandler();
        m_MainHandler.addQRCodeListener(this);
        m_Encoder = new DecodeManager(m_MainHandler);
        m_CameraMgr = new CameraManager(m_MainHandler);
    }
    
    /**
     * Created on the first call; later calls return the same object with its listeners.
     */
    public static QRCodeManager getInstance() {
        if (Instance == null) {
            Instance = new QRCodeManager();
        }
        return Instance;
    }
    
    public void addQRCodeResultListener(QRCodeResultListener listener) {
        this.m_ResultListener = listener;
    }
    
    /**
     * An IOException from opening the camera is printed, and start() does nothing until init succeeds.
     */
    public void init(SurfaceHolder surHolder) {
        try {
            m_CameraMgr.openCamera(surHolder);
            m_OpenFailed = false;
        } catch (IOException e) {
            m_OpenFailed = true;
            e.printStackTrace();
        }
    }
    
    /**
     * width and height are the screen size; the camera returns its preview size, which the decoder
     * needs to map the screen frame into preview coordinates.
     */
    public void start(int width, int height, boolean landscape) {
        if (m_OpenFailed) {
            return;
        }
        // Runs before the camera and the handler start, so the decoder has its crop before the
        // first frame reaches doEncoder.
        m_Encoder.setDecodeData(new int[]{width,height},
                m_CameraMgr.initCameraPreview(width, height, landscape), 
                landscape);
        m_CameraMgr.startCamera();
        m_MainHandler.start();
    }
    
    /**
     * Only resets the handler's gate and timers; it does not touch the camera or the decoder
     * settings.
     */
    public void restart() {
        m_MainHandler.start();
    }
    
    public void stop() {
        m_CameraMgr.closeCamera();
    }
    
    public void destory() {
        m_CameraMgr.destroy();
    }
    
    /**
     * Index 0 is a focus frame bounded by MIN_FRAME and MAX_FRAME for the given size; index 1 is
     * the decoder frame, which is null until start has called setDecodeData.
     */
    public Rect[] getFrameRect(int width, int height) {
        Rect[] rects = new Rect[2];
        rects[0] = CameraFilter.getFocusFrameRect(
                new int[]{width, height},
                MIN_FRAME,
                MAX_FRAME);
        
        rects[1] = m_Encoder.getFrameRect();
        
        return rects;
    }
    
    public Rect getFrameRect() {
        return m_Encoder.getFrameRect();
    }

    /* (non-Javadoc)
     * @see com.valnolio.oniontech.JRMGuide.module.qr.QRCodeContext.QRCodeActionListener#actionPerformed(int, java.lang.Object)
     */
    @Override
    public void actionPerformed(int actid, Object obj) {

        switch(actid)
        {
        case ACTION_AUTO_FOCUS:
            m_CameraMgr.requestAutoFocus();
            break;
            
        case ACTION_ENCODE:
            // obj is the raw preview byte array from a HANDLE_ID_PREVIEW message.
            m_Encoder.doEncoder((byte[])obj);
            break;
            
        case ACTION_FIND_CODE:
            // Stopping the handler first drops any messages still queued, so the listener gets one
            // result per start.
            m_MainHandler.stop();
            Result result = (Result)obj;
            m_ResultListener.resultQRActionPerformed(true, result.getText()); 
            break;

        case ACTION_FIND_FAILE:
            m_MainHandler.stop();
            // obj is the bitmap that the handler rendered from the last failed frame.
            m_ResultListener.resultQRActionPerformed(false, obj);
            break;
        }
    }
}
