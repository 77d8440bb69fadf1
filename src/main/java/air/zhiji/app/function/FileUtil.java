/*
 * Static helpers for files on the device: creating folders and files, saving a Bitmap as JPEG,
 * deleting single files or whole trees, measuring and formatting sizes, and copying or moving
 * files. Most failures are caught and passed to ErrorReporter.report with a Context kept in a
 * static field. Each constructor overwrites that field, so every call reports with the Context of
 * the most recently built FileUtil. copyFile relies on prepareFile to create its target first, and
 * moveFile delegates the move itself to renameFile.
 */
package air.zhiji.app.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class FileUtil {
    /**
     * Shared by all instances and the static methods, and null until a FileUtil is constructed.
     */
    private static Context context;
    private static final ErrorReporter logger = new ErrorReporter();
    private boolean storageMounted = false;

    public FileUtil(Context context) {
        FileUtil.context = context;
    }

    /**
     * Creates path and any missing parents only while external storage reports the state
     * "mounted"; otherwise nothing is created. The return value is null on every path through the
     * method.
     */
    public final File ensureDirectory(String path) {
        try {
            this.storageMounted = Environment.getExternalStorageState().equals("mounted");
            if (this.storageMounted) {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
        }
        return null;
    }

    /**
     * Appends ".nomedia" directly to path and creates that name as a directory. So "/pics/" gives
     * the folder "/pics/.nomedia", while "/pics" gives "/pics.nomedia".
     */
    public static File createNoMediaDirectory(String path) {
        try {
            File file = new File(String.valueOf(path) + ".nomedia");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
        }
        return null;
    }

    /**
     * Both branches create the file only when it is missing, so mode does not change what happens.
     * The parent folder must already exist, otherwise createNewFile throws and the error is
     * reported.
     */
    public static void createFile(String path, int mode) {
        try {
            File file = new File(path);
            if (mode == 0) {
                if (!file.exists()) {
                    file.createNewFile();
                    return;
                }
                return;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
        }
    }

    // A mode of 0 keeps an existing file; any other mode overwrites it
    public static void saveBitmap(Bitmap bitmap, String path, int quality, int mode) {
        File file = new File(path);
        try {
            // The extension test is a substring match on the lower-cased path. So "a.jpg", "b.PNG"
            // and "c.jpeg.tmp" all pass, and any other path returns without writing.
            if (path.toLowerCase(Locale.getDefault()).indexOf(".jpg") < 0) {
                if (path.toLowerCase(Locale.getDefault()).indexOf(".jpeg") < 0) {
                    if (path.toLowerCase(Locale.getDefault()).indexOf(".png") < 0) {
                        return;
                    }
                }
            }
            // Opening the FileOutputStream truncates an existing file, which is what makes a
            // nonzero mode overwrite. compress encodes JPEG at the given quality, from 0 to 100,
            // and the finally block closes the stream even if compress or flush throws.
            if (mode != 0) {
                createFile(path, mode);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } else if (!file.exists()) {
                createFile(path, mode);
                FileOutputStream fileOutputStream2 = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream2);
                    fileOutputStream2.flush();
                } finally {
                    fileOutputStream2.close();
                }
            }
        } catch (IOException e) {
            logger.report(e.toString().trim(), context);
        }
    }

    /**
     * Returns true only when path names an existing regular file and File.delete succeeds; folders
     * and missing paths give false and are left untouched.
     */
    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                return file.delete();
            }
            return false;
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
            return false;
        }
    }

    /**
     * Recursive calls pass true, so children are always removed and deleteSelf decides only the
     * starting path: deleteRecursive("/cache", false) empties /cache but keeps the folder. A
     * directory is deleted only once it is empty, so one child that cannot be deleted also keeps
     * all of its parents. A null result from listFiles throws and is reported.
     */
    public final void deleteRecursive(String path, boolean deleteSelf) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    for (int i = 0; i < listFiles.length; i++) {
                        deleteRecursive(listFiles[i].getAbsolutePath(), true);
                    }
                }
                if (!deleteSelf) {
                    return;
                }
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            } catch (Exception e) {
                logger.report(e.toString().trim(), context);
            }
        }
    }

    public static Boolean fileExists(String path) {
        Boolean exists = Boolean.valueOf(false);
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    exists = Boolean.valueOf(true);
                } else {
                    exists = Boolean.valueOf(false);
                }
            }
            return exists;
        } catch (Exception e) {
            return exists;
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Returns the byte count of a file, or the total of a folder tree, as a double, and 0 if an
     * exception is thrown. The "#.00" pattern with Locale.US symbols always writes '.' as the
     * decimal point, so Double.valueOf can parse the text. For example, 1536 bytes becomes
     * "1536.00" and then 1536.0.
     */
    public static double getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = readFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Double.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format((double) size)).doubleValue();
    }

    /**
     * Takes the size from FileInputStream.available, which for a local file is its remaining byte
     * count. A missing path is created as a directory by mkdirs and reported as 0 bytes.
     */
    private static long readFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            size = (long) fileInputStream.available();
            fileInputStream.close();
        } else {
            file.mkdirs();
        }
        return size;
    }

    /**
     * Walks the tree depth first, adding readFileSize for each file and recursing into each
     * folder. If listFiles returns null, the exception goes to the caller.
     */
    public static long getDirectorySize(File file) throws Exception {
        long size = 0;
        File[] listFiles = file.listFiles();
        int i = 0;
        while (true) {
            int current = i;
            if (current >= listFiles.length) {
                return size;
            }
            if (listFiles[current].isDirectory()) {
                size += getDirectorySize(listFiles[current]);
            } else {
                size += readFileSize(listFiles[current]);
            }
            i = current + 1;
        }
    }

    /**
     * Chooses the unit by binary thresholds: below 1024 is B, below 1048576 is KB, below
     * 1073741824 is MB, and anything larger is GB. For example, 1536 / 1024 = 1.5 prints "1.50KB",
     * 500 prints "500.00B" and 0 prints "0B". Unlike getFileSize, this format uses the default
     * locale, so the decimal mark may be a comma.
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return size != 0 ? size < 1024 ? String.valueOf(decimalFormat.format((double) size)) + "B" : size < 1048576 ? String.valueOf(decimalFormat.format(((double) size) / 1024.0d)) + "KB" : size < 1073741824 ? String.valueOf(decimalFormat.format(((double) size) / 1048576.0d)) + "MB" : String.valueOf(decimalFormat.format(((double) size) / 1.073741824E9d)) + "GB" : "0B";
    }

    /**
     * Makes the parent folders and the empty file at path when they are missing.
     */
    public static void prepareFile(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
        }
    }

    /**
     * The target comes first, the source second.
     */
    public static void copyFile(String to, String from) {
        // The target is created before the source is opened, so a missing source still leaves an
        // empty target behind. Opening the output truncates any old content, and bytes are copied
        // in 8192-byte chunks until read returns -1.
        try {
            prepareFile(to);
            FileInputStream in = new FileInputStream(from);
            try {
                FileOutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            logger.report(e.toString().trim(), context);
        }
    }

    // The target comes first, as in copyFile; renameFile takes the opposite order.
    public static void moveFile(String to, String from) {
        // Creates the target's parent folders first. A failed move goes unreported, because
        // renameFile discards both the boolean from renameTo and any exception.
        new File(to).getAbsoluteFile().getParentFile().mkdirs();
        renameFile(from, to);
    }

    public static void renameFile(String from, String to) {
        try {
            new File(from).renameTo(new File(to));
        } catch (Exception e) {
        }
    }
}
