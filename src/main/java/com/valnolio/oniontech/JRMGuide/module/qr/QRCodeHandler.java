/*
 * Runs the scan loop as a state machine on the handler's thread. Preview frames, decode results
 * and auto-focus notices arrive as messages, and each becomes an action for the one registered
 * listener. A preview frame is forwarded only while no decode is pending, so only one decode is in
 * flight at a time. Failed decodes drive two timers: one requests auto-focus after five seconds,
 * the other ends the scan after twenty seconds. The listener must be set, and start() called,
 * before messages are handled; before start() or after stop(), every message is dropped.
 */
package com.valnolio.oniontech.JRMGuide.module.qr;

import android.os.Handler;
import android.os.Message;

import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.module.qr.decode.DataSource;

public class QRCodeHandler extends Handler implements QRCodeContext{

    private static final String TAG = QRCodeHandler.class.getSimpleName();
    
    private QRCodeActionListener m_QRCodeAction;
    private boolean bRun;
    /**
     * Gate for forwarding preview frames: true means the decoder is idle.
     */
    private boolean bpreview;
    
    /**
     * -1 means not timing; set to the clock time at the first failure after a reset.
     */
    private long m_lPreViewCurrentTime;
    private long m_lFailCurrentTime;
    
    public void addQRCodeListener(QRCodeActionListener listener){
        this.m_QRCodeAction = listener;
    }
    
    public void init() {
        m_lPreViewCurrentTime = -1;
    }
    
    public void start() {
        bRun = true;
        bpreview = true;
        m_lFailCurrentTime = -1;
        m_lPreViewCurrentTime = -1;
    }
    
    public void stop() {
        bRun = false;
        m_lFailCurrentTime = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        if (bRun) {
            LOG.Log_DEV(TAG, "handlerMessagge id : " + msg.what);
            switch (msg.what) {
            case HANDLE_ID_PREVIEW:
                // Cleared here and set again only after a failed decode, so frames that arrive
                // during a decode are dropped. After a success it stays false until start().
                if (bpreview) {
                    bpreview = false;
                    this.m_QRCodeAction.actionPerformed(ACTION_ENCODE, msg.obj);
                }
                break;
                
            case HANDLE_ID_AUTO_FOCUS:
                // Auto-focus finished: the next failure starts a new five-second count.
                init();
                break;
                
            case HANDLE_ID_ENCODE_SUCCESS:
                this.m_QRCodeAction.actionPerformed(ACTION_FIND_CODE, msg.obj);
                break;
                
            case HANDLE_ID_ENCODE_FAIL:
                // Once 5000 ms have passed since this stamp, each further failure requests focus
                // again until a HANDLE_ID_AUTO_FOCUS message resets it.
                if (m_lPreViewCurrentTime < 0) {
                    m_lPreViewCurrentTime = System.currentTimeMillis();
                }
                if (m_lFailCurrentTime < 0) {
                    m_lFailCurrentTime = System.currentTimeMillis();
                }
                
                if (System.currentTimeMillis() - m_lPreViewCurrentTime >= AUTO_FOCUS_DELAY) {
                    m_QRCodeAction.actionPerformed(ACTION_AUTO_FOCUS, null);
                }
                
                // Example: first failure at t=0, a failure at t=20000 hits the limit. stop()
                // blocks further handling before the listener gets the bitmap rendered from this
                // frame.
                if (System.currentTimeMillis() - m_lFailCurrentTime >= 1000 * 20) {
                    stop();
                    DataSource frame = (DataSource)msg.obj;
                    m_QRCodeAction.actionPerformed(ACTION_FIND_FAILE, frame.renderCroppedGreyscaleBitmap()); 
                }
                // Reopens the gate so the next preview frame is decoded.
                bpreview = true;
                break;
            }
        }
    }
}
