// Stand-in for Google Play services' pending result (com.google.android.gms.common.api.PendingResult): the host here answers at once.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {

    public abstract R await();
}
