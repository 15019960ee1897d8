// Stand-in for the MSA OAID SDK's MdidSdkHelper: InitSdk answers the listener on the main looper with
// random ids made once per process and kept in memory, and returns RESULT_OK (the code the caller
// takes as success).
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int RESULT_OK = 1008614;
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public String getOAID() {
            return OAID;
        }

        @Override
        public String getVAID() {
            return VAID;
        }

        @Override
        public String getAAID() {
            return AAID;
        }
    };

    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, SUPPLIER));
        return RESULT_OK;
    }
}
