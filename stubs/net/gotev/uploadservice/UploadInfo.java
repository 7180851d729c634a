// Stand-in for android-upload-service 3.x (not served here): the state of one upload.
package net.gotev.uploadservice;

public class UploadInfo {
    public final String uploadId;
    public final long uploadedBytes;
    public final long totalBytes;

    UploadInfo(String uploadId, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }
}
