/*
 * Constants shared by the QR scanning classes: message ids the handler receives, action ids it
 * passes to listeners, the failure time before auto-focus, and size pairs for the focus frame,
 * plus the callback that carries an action id with its payload.
 */
package com.valnolio.oniontech.JRMGuide.module.qr;

public interface QRCodeContext {
    
    static final int HANDLE_ID_PREVIEW = 0x00;
    static final int HANDLE_ID_AUTO_FOCUS = 0x01;
    static final int HANDLE_ID_ENCODE_SUCCESS = 0x02;
    static final int HANDLE_ID_ENCODE_FAIL = 0x03;

    static final int ACTION_PREVIEW = 0x00;
    static final int ACTION_ENCODE = 0x01;
    static final int ACTION_AUTO_FOCUS = 0x02;
    static final int ACTION_FIND_CODE = 0x03;
    static final int ACTION_FIND_FAILE = 0x04;
    
    /**
     * Milliseconds of continued decode failures before auto-focus is requested: 5*1000 is 5000.
     */
    static final int AUTO_FOCUS_DELAY = 5*1000;
    
    static final int[] MIN_FRAME = {240,240};
    static final int[] MAX_FRAME = {480,360};
    /**
     * DecodeManager passes these as the first two sizes when it computes the on-screen decode
     * frame.
     */
    static final int[] DEFAULT_FRAME = {354,354};
    
    interface QRCodeActionListener{
        
        /**
         * @param actid action id
         * @param obj 관련 데이타
         */
        public void actionPerformed(int actid, Object obj);
    }
}
