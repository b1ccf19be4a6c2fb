/*
 * Declares operations for extracting data from a file path or an open stream into a named target
 * file, and for opening asset streams through an Android Context.
 */
package de.brirevik.data.io;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface ICopyDataBase {

	public long extractInputStream(String fileTargetPath, String targetFileName, String filePath) throws IOException, FileNotFoundException;

	public long extractInputStream(String fileTargetPath, String targetFileName, InputStream inputStream) throws IOException, FileNotFoundException;

	public InputStream getInputStreamFromAssets(Context context, String filePath) throws FileException;
}
