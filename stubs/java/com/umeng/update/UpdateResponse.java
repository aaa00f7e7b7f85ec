// Stand-in for the Umeng update service (outside code): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
    /** True when the server's version is newer than the installed one. */
    public final boolean hasUpdate;
    /** The newest version the server knows. */
    public final String version;

    public UpdateResponse(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
