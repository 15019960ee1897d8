package app.config;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class IdentifierFetcher implements IIdentifierListener {
    public IdCallback listener;

    public interface IdCallback {
        void onIdsReady(String combinedIds, boolean isSupported);
    }

    public IdentifierFetcher (IdCallback listener) {
        this.listener = listener;
    }

    public boolean initIdentifier(Context context) {
        // This start value is still set if InitSdk throws, and then leads to false.
        int ret = 1008615;

        try {
            ret = MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception ignored) {

        }
        // only result code 1008614 counts as success
        if (ret == 1008612) {
            return false;
        } else if (ret == 1008613) {
            return false;
        } else if (ret == 1008611) {
            return false;
        } else if (ret == 1008614) {
            return true;
        } else if (ret == 1008615) {
            return false;
        }
        return false;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        StringBuilder ids = new StringBuilder();
        if (_supplier != null) {
            ids.append(_supplier.getOAID() == null ? "" : _supplier.getOAID());
            ids.append("|");
            ids.append(_supplier.getVAID() == null ? "" : _supplier.getVAID());
            ids.append("|");
            ids.append(_supplier.getAAID() == null ? "" : _supplier.getAAID());
        }else {
            ids.append("||");
        }
        if (listener != null) {
            listener.onIdsReady(ids.toString(),isSupport);
        }
    }
}
