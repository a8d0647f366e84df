/*
 * A FileOutputStream that, after each ranged write, hands the running total of bytes written to an
 * AsyncTaskImpl listener, so the download and extraction tasks can publish progress while copying.
 */
package com.elveza.linkface.recog.env;

import com.elveza.linkface.recog.env.impls.AsyncTaskImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProgressFileOutputStream extends FileOutputStream{
    private int bytesWritten = 0;
    private AsyncTaskImpl listener;
    public ProgressFileOutputStream(File file,AsyncTaskImpl listener) throws FileNotFoundException {
        super(file);
        this.listener = listener;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);
        // The count is cumulative: writes of 4096 and then 1000 bytes report 4096 and then 5096.
        bytesWritten += count;
        if (listener != null){
            listener.onProgress(bytesWritten);
        }
    }


}
