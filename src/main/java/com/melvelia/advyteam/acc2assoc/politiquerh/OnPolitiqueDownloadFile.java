/*
 * Callback through which a listener receives a file reference and extension to download.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

public interface OnPolitiqueDownloadFile {

    void onDownloadPolitiqueFile(String fileRef, String fileExtension);
}
