/*
 * Package-private record of one download: its url, target file, total and downloaded sizes, state,
 * mode, eTag, three spare attach fields, type and image bytes.
 */
package com.welvotia.platform.download;

public class DownloadRecord {

    int id;
    String name;
    String url;
    String file;
    long totalSize;
    long downloadedSize;
    int state;
    int mode;
    String eTag;

    String attach1;
    String attach2;
    String attach3;

    int type;

    byte[] image;

    /**
     * Prints only the fields up to eTag; the attach fields, type and image are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadRecord [id=").append(id);
        sb.append(", name=").append(name);
        sb.append(", url=").append(url);
        sb.append(", file=").append(file);
        sb.append(", totalSize=").append(totalSize);
        sb.append(", downloadedSize=").append(downloadedSize);
        sb.append(", state=").append(state);
        sb.append(", mode=").append(mode);
        sb.append(", eTag=").append(eTag);

        sb.append("]");
        return sb.toString();
    }
}
