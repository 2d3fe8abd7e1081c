/*
 * Extracts a zip archive into a directory, reading its bytes from either a path or a stream given
 * at construction. unzip() makes sure the target exists, copies the source into temp.zip there,
 * and opens that copy with zip4j. It then checks that every entry resolves inside the target, and
 * only after that extracts everything. The temporary copy is deleted on both success and failure.
 * The location and "temp.zip" are joined by plain string concatenation, so the location needs a
 * trailing separator for the copy to land inside it.
 */
package com.learn.english.common.unzip;

import com.learn.english.common.EPUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Copies a zip from a file path or a stream into a temporary file under the unzip location, then
 * extracts it there. Errors are not thrown: unzip() returns false when it extracted nothing.
 */
public class FileUnzipper {

    private String mZipFilePath;
    private InputStream mZipInputStream;
    private String mUnzipLocation;
    /**
     * Applied only when zip4j reports the archive as encrypted.
     */
    private static final String ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";

    public FileUnzipper(String zipFilePath, String unzipLocation) {
        this.mZipFilePath = zipFilePath;
        this.mUnzipLocation = unzipLocation;
    }

    public FileUnzipper(InputStream in, String unzipLocation) {
        this.mZipInputStream = in;
        this.mUnzipLocation = unzipLocation;
    }

    /**
     * Appends path to the unzip location; unzip() passes an empty string, so the location itself
     * is created. The mkdirs result is not checked, and a failure shows up later when temp.zip
     * cannot be opened.
     */
    private void createDirIfNotExists(String path) {
        File file = new File(mUnzipLocation + path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The
     * separator-terminated prefix keeps a sibling such as /data/out2/a from passing for base
     * /data/out. One bad entry throws, which unzip() turns into false before anything is
     * extracted.
     */
    private void checkEntriesInsideUnzipLocation(ZipFile zipFile) throws ZipException, IOException {
        File baseDir = new File(mUnzipLocation).getCanonicalFile();
        String basePath = baseDir.getPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        List<?> fileHeaders = zipFile.getFileHeaders();
        // With no header list there is nothing to check, and extraction goes ahead.
        if (fileHeaders == null) {
            return;
        }
        for (Object header : fileHeaders) {
            String entryName = ((FileHeader) header).getFileName();
            String entryPath = new File(baseDir, entryName).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                throw new IOException("Zip entry outside of target directory: " + entryName);
            }
        }
    }

    public boolean unzip() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        final String tempZipPath = mUnzipLocation + "temp.zip";

        try {
            createDirIfNotExists("");
            // The path wins when both sources are set; with neither, nothing is copied and false
            // is returned.
            if (mZipFilePath != null) {
                inputStream = new FileInputStream(mZipFilePath);
            } else if (mZipInputStream != null) {
                inputStream = mZipInputStream;
            }

            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(tempZipPath);
                byte[] buffer = new byte[4096];
                int read;

                while ((read = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }

                // Both streams close before zip4j opens the copy, so it reads the complete file;
                // closing inputStream also closes a stream the caller passed in.
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();

                ZipFile zipFile = new ZipFile(tempZipPath);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(ZIP_PASSWORD);
                }

                checkEntriesInsideUnzipLocation(zipFile);
                zipFile.extractAll(mUnzipLocation);
                return true;
            }
        } catch (FileNotFoundException e) {
            if(EPUtility.isDebugModeOn) {
                EPUtility.printStackTrace(e);
            }
        } catch (IOException e) {
            if(EPUtility.isDebugModeOn) {
                EPUtility.printStackTrace(e);
            }
        } catch (Throwable t) {
            if(EPUtility.isDebugModeOn) {
                EPUtility.printStackTrace(t);
            }
        } finally {
            // Streams left open by a failed copy are closed; closing one twice does nothing.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
            File tempZipFile = new File(tempZipPath);
            if (tempZipFile.exists()) {
                tempZipFile.delete();
            }
        }
        return false;
    }
}
