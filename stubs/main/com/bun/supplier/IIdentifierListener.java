// Stand-in for the MSA OAID SDK's IIdentifierListener: receives the ids once they are ready.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
