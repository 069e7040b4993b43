// Stand-in for Google Play services' exception (com.google.android.gms.common.GooglePlayServicesRepairableException): Play services needs repair.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
