/*
 * Updates the offline map database when the integer version in its saved settings is below the map
 * version the server reports. A DatabaseInfo built in the constructor from those settings supplies
 * the local, download and remote paths that both phases use. processDownload fetches the file and
 * stores its target location as baseUrl. processUpdate then extracts it, reloads maps through
 * MapHolder, records the new version and removes the compressed file.
 */
package de.brirevik.update.tasks;

import android.content.Context;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.config.Config;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.download.UpdatePListService;
import de.brirevik.data.io.CompressionService;
import de.brirevik.data.io.DatabaseInfo;
import de.brirevik.data.io.DownloadService;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.model.UpdateInformation;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;
import de.brirevik.map.MapHolder;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UpdateMapDatabaseTask extends UpdateTask
{
    private final static String TAG = "UpdateMapDatabaseTask";
    
    public final static String TASK_NAME = "update_map_data_label";
    public static int ID = 2;

    /**
     * Holds -1 when no version has been saved, so any remote version of 0 or more triggers an
     * update.
     */
    private int localVersion;
    private int remoteVersion;

    private final UpdateTaskSettings settings;
    private UpdatePListService plist;
    private DatabaseInfo _mapDatabase;
    private Context context;
    /**
     * Set by install and read by processUpdate. It stays false if extraction or the map reload
     * throws.
     */
    private boolean installed;

    public UpdateMapDatabaseTask(UpdateInformation updateInformation, Context context, UpdateTaskSettings settings)
    {
        this.context = context;
        
        this.settings = settings;
        // A saved version must be a decimal integer string such as "7", or Integer.valueOf throws;
        // a null version maps to -1.
        localVersion = this.settings.version == null ? -1 : Integer.valueOf(this.settings.version);
        remoteVersion = updateInformation.mapVersion;

        // The compression extension and type come from additionalProperties. "databases" and
        // "cachedb/" are passed as fixed folders alongside the settings' file name, baseUrl and
        // remoteUrl.
        _mapDatabase = new DatabaseInfo(this.settings.file, this.settings.file, settings.additionalProperties.get("remoteContentExtension"), settings.additionalProperties.get("remoteContentCompression"), "databases", this.settings.baseUrl, "cachedb/", this.settings.remoteUrl);
        _mapDatabase.print();
    }

    @Override
    public boolean needsUpdate()
    {
        Logs.d(TAG, "needsUpdate() called:");
        Logs.d(getClass().getName(), "myVersion: " + localVersion + " remoteVersion: " + remoteVersion);
        // With a saved "7" and a remote 8 the result is true; equal versions give false.
        return localVersion < remoteVersion;
    }

    @Override
    public long getDownloadSize()
    {
        Logs.d(TAG, "getDownloadSize from ["+_mapDatabase.getRemotePath()+"]");
        long size = OkHttpNetworkService2.instance().getFileSize(_mapDatabase.getRemotePath());
        return size;
    }

    @Override
    public boolean processDownload(IProgressReceiver manager)
    {
        manager.setProgress("string.update_download  " + getTaskName(), 0, true);
        download(manager);
        return true;
    }

    @Override
    public boolean processUpdate(IProgressReceiver manager)
    {
        manager.setProgress("update_save  " + getTaskName(), 0, false);
    	install(manager);
        // A failed install leaves the saved version untouched, so the next needsUpdate call still
        // asks for this update.
        if (!installed) {
            return false;
        }
        
        settings.version = String.valueOf(remoteVersion);
        
        // The new version is stored through Config under the same "update_map" key that download
        // saves to through UpdateDAO.
        Config.instance(context).save("update_map", settings);
        deleteTemporayFiles();

        manager.setProgress("update_save  " + getTaskName(), 100, false);
        return true;
    }

    private void deleteTemporayFiles()
    {
        // Called only after the new version is saved. It removes the compressed download from the
        // local path.
        FileService.getInstance().delete(_mapDatabase.getLocalPath(), _mapDatabase.getCompressedFile());
    }

    private void download(IProgressReceiver manager)
    {
		String newTargetLocation = DownloadService.getInstance().downloadFileWithoutCredentials(_mapDatabase.getLocalPath(), 
				_mapDatabase.getDownloadPath(), manager, _mapDatabase.getRemotePath());
		// The location returned by the download service replaces baseUrl and is persisted at once,
		// before any extraction happens.
		settings.baseUrl = newTargetLocation;
		UpdateDAO.instance(context).save("update_map", settings);
    }

    private void install(IProgressReceiver manager) 
    {
		installed = false;
		try {
			
			// DatabaseInfo picks the compression service for the database file. That service then
			// extracts the downloaded file into the local path's subfolder.
			CompressionService compressionServ = _mapDatabase.getCompressionService(_mapDatabase.getDatabaseFile(), manager);
			Logs.i(TAG, "Compression Service Found [" + compressionServ.getClass().toString() + "].");
			compressionServ.extractInputStream(_mapDatabase.getLocalPath(), _mapDatabase.getSubFolder(), _mapDatabase.getDownloadPath());
			
			// Maps are reloaded synchronously. The install is marked done only after both
			// extraction and this reload have finished.
			MapHolder.uploadAllSync(context.getApplicationContext(), null);
			installed = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "Exception [" + e.getMessage() + "]");
		}
    }

	@Override
	public String getTaskName() {
		return TASK_NAME;
	}
	
	@Override
	public String toString() 
	{
		return this.getClass().getName() + " localVersion:" + localVersion + " remoteVersion:"
				+ remoteVersion;
	}
	
	@Override
	public int getTaskId() {
		return ID;
	}


}
