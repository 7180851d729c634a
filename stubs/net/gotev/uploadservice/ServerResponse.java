// Stand-in for android-upload-service 3.x (not served here): the server's reply to an upload.
package net.gotev.uploadservice;

public class ServerResponse {
    public final int code;
    public final byte[] body;

    ServerResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
