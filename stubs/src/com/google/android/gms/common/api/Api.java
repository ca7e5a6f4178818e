// Stand-in for com.google.android.gms.common.api.Api (Play services base): an API a GoogleApiClient is built
// with, named here by the Android system service that provides it.
package com.google.android.gms.common.api;

public final class Api {
    private final String systemService;

    public Api(String systemService) {
        this.systemService = systemService;
    }

    /** A Context.getSystemService name the API needs. */
    public String getSystemService() {
        return systemService;
    }
}
