// Stand-in for the MSA device-identifier SDK (not served here): the identifiers it hands to a listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
