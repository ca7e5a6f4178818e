// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions 2): the answer for one permission.
package com.tbruyelle.rxpermissions2;

public final class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied but Android would still show the request (the user did not pick "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
