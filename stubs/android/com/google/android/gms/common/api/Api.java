// Stand-in for Google Play services common (com.google.android.gms.common.api.Api): needs Play services on a device.
package com.google.android.gms.common.api;

public final class Api {
}
