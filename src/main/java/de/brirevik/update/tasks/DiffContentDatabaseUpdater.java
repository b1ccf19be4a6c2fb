/*
 * Applies a database difference: the archive name is built from the local database name, schema,
 * language, local version and target version; the archive is downloaded, extracted into a cache
 * subfolder, and each extracted .sqlite3 file is applied to the writable database through
 * DiffUpdater before the target version is written to the meta info table and the temporary files
 * are removed. executeDownload must run before executeUpdate, which extracts what the download
 * stored. When the diff is missing on the server (error 104) or its name is malformed, both entry
 * points hand over to FullContentDatabaseUpdater.
 */
package de.brirevik.update.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.download.DiffUpdater;
import de.brirevik.data.io.CompressionService;
import de.brirevik.data.io.DatabaseInfo;
import de.brirevik.data.io.DownloadService;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.model.DBMetaInfo;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Downloads and installs a content database difference.
 * Used by {@link ContentDatabaseUpdateTask}.
 *
 */
public class DiffContentDatabaseUpdater {

    private static final String TAG = "DiffContentDatabaseUpdater";
    private DBMetaInfo metaInfo;
    private IProgressReceiver progressReceiver;
    private Context context;
    private String remoteSchemaVersion;
    private int remoteVersion;
    private DatabaseInfo diffDatabase;
    private final UpdateTaskSettings settings;

    @SuppressWarnings("NULL_DEREFERENCE")
    public DiffContentDatabaseUpdater(final IProgressReceiver progressReceiver, final DBMetaInfo dbMetaInfo,
                                      final int remoteVersion, final String remoteSchemaVersion, final Context context) {
        this.metaInfo = dbMetaInfo;
        this.progressReceiver = progressReceiver;
        this.remoteSchemaVersion = remoteSchemaVersion;
        this.context = context;
        this.remoteVersion = remoteVersion;
        String folderToExtractFiles = "cachedb/_contentdbdiff";
        // Settings must be loaded, and metaInfo and remoteVersion assigned, before diffDatabase is
        // built, because getDiffUpdateFile reads the template from settings and the version values
        // from those fields.
        settings = UpdateDAO.instance(context).getUpdateTaskSettings("update_content");
        diffDatabase = new DatabaseInfo(
                getDiffUpdateFile(),
                getDiffUpdateFile(),
                settings.additionalProperties.get("remoteDiffExtension"),
                settings.additionalProperties.get("remoteDiffCompression"),
                "cachedb/",
                settings.baseUrl,
                folderToExtractFiles,
                settings.additionalProperties.get("databaseUpdateDiffsUrl"));
        diffDatabase.print();
    }

    /**
     * Downloads the diff file. Falls back to a full download if the diff is not available.
     *
     * @return true if download was successful.
     */
    public boolean executeDownload() {
        try {
            this.progressReceiver.setProgress("update_download  " + getTaskName(), 0, true);
            // Runs before the download so that, if the configured storage is unavailable, the
            // download already goes to internal storage.
            this.checkLocation();

            download();

        } catch (NetworkException e) {
            final int errorCode = e.getErrorCode();
            if (errorCode == 104) { //no differential database found on server, full update needed

                Logs.e(TAG, "diff file not found on server");
                // The fallback uses the remote schema passed to the constructor and returns the
                // full download's own result.
                FullContentDatabaseUpdater updater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage, remoteSchemaVersion, context);
                return updater.executeDownload();
            } else {
                // Other network errors propagate to the caller, which turns them into an error
                // broadcast.
                throw e;

            }
        } catch (final IllegalStateException ex) { //wrong formatted diff name, full update needed
            Logs.e(TAG, "diff file corrupt?");
            final FullContentDatabaseUpdater updater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage, remoteSchemaVersion, context);
            return updater.executeDownload();
        }
        return true;
    }

    /**
     * Extracts content of the downloaded difference and apply the changes to the database.
     *
     * @return true if import was successull.
     */
    public boolean executeUpdate() {
        try {
            this.progressReceiver.setProgress("string.update_save  " + getTaskName(), 0, false);
            // save must come first: a FileNotFoundException from extraction becomes error 104 and
            // sends control to the full-update fallback below before any diff is applied.
            save();
            this.progressReceiver.setProgress("update_installing  " + getTaskName(), 100, false);
            insert();
            // Temporary files are removed only after insert returns; an exception while applying a
            // diff propagates past this line.
            deleteTemporayFiles();
        } catch (final NetworkException e) {
            final int errorCode = e.getErrorCode();
            if (errorCode == 104) { //no new diff update

                Logs.e(TAG, "diff file not found on server");
                // Unlike executeDownload, this fallback takes the schema version from the
                // "databaseUpdateSchemaVersion" setting rather than the remote schema passed in;
                // it extracts the full archive the download fallback stored.
                final FullContentDatabaseUpdater updater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage, settings.additionalProperties.get("databaseUpdateSchemaVersion"), context);
                return updater.executeUpdate();
            } else {
                throw e;
            }
        } catch (final IllegalStateException ex) { //wrong formatted diff name, full update needed
            Logs.e(TAG, "diff file corrupt?");
            final FullContentDatabaseUpdater updater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage, settings.additionalProperties.get("databaseUpdateSchemaVersion"), context);
            return updater.executeUpdate();
        }
        return true;
    }

    private void download() {
        // Stores the archive at the download path under the local path, fetched from the remote
        // diffs location, reporting to the same progress receiver.
        DownloadService.getInstance().downloadFileWithoutCredentials(this.diffDatabase.getLocalPath(), this.diffDatabase.getDownloadPath(), this.progressReceiver, this.diffDatabase.getRemotePath());
    }

    /**
     * Returns the size of the content difference file download
     *
     * @return
     */
    public long getDownloadSize() {
        final OkHttpNetworkService2 okHttpService = OkHttpNetworkService2.instance();
        return okHttpService.getFileSize(diffDatabase.getRemotePath());
    }

    /**
     * extracts the downloaded diff file.
     */
    private void save() {
        // A missing archive means the download fell back to the full database (104), which
        // executeUpdate then installs. On other extraction failures the temporary files are
        // removed and a FileException fails the update, so the old version stays.
        try {
            final CompressionService serv = this.diffDatabase.getCompressionService(this.diffDatabase.getDatabaseFile(), this.progressReceiver);
            Logs.i(TAG, "Compression Service Found [" + serv.getClass().toString() + "].");
            serv.extractInputStream(diffDatabase.getLocalPath(), diffDatabase.getCacheFolder(), this.diffDatabase.getDownloadPath());
        } catch (final FileNotFoundException fe) {
            throw new NetworkException(104, fe.getMessage());
        } catch (final IOException ioe) {
            Logs.e(TAG, ioe.getMessage());
            deleteTemporayFiles();
            throw new FileException(202, ioe.getMessage());
        } catch (final Exception ex) {
            Logs.e(TAG, "Exception [" + ex.getMessage() + "]");
            deleteTemporayFiles();
            throw new FileException(202, ex.getMessage());
        }
    }

    /**
     * applies the diffs to the database.
     */
    private void insert() {
        // Diffs are applied before the version is written, so the stored version only moves
        // forward after the loop has finished without throwing.
        processUpdateForEachFile();
        setMetaInfo();
    }

    /**
     * removes the downloaded archive and the extracted diff files
     */
    private void deleteTemporayFiles() {
        // Removes the compressed archive and the whole extraction folder under the local path.
        FileService.getInstance().delete(diffDatabase.getLocalPath(), diffDatabase.getCompressedFile());
        FileService.getInstance().delete(diffDatabase.getLocalPath(), diffDatabase.getCacheFolder());
    }

    /**
     * sets new metainformation of the database (version)
     *
     * @return
     */
    private boolean setMetaInfo() {
        final DbMetaInfoDAO dao = DbMetaInfoDAO.instance(context);
        // Writes remoteVersion as the new local version; the result is true only when exactly one
        // row changed, and insert ignores it.
        final int updated = dao.update(this.remoteVersion);
        boolean result = false;

        if (updated == 1) {
            result = true;
        }
        return result;
    }

    /**
     * searches for .sqlite3 files in the extracted diff
     */
    private void processUpdateForEachFile() {

        final FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                // Only files ending in .sqlite3 are applied; other extracted files are ignored.
                return pathname.getAbsolutePath().endsWith(".sqlite3");
            }

        };
        final String path = FileService.getInstance().getPath(diffDatabase.getLocalPath(), diffDatabase.getCacheFolder());
        final File[] files = FileService.getInstance().getFilesInDirectory(path, filter);
        // A null or empty listing only logs, and insert still records the new version afterwards.
        if (files == null || files.length == 0) {
            Logs.i("Process Update", "No files found at [" + path + "]");
        } else {
            Logs.i("Process Update", "Found [" + files.length + "] files");
            processUpdateForEachFile(files);
        }
    }

    /**
     * calculates progress
     *
     * @param files
     */
    private void processUpdateForEachFile(final File[] files) {
        final int fileCount = files.length;
        // Integer division: with 3 files the step is 33, so progress reads 0, 33, 66; Math.round
        // changes nothing. The caller passes at least one file, so there is no division by zero.
        final int progressStep = Math.round(100 / fileCount);
        int progress = 0;
        int actualFile = 0;
        for (final File file : files) {
            // Progress is reported before each file, so the label counts from 0, e.g. "(0/3)" for
            // the first of three files.
            this.progressReceiver.setProgress("update_save  " + getTaskName() + " (" + actualFile + "/" + fileCount + ")", progress, false);
            final SQLiteDatabase db = DmagOrmLiteSqliteHelper.instance(context).getWritableDatabase();
            final DiffUpdater update = new DiffUpdater(db, this.progressReceiver);
            update.applyDiff(file.getAbsolutePath());
            progress += progressStep;
            actualFile++;
        }
    }

    /**
     * checks if download path is valid
     */
    private void checkLocation() {

        // Check Location
        if (!FileService.getInstance().checkLocationAvailable(diffDatabase.getLocalPath())) {
            // Switches to internal storage and saves that path as baseUrl in the "update_content"
            // settings, which FullContentDatabaseUpdater passes into the same DatabaseInfo slot,
            // so a later full fallback uses the same location.
            diffDatabase.setLocalPath(FileService.INTERNAL);
            settings.baseUrl = diffDatabase.getLocalPath();
            UpdateDAO dao = UpdateDAO.instance(context);
            dao.save("update_content", settings);
        }
    }

    /**
     * calculated name based on schema and db version
     *
     * @return
     */
    private String getDiffUpdateFile() {
        final String fileTemplate = settings.additionalProperties.get("databaseUpdateDiffdbFile");
        // expandTemplate replaces ^1 to ^5 with name, schema, language, local version and target
        // version; a template "^1_^2_^3_^4_^5" with app, 3, de_DE, 5 and 7 gives
        // "app_3_de_DE_5_7".
        final CharSequence updateFile = TextUtils.expandTemplate(fileTemplate, metaInfo.mDBName, String.valueOf(metaInfo.mDBSchemaVersion), metaInfo.mLanguage, String.valueOf(metaInfo.mDBVersion), String.valueOf(this.remoteVersion));
        Logs.i(TAG, "diff update file [" + updateFile.toString() + "]-[" + String.valueOf(remoteVersion) + "]");
        return updateFile.toString();
    }

    private String getTaskName() {
        // Returns the task's label key, not the localized string FullContentDatabaseUpdater uses
        // for its labels.
        return ContentDatabaseUpdateTask.TASK_NAME;
    }
}
