/*
 * Callback taking a document address and file name to download.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

public interface OnDownloadTimelineDocument
{
    void onDownloadDocument(String adress, String fileName);
}
