package com.melvelia.advyteam.acc2assoc.share;

/* Callback notified about the cancellation of an async task
 */
public interface CancelAsynctaskListener {

    void onCancelAsynctaske(boolean isCancel);
}
