// Stand-in for the MSA device-identifier SDK (not served here): the listener that receives the identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
