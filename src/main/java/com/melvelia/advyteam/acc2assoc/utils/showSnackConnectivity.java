package com.melvelia.advyteam.acc2assoc.utils;

/**
 * Told by NetworkChangeReceiver whether the device is online, so the screen shows its
 * connectivity snackbar.
 */
public interface showSnackConnectivity {
    void onShowSnackBar(Boolean connected);
}
