/*
 * Receives read and total byte counts, a done flag, and messages.
 */
package app.download;

public interface ProgressListener {
     void onMessage(String message);
     public void onProgress(long readLength, long sumLength, boolean done);
}
