/*
 * Single no-argument callback that an implementer receives through onCredentialSaved.
 */
package com.melvelia.advyteam.acc2assoc.utils;

public interface OnCredentialSaved {
    void onCredentialSaved();
}
