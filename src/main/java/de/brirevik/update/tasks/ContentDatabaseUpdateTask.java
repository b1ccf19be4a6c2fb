/*
 * Decides whether the content database needs updating by comparing locally stored meta info with
 * the remote UpdateInformation, then hands the work to FullContentDatabaseUpdater or
 * DiffContentDatabaseUpdater. The constructor reads the local meta info once; if none is stored or
 * it is invalid, a placeholder with version -1 and the configured schema version is used, so a
 * fresh install looks outdated. processDownload and processUpdate each build a new updater and
 * re-evaluate the full-or-diff choice, so the update phase relies on the files the download phase
 * left behind rather than on updater state.
 */
package de.brirevik.update.tasks;

import android.content.Context;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.model.DBMetaInfo;
import de.brirevik.data.model.UpdateInformation;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

/**
 * Implementation of {@link UpdateTask} which is used for downloading and importing content databases or
 * content database differences.
 * Checks via the {@link UpdateInformation} if a database difference is needed or an already installed content
 * database has to be updated completely.
 *
 */
public class ContentDatabaseUpdateTask extends UpdateTask {

    public static final String TASK_NAME = "update_content_database_label";
    private Context context;
    private DBMetaInfo metaInfo;
    private UpdateInformation updateInfo;
    private DiffContentDatabaseUpdater diffContentDatabaseUpdater;
    private FullContentDatabaseUpdater fullContentDatabaseUpdater;
    private final UpdateTaskSettings settings;

    public ContentDatabaseUpdateTask(final UpdateInformation updateInformation, final Context context, final UpdateTaskSettings settings) {
        this.updateInfo = updateInformation;
        this.context = context;
        this.settings = settings;
        // Runs in the constructor so every later method can read metaInfo;
        // getLocalDatabaseMetaInfo never returns null, so the logs below can read its fields.
        metaInfo = getLocalDatabaseMetaInfo();
        Logs.i("META INFO", "[" + metaInfo.mDBName + "]");
        Logs.i("META INFO", "[" + metaInfo.mDBSchemaVersion + "]");
        Logs.i("META INFO", "[" + metaInfo.mDBVersion + "]");
        Logs.i("META INFO", "[" + metaInfo.mLanguage + "]");
    }

    @Override
    public boolean needsUpdate() {
        if ((updateInfo == null) || (metaInfo == null)) {
            return false;
        }
        Logs.d("ContentDatabaseUpdateTask", "needsUpdate()");
        Logs.d(getClass().getName(), "myVersion: " + metaInfo.mDBVersion + " remoteVersion: " + updateInfo.dbVersion
                + " remoteSchemaVersion " + updateInfo.dbSchemaVersion);

        // A schema mismatch (case ignored) or a lower local version means an update; for example
        // local version 5 against remote 7 with equal schemas gives true, and local 7 against
        // remote 7 gives false.
        return !metaInfo.mDBSchemaVersion.equalsIgnoreCase(updateInfo.dbSchemaVersion)
                || metaInfo.mDBVersion < updateInfo.dbVersion;
    }

    @Override
    public boolean processDownload(final IProgressReceiver progressReceiver) {
        boolean downloadSuccess;
        // If the diff turns out to be unavailable, DiffContentDatabaseUpdater itself falls back to
        // a full download, so this branch is not the final choice.
        if (isFullContentDatabaseUpdate()) {
            fullContentDatabaseUpdater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage,
                    updateInfo.dbSchemaVersion, context);
            downloadSuccess = fullContentDatabaseUpdater.executeDownload();
        } else { //differential update possible
            diffContentDatabaseUpdater = new DiffContentDatabaseUpdater(progressReceiver, metaInfo, updateInfo.dbVersion,
                    updateInfo.dbSchemaVersion, context);
            downloadSuccess = diffContentDatabaseUpdater.executeDownload();
        }

        return downloadSuccess;
    }

    @Override
    public boolean processUpdate(final IProgressReceiver progressReceiver) {
        boolean updateSuccess;
        if (isFullContentDatabaseUpdate()) {
            fullContentDatabaseUpdater = new FullContentDatabaseUpdater(progressReceiver, metaInfo.mLanguage,
                    updateInfo.dbSchemaVersion, context);
            updateSuccess = fullContentDatabaseUpdater.executeUpdate();
        } else { //differential update possible
            diffContentDatabaseUpdater = new DiffContentDatabaseUpdater(progressReceiver, metaInfo, updateInfo.dbVersion,
                    updateInfo.dbSchemaVersion, context);
            updateSuccess = diffContentDatabaseUpdater.executeUpdate();
        }

        return updateSuccess;
    }

    /**
     * @return true if the full content database has to be downloaded and imported. False if only the differential update is needed.
     */
    private boolean isFullContentDatabaseUpdate() {
        boolean output = false;
        // Full update when the schema differs or the local version is below the oldest version a
        // diff can start from; with remote version 7 and minimum 5, local 3 gives a full update
        // and local 5 a diff. The placeholder version -1 falls below any minimum of 0 or more.
        if (!metaInfo.mDBSchemaVersion.equalsIgnoreCase(updateInfo.dbSchemaVersion)
                || metaInfo.mDBVersion < updateInfo.dbMinVersion) {
            output = true;
        }
        return output;
    }

    @Override
    public long getDownloadSize() {
        // Builds a throwaway updater with no progress receiver only to ask the server for the size
        // of the file the chosen path would download.
        return isFullContentDatabaseUpdate()
                ? new FullContentDatabaseUpdater(null, metaInfo.mLanguage, updateInfo.dbSchemaVersion, context).getDownloadSize()
                : new DiffContentDatabaseUpdater(null, metaInfo, updateInfo.dbVersion, updateInfo.dbSchemaVersion, context).getDownloadSize();
    }

    /**
     * Reading informations about the already installed content database from database meta information table
     *
     * @return the {@link DBMetaInfo}
     */
    private DBMetaInfo getLocalDatabaseMetaInfo() {
        final DbMetaInfoDAO dao = DbMetaInfoDAO.instance(context);
        DBMetaInfo metaInfo = dao.getDbMetaInfo();

        // without valid stored meta info we create one from the update task settings
        if (metaInfo == null || !metaInfo.isValidDBMetaInfo()) {
            metaInfo = getInitialDatabaseInfo();
        }

        return metaInfo;
    }

    /**
     * Returns initial meta information used when no valid local meta information exists.
     *
     * @return the {@link DBMetaInfo}
     */
    private DBMetaInfo getInitialDatabaseInfo() {
        final DBMetaInfo metaInfo = new DBMetaInfo();
        // -1 makes needsUpdate true for any remote version of 0 or more and sends
        // isFullContentDatabaseUpdate down the full path for any minimum of 0 or more.
        metaInfo.mDBVersion = -1;
        final String databaseSchemaVersion = settings.additionalProperties.get("databaseUpdateSchemaVersion");
        metaInfo.mDBSchemaVersion = databaseSchemaVersion;
        metaInfo.mLanguage = context.getString(R.string.locale_language);
        metaInfo.mDBName = "app";
        return metaInfo;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    /**
     * for logging purpose
     */
    @Override
    public String toString() {
        if (updateInfo == null) {
            return getClass().getName() + " remote update information not available";
        }
        if (metaInfo != null) {
            return getClass().getName() + " localVersion:" + metaInfo.mDBVersion
                    + " remoteVersion:" + updateInfo.dbVersion + " remoteMinVersion:" + updateInfo.dbMinVersion
                    + " needsUpdate:" + this.needsUpdate();
        } else {
            return getClass().getName() + " localVersion: metaInfo not initialized remoteVersion:"
                    + updateInfo.dbVersion + " remoteMinVersion:" + updateInfo.dbMinVersion;
        }
    }

    @Override
    public int getTaskId() {
        return 1;
    }
}
