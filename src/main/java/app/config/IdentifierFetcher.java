/*
 * Fetches device advertising identifiers through MdidSdkHelper and passes them to an IdCallback as
 * a single string. initIdentifier starts the SDK with this object as its listener. The result
 * arrives later through OnSupport, which joins the identifiers and passes on the support flag.
 */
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
        // This preset value stays if InitSdk throws, so an exception leads to false.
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
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null identifier becomes empty text, and a null supplier gives "||", so the string
        // always has two separators. For example, OAID "x" with the others null gives "x||".
        StringBuilder ids = new StringBuilder();
        if (supplier != null) {
            ids.append(supplier.getOAID() == null ? "" : supplier.getOAID());
            ids.append("|");
            ids.append(supplier.getVAID() == null ? "" : supplier.getVAID());
            ids.append("|");
            ids.append(supplier.getAAID() == null ? "" : supplier.getAAID());
        }else {
            ids.append("||");
        }
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onIdsReady(ids.toString(),isSupport);
        }
    }
}
