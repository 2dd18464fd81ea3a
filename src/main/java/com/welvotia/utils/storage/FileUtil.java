/*
 * Reads and writes whole text files in UTF-8, and also offers a mounted-storage check and a
 * pass-through to Utils.installPackage. I/O errors are printed and swallowed: a failed write gives
 * the caller no signal, and a failed read returns "".
 */
package com.welvotia.utils.storage;

import android.app.Activity;
import android.os.Environment;

import com.welvotia.platform.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public class FileUtil {

    /**
     * 覆盖写入文件，父目录不存在时创建
     */
    public static void writeInFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Parent folders are created first, because FileOutputStream does not create them.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // append false truncates the file, so it holds only the new content; null content
            // writes an empty file.
            fos = new FileOutputStream(file, false);
            fos.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文件内容，文件不存在或读取失败返回 ""
     */
    public static String readInFile(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, and both return "".
        if (!file.isFile()) {
            return "";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or the file ends. Only the off bytes actually read are decoded.
            while (off < buf.length && (len = fis.read(buf, off, buf.length - off)) != -1) {
                off += len;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 外部存储是否挂载
     */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void installPackage(Activity activity, File file) {
        Utils.installPackage(activity, file);
    }
}
