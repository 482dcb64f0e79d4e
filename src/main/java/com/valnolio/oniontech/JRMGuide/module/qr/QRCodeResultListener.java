/*
 * Receives the scan outcome: true with the decoded text, or false with a rendered frame bitmap.
 */
package com.valnolio.oniontech.JRMGuide.module.qr;

public interface QRCodeResultListener {
    
    public void resultQRActionPerformed(boolean success, Object obj);
}
