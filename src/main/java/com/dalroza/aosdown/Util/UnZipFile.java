package com.dalroza.aosdown.Util;

import android.util.Log;
import android.view.View;

import com.dalroza.aosdown.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.actions.ViewUpdateTask;
import app.device.DeviceHelper;
import app.download.DownloadTask;

/**
 * Extracts a saved ZIP or TAR archive into the comic folder, showing the loading overlay with
 * its percentage meanwhile, then opens the extracted folder in the comic browser. m_extension
 * lists the (upper-case) image extensions the comic viewer shows.
 */
public final class UnZipFile {

    private static UnZipFile instance;

    public MainActivity m_context;

    public final ArrayList<String> m_extension = new ArrayList<>(Arrays.asList("JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP"));

    public static UnZipFile getInstance() {
        if (instance == null) {
            instance = new UnZipFile();
        }
        return instance;
    }

    /**
     * Extracts the ZIP file src into destDir. The last argument is passed by every caller as
     * false and is not used.
     */
    public void unZip(DownloadTask task, String src, String destDir, boolean flag) {
        MainActivity activity = this.m_context;
        // Posted from this thread, so the overlay shows before any progress and before finish hides it.
        activity.runOnUiThread(new ViewUpdateTask(activity, View.VISIBLE, 3));
        File dest = new File(destDir);
        boolean done = false;
        // Names flagged as UTF-8 in the archive are read as UTF-8 whatever the charset given;
        // the others (archives made on Korean Windows) are read as CP949.
        try (ZipFile zip = new ZipFile(new File(src), nameCharset())) {
            // size() counts folder entries too, so the percentage also moves on folders.
            int total = zip.size();
            int count = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries whose names leave dest are skipped but still counted, so count reaches
                // total.
                File out = targetFile(dest, entry.getName());
                if (out != null) {
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // Parents are made first because a ZIP may list a file before its folder
                        // entry, or have no folder entry at all.
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry)) {
                            // -1 copies until the entry's stream ends.
                            copy(in, out, -1);
                        }
                    }
                }
                count++;
                activity.updateTotalCount(String.valueOf(total), count);
            }
            // Set only after every entry was read; any failure leaves it false, and finish then
            // deletes dest.
            done = true;
        } catch (IOException | RuntimeException e) {
            Log.e("UnZipFile", "unZip " + src, e);
        }
        finish(dest, done);
    }

    /**
     * Extracts the TAR file src into destDir. The last argument is passed by every caller as
     * false and is not used.
     */
    public void unTar(DownloadTask task, String src, String destDir, boolean flag) {
        MainActivity activity = this.m_context;
        // Posted from this thread, so the overlay shows before any progress and before finish hides it.
        activity.runOnUiThread(new ViewUpdateTask(activity, View.VISIBLE, 3));
        File dest = new File(destDir);
        boolean done = false;
        try {
            File file = new File(src);
            // A TAR has no index, so a first pass counts the entries for the percentage.
            int total = readTar(file, null, 0);
            // The second pass reads the file from its start again, so both passes count the same
            // entries.
            readTar(file, dest, total);
            done = true;
        } catch (IOException | RuntimeException e) {
            Log.e("UnZipFile", "unTar " + src, e);
        }
        finish(dest, done);
    }

    // Walks the 512-byte TAR records; with dest null it only counts the entries.
    private int readTar(File file, File dest, int total) throws IOException {
        int count = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] header = new byte[512];
            String longName = null;
            while (readBlock(in, header)) {
                // A zero block marks the end of the archive; anything after it is not read.
                if (isZeroBlock(header)) {
                    break;
                }
                // The size field is 12 octal bytes at offset 124: "00000001750" gives 1000 bytes.
                long size = parseOctal(header, 124, 12);
                // Data fills whole 512-byte records: 1000 bytes take 1024 and 0 bytes take 0.
                long padded = (size + 511) / 512 * 512;
                byte type = header[156];
                // GNU long name: the data of this record is the name of the next entry.
                if (type == 'L') {
                    byte[] name = new byte[(int) size];
                    if (!readFully(in, name)) {
                        throw new IOException("truncated tar");
                    }
                    skipFully(in, padded - size);
                    longName = cString(name, 0, name.length);
                    continue;
                }
                // A long name applies only to the next entry and is then dropped.
                String name = longName != null ? longName : entryName(header);
                longName = null;
                File out = dest != null ? targetFile(dest, name) : null;
                // Type '5' is a folder, and a folder entry carries no data to extract.
                if (out != null && type == '5') {
                    out.mkdirs();
                    skipFully(in, padded);
                } else if (out != null && (type == '0' || type == 0 || type == '7')) {
                    out.getParentFile().mkdirs();
                    copy(in, out, size);
                    // copy reads exactly size bytes, so only the padding is left to skip.
                    skipFully(in, padded - size);
                } else {
                    skipFully(in, padded);
                }
                // Counted in both passes, skipped entries included, so the second pass ends at
                // total; long-name records are not counted in either.
                count++;
                if (dest != null) {
                    this.m_context.updateTotalCount(String.valueOf(total), count);
                }
            }
        }
        return count;
    }

    private void finish(File dest, boolean done) {
        MainActivity activity = this.m_context;
        activity.startBackgroundRefresh(View.GONE);
        if (done) {
            String path = dest.toString();
            activity.runOnUiThread(() -> activity.loadComicFolderDefault(path, true));
        } else {
            // A half-extracted folder would be taken for a finished one on the next open.
            deleteRecursive(dest);
            activity.runOnUiThread(() -> {
                DeviceHelper deviceHelper = DeviceHelper.instance;
                if (deviceHelper == null) {
                    deviceHelper = new DeviceHelper();
                    DeviceHelper.instance = deviceHelper;
                }
                deviceHelper.showToast("압축 해제에 실패했습니다.");
            });
        }
    }

    // The file for an archive entry, or null for a name that would land outside dest.
    private static File targetFile(File dest, String name) throws IOException {
        File out = new File(dest, name);
        // The trailing separator keeps a sibling such as "/comic2" from passing as inside
        // "/comic".
        String root = dest.getCanonicalPath() + File.separator;
        // getCanonicalPath resolves ".." and symbolic links, so a name such as "../x" is caught.
        String path = out.getCanonicalPath();
        // The second test lets through an entry that resolves to dest itself, such as "./".
        if (!path.startsWith(root) && !(path + File.separator).equals(root)) {
            return null;
        }
        return out;
    }

    private static Charset nameCharset() {
        for (String name : new String[]{"MS949", "x-windows-949", "EUC-KR"}) {
            try {
                // The first supported name wins; a name the platform rejects as malformed throws
                // IllegalArgumentException and the next one is tried.
                if (Charset.isSupported(name)) {
                    return Charset.forName(name);
                }
            } catch (IllegalArgumentException e) {
            }
        }
        // Used only when none of the names is supported.
        return StandardCharsets.UTF_8;
    }

    // Copies limit bytes (all of in when limit is negative) into out.
    private static void copy(InputStream in, File out, long limit) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            long left = limit;
            // A limit of 0 reads nothing and leaves an empty file.
            while (limit < 0 || left > 0) {
                // The cast is in range because the value is at most the 8192-byte buffer.
                int want = limit < 0 ? buffer.length : (int) Math.min(buffer.length, left);
                int n = in.read(buffer, 0, want);
                // With no limit, end of stream ends the copy; with a limit, it means the archive
                // ended early.
                if (n < 0) {
                    if (limit < 0) {
                        break;
                    }
                    throw new IOException("truncated archive");
                }
                os.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static boolean readBlock(InputStream in, byte[] block) throws IOException {
        return readFully(in, block);
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                // A block cut short by end of stream also counts as the end.
                return false;
            }
            off += n;
        }
        return true;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            // skip may return 0 before the end, so reading one byte tells end of stream from a
            // stall.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new IOException("truncated tar");
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static boolean isZeroBlock(byte[] block) {
        for (byte b : block) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private static long parseOctal(byte[] buf, int off, int len) {
        long value = 0;
        for (int i = off; i < off + len; i++) {
            byte b = buf[i];
            // NUL ends the field; spaces and other non-octal bytes are passed over.
            if (b == 0) {
                break;
            }
            if (b >= '0' && b <= '7') {
                value = value * 8 + (b - '0');
            }
        }
        return value;
    }

    // ustar keeps long paths split into a prefix (offset 345) and the name (offset 0).
    private static String entryName(byte[] header) {
        String name = cString(header, 0, 100);
        // The magic sits at offset 257; its first 5 bytes match in both the POSIX and GNU forms.
        if (cString(header, 257, 5).equals("ustar")) {
            String prefix = cString(header, 345, 155);
            if (!prefix.isEmpty()) {
                return prefix + "/" + name;
            }
        }
        return name;
    }

    private static String cString(byte[] buf, int off, int len) {
        int end = off;
        while (end < off + len && buf[end] != 0) {
            end++;
        }
        // TAR names are always read as UTF-8, unlike ZIP names.
        return new String(buf, off, end - off, StandardCharsets.UTF_8);
    }

    private static void deleteRecursive(File file) {
        // listFiles gives null for a plain file or an unreadable folder; then only the delete
        // below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Runs after the children are gone, because delete fails on a folder that is not empty.
        file.delete();
    }
}
