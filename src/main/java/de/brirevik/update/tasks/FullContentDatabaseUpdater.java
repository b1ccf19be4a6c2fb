/*
 * Installs a whole content database: the archive, named from schema version and language, is
 * downloaded after the database helper is closed, then extracted into the "databases" folder in
 * place of the existing database file, and the temporary files are deleted. Locations and the
 * local file name come from the stored "update_content" settings, whose file template is filled
 * with the app's locale language. executeDownload must precede executeUpdate, which extracts the
 * archive the download left at the download path. A cancel in either phase removes the temporary
 * files and is rethrown.
 */
package de.brirevik.update.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.io.CanceledException;
import de.brirevik.data.io.CompressionService;
import de.brirevik.data.io.DatabaseInfo;
import de.brirevik.data.io.DownloadService;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

/**
 * Downloads and installs a full content database.
 * Used if no differential update is possible.
 *
 */
public class FullContentDatabaseUpdater {

    private static final String TAG = "FullContentDatabaseUpdater";
    private IProgressReceiver progressReceiver;
    private Context context;
    private String language;
    private String appSchemaVersion;
    private DatabaseInfo contentDatabase;

    public FullContentDatabaseUpdater(final IProgressReceiver progressReceiver, String language, final String schemaVersion, final Context context) {
        this.progressReceiver = progressReceiver;
        this.language = language;
        this.appSchemaVersion = schemaVersion;
        this.context = context;
        final UpdateDAO dao = UpdateDAO.instance(context);
        final UpdateTaskSettings settings = dao.getUpdateTaskSettings("update_content");
        // The local file name uses the locale language resource, while the remote name uses the
        // language passed in.
        final String fileName = TextUtils.expandTemplate(settings.file, context.getString(R.string.locale_language)).toString();

        // getFullContentUrlFileName reads language and appSchemaVersion, so those fields must be
        // set before this call.
        this.contentDatabase = new DatabaseInfo(
                fileName, this.getFullContentUrlFileName(),
                settings.additionalProperties.get("remoteContentExtension"),
                settings.additionalProperties.get("remoteContentCompression"),
                "databases",
                settings.baseUrl,
                "cachedb/",
                settings.remoteUrl);
        this.contentDatabase.print();
    }

    /**
     * Returns the size of the content database file download
     *
     * @return
     */
    public long getDownloadSize() {
        final OkHttpNetworkService2 okHttpService = OkHttpNetworkService2.instance();
        // Only queries the server for the remote archive size; the progress receiver is not used
        // here, so it may be null as in ContentDatabaseUpdateTask.getDownloadSize.
        return okHttpService.getFileSize(contentDatabase.getRemotePath());
    }

    /**
     * Closes the current database and downloads the content archive.
     * On cancel the temporary files are removed.
     *
     * @return true if download was successful.
     */
    public boolean executeDownload() {
        try {
            this.progressReceiver.setProgress("update_download  " + getTaskName(), 0, true);
            // Closes the database helper before any file work; save later deletes and replaces the
            // database file.
            this.init();
            this.download();

        } catch (CanceledException cex) {
            deleteTemporayFiles();
            // A new CanceledException is thrown, so the caller still sees the cancel but not the
            // original exception's message.
            throw new CanceledException();
        }
        return true;
    }

    /**
     * Extracts the downloaded archive and removes the temporary files.
     *
     * @return true if the update was successful.
     */
    public boolean executeUpdate() {
        try {

            // Labels here use the localized update_save string, unlike the key strings used in
            // executeDownload.
            this.progressReceiver.setProgress(context.getString(R.string.update_save) + " " + getTaskName(), 0, false);
            this.save();
            deleteTemporayFiles();
            this.progressReceiver.setProgress(context.getString(R.string.update_save) + " " + getTaskName(), 100, false);
        } catch (CanceledException cex) {
            deleteTemporayFiles();
            throw new CanceledException();
        }
        return true;
    }

    /**
     * Closes the database
     */
    private void init() {
        DmagOrmLiteSqliteHelper.instance(context).close();
    }

    /**
     * Downloads archive and stores it in cache db
     *
     * @return
     */
    private String download() {
        return DownloadService.getInstance().downloadFileWithoutCredentials(contentDatabase.getLocalPath(), contentDatabase.getDownloadPath(), progressReceiver, contentDatabase.getRemotePath());
    }

    /**
     * extracts contents of downloaded archive
     */
    private void save() {
        try {
            // The existing database file is deleted before extraction, so if extraction then fails
            // no database file is left at that path.
            FileService.getInstance().delete(this.contentDatabase.getLocalPath(), this.contentDatabase.getDatabaseFile());
            Long start_time = System.currentTimeMillis();
            final CompressionService compress = this.contentDatabase.getCompressionService(this.contentDatabase.getDatabaseFile(), this.progressReceiver);
            Logs.i(TAG, "Compression Service Found [" + compress.getClass().toString() + "].");
            compress.extractInputStream(contentDatabase.getLocalPath(), contentDatabase.getSubFolder(), contentDatabase.getDownloadPath());
            Logs.i(TAG, "Compression Service [" + compress.getClass().toString() + "] took [" + (System.currentTimeMillis() - start_time) + "]ms to complete.");

        } catch (final Exception ex) {
            Logs.e(TAG, "Exception [" + ex.getMessage() + "]");
            throw new FileException(202, "");
        }
    }

    /**
     * removes the temporary database and archive files
     */
    private void deleteTemporayFiles() {
        Long start_time = System.currentTimeMillis();
        // Removes the database file entry and then the compressed archive under the local path,
        // logging the time each delete takes.
        FileService.getInstance().delete(this.contentDatabase.getLocalPath(), this.contentDatabase.getDatabaseFile());
        Long finish_time = System.currentTimeMillis();
        Logs.i(TAG, "Deleting temp file (DB) took [" + (finish_time - start_time) + "]ms");

        start_time = System.currentTimeMillis();
        FileService.getInstance().delete(this.contentDatabase.getLocalPath(), this.contentDatabase.getCompressedFile());
        finish_time = System.currentTimeMillis();
        Logs.i(TAG, "Deleting temp file (compressed) took [" + (finish_time - start_time) + "]ms");
    }

    /**
     * gets names for archive file depending on schema version and language
     *
     * @return
     */
    private String getFullContentUrlFileName() {
        String fileTemplate = "contentdb_schema^1_^2";
        final CharSequence updateFile;
        // A null language is replaced by "de_DE" and kept in the field; with schema "3" and
        // language "de_DE" the name becomes "contentdb_schema3_de_DE".
        if(language == null){
            Logs.w(this, "LOOK INTO FULLCONTENTDATABASEUPDATER! language was null!!");
            language = "de_DE";
        }
        updateFile = TextUtils.expandTemplate(fileTemplate, String.valueOf(appSchemaVersion), language);
        return updateFile.toString();
    }

    private String getTaskName() {
        // Returns the localized label, unlike the resource key that
        // ContentDatabaseUpdateTask.getTaskName returns.
        return context.getString(R.string.update_content_database_label);
    }

}
