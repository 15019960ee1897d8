// Stand-in for the GDT ad SDK's NativeADEventListener: exposure and click of a bound native ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADStatusChanged();

    void onADError(AdError error);

    void onADClicked();
}
