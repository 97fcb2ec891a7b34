/*
 * Writes a directory or a single file into a zip archive. zipPath opens the archive, splits the
 * source into its parent path and bare name, and hands both to addToZip. addToZip writes files
 * directly and recurses into folders, adding an entry for each empty folder.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件夹相关工具
 */
public class ZipUtils {

    /**
     * 递归添加文件、文件夹到压缩文件中
     * @param pathName 父目录全路径
     * @param fileName 需要添加的文件(包含文件夹、文件，其中文件夹是递归的)
     * @param zos   压缩文件输出流
     * @throws Exception
     */
    public static void addToZip(String pathName, String fileName, ZipOutputStream zos) throws Exception {
        if (null == zos) {
            return;
        }

        // pathName is concatenated directly, so it must end with a separator. It only locates the
        // file on disk, and the entry name is this call's fileName.
        File file = new File(pathName + fileName);

        if (file.isFile()) {
            // 文件，直接压缩
            ZipEntry entry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(entry);
                int byteCount = 0;
                byte[] bytes = new byte[4096];
                while ((byteCount = fis.read(bytes)) != -1) {
                    zos.write(bytes, 0, byteCount);
                }
                // 关闭当前zip entry
                zos.closeEntry();
            } finally {
                fis.close();
            }
            return;
        }

        // 文件夹
        String[] childFileList = file.list();
        // 没有子文件和文件夹，是空文件夹
        if (childFileList.length <= 0) {
            // The trailing separator marks the entry as a directory, so an empty folder is kept in
            // the archive.
            ZipEntry entry = new ZipEntry(fileName + File.separator);
            zos.putNextEntry(entry);
            zos.closeEntry();
        }

        // 递归压缩子文件和子文件夹
        for (int i = 0; i < childFileList.length; i++) {
            // Children are located by appending / to the folder path, and each child name becomes
            // the next call's fileName.
            addToZip(pathName + fileName + "/", childFileList[i], zos);
        }
    }

    /**
     * 压缩文件夹路径下所有内容到指定位置
     *
     * @param srcPathName 需要压缩的文件夹路径
     * @param zipFilePathName 压缩后的文件路径(全路径)
     *
     * @throws Exception
     */
    public static void zipPath(String srcPathName, String zipFilePathName) throws Exception {
        // 压缩文件输出流，获取文件输出流
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFilePathName));
        try {
            File file = new File(srcPathName);
            // 递归压缩内容
            addToZip(file.getParent() + File.separator, file.getName(), zipOutputStream);
            // finish writes the archive's central directory; the close in finally runs even when
            // adding fails.
            zipOutputStream.finish();
        } finally {
            zipOutputStream.close();
        }
    }



}
