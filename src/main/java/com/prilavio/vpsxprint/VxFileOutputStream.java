/*
 * Extends FileOutputStream with closeStream, which flushes buffered bytes, asks the file system
 * through the descriptor's sync to write them to the device, and then closes; every failure is
 * logged and none is thrown.
 */
package com.prilavio.vpsxprint;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class VxFileOutputStream extends FileOutputStream
{
    public VxFileOutputStream(String filePath) throws FileNotFoundException { super(filePath); }
    public VxFileOutputStream(String filePath, boolean append) throws FileNotFoundException { super(filePath, append); }
    public VxFileOutputStream(File fileToOutputTo) throws FileNotFoundException { super(fileToOutputTo); }
    public VxFileOutputStream(File fileToOutputTo, boolean append) throws FileNotFoundException { super(fileToOutputTo, append); }
    public VxFileOutputStream(FileDescriptor fdObj) { super( fdObj ); }

    public void closeStream()
    {
        try {
            flush();
            getFD().sync();
        }
        catch(Exception e) {
            Message.logException("closeStream", "", e);
        }
        // Close runs in its own try, so a failed flush or sync still releases the descriptor.
        try {
            close();
        }
        catch(Exception e) {
            Message.logException("closeStream", "", e);
        }
    }
}
