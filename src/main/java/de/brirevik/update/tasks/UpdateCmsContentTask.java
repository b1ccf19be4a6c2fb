/*
 * Keeps the locally stored CMS pages in step with the server by comparing publication dates,
 * downloading an archive into a cache folder, extracting it into external storage and recording
 * the result. A caller checks needsUpdate, then runs processDownload, then processUpdate, because
 * processUpdate reads the archive that processDownload left at cachedb/pages.zip. The local date
 * is read once in the constructor. The settings object loaded there is changed and saved back
 * under the "update_cms" key only after a successful extraction.
 */
package de.brirevik.update.tasks;

import android.content.Context;
import android.net.Uri;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.DownloadService;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.io.TarService;
import de.brirevik.data.io.ZipService;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.staticcontent.CmsContent;
import de.brirevik.data.model.staticcontent.CmsUpdateInformation;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Downloading and unzipping the newest static content. Compares local and remote versions via the lastPublished meta date.
 * If remote is newer than local, the update is performed. Therefore the current local static content is replaced by the contents
 * of the downloaded zip file.
 */
public class UpdateCmsContentTask extends UpdateTask
{
    private static final String TAG = "UpdateCmsContentTask";
    
    public static final String REMOTE_FILENAME = "pages.zip";
    public static final String TASK_NAME = "update_static_content_label";
    public static final int ID = 10;

    public static final String CACHEDB = "cachedb/";

    public static final String SUBFOLDER = "";
    public static final String TARGET_LOCATION = FileService.EXTERNAL;

    /**
     * Loaded from the "update_cms" key and saved back under it. remoteUrl is the download source;
     * version and baseUrl are rewritten after each successful update.
     */
    private final UpdateTaskSettings settings;
    /**
     * Snapshot taken at construction. It is null when no CMS content is stored locally, and
     * needsUpdate treats that as outdated whenever a remote date exists.
     */
    private final Date lastPublishedLocal;
    
    private Context context;
    private CmsUpdateInformation updateInformation;

    public UpdateCmsContentTask(CmsUpdateInformation info, Context context) {
        this.context = context;
        this.updateInformation = info;
        CmsContent cms = UpdateDAO.instance(context).getCmsContent();
        this.lastPublishedLocal = cms == null ? null : cms.lastPublished;
        this.settings = UpdateDAO.instance(context).getUpdateTaskSettings("update_cms");
    }

    @Override
    public boolean needsUpdate()
    {
        // A missing remote date leaves nothing to compare, so no update is offered. With a local
        // date of 1000 ms and a remote one of 2000 ms the result is true; equal dates give false.
        if (updateInformation.lastPublished != null) {
            return lastPublishedLocal == null || lastPublishedLocal.getTime() < updateInformation.lastPublished.getTime();
        } else {
            return false;
        }
    }

    @Override
    public boolean processDownload(IProgressReceiver manager)
    {
        manager.setProgress("update_download  " + getTaskName(), 0, true);

        // Resolves to "cachedb/pages.zip". processUpdate and the extraction helpers build the same
        // path to find the file.
        String cacheDataPath = CACHEDB + getRemoteFilename();

        // The archive is written to the external location under the cache path. The call's result
        // is not checked, so this method returns true whenever the call comes back.
        DownloadService.getInstance().downloadFileWithoutCredentials(TARGET_LOCATION, cacheDataPath, manager, settings.remoteUrl);
        return true;
    }

    @Override
    public boolean processUpdate(IProgressReceiver manager)
    {
        manager.setProgress("update_save  " + getTaskName(), 0, false);

        Long start_time = System.currentTimeMillis();
        String cacheDataPath = CACHEDB + getRemoteFilename();
        
        try {
        	Logs.i(TAG, "Remote File Name:[" + getRemoteFilename() + "]...");
        	// The suffix of the fixed file name picks the extractor: "pages.zip" takes the zip
        	// branch. A ".tar.lzma" name would take the copy-then-untar branch, and any other
        	// suffix ends the update with false.
        	if (getRemoteFilename().endsWith(".zip")) { // Zip Service
	        	Logs.i(TAG,"Zip Service selected...");
	        	runZipExtraction(manager, cacheDataPath);
        	} else if (getRemoteFilename().endsWith(".tar.lzma")) { // TAR + LZMA Service
        		Logs.i(TAG, "TAR+LZMA Service selected...");
        		runTarLzmaExtraction(manager, TARGET_LOCATION);
        	} else {
        		throw new IOException("No decompression function found for file type: ["+ getRemoteFilename() +"].");
        	}
        } catch (FileNotFoundException e) {
        	Logs.e(e.getMessage());
        	return false;
        } catch (IOException e) {
        	Logs.e(e.getMessage());
        	return false;
        }

        Logs.i(TAG, "Extracting static content took [" + (System.currentTimeMillis() - start_time) + "]ms...");

        // Delete Local Cache File
        start_time = System.currentTimeMillis();
        // Runs only after extraction succeeded, so the downloaded archive does not stay in the
        // cache folder.
        FileService.getInstance().delete(TARGET_LOCATION, cacheDataPath);
        Logs.i(TAG, "Deleting CACHE [" + TARGET_LOCATION + "]+[" + cacheDataPath + "] for static content took [" + (System.currentTimeMillis() - start_time) + "]ms...");
        
        // The version is the remote lastPublished date
        settings.version = updateInformation.lastPublished.toString();
        
        // baseUrl is the static content local file path.
        settings.baseUrl = Uri.fromFile(new File(FileService.getInstance(context).getPath(TARGET_LOCATION, SUBFOLDER))).toString();

        // Saving under "update_cms" persists the new version and baseUrl. clearCaches runs after
        // the save so that later reads do not return data cached before the update.
        UpdateDAO dao = UpdateDAO.instance(context);
        dao.save("update_cms", settings);
        dao.clearCaches();
        return true;
    }
    
    /**
     * Streams the cached archive straight into the zip extractor. The extractor writes into the
     * external location at SUBFOLDER, which is the root because SUBFOLDER is empty.
     */
    private void runZipExtraction(IProgressReceiver manager, String cacheDataPath) throws IOException {
    	// Save as extracted ZIP file
        InputStream inputStream = FileService.getInstance().getInputStream(TARGET_LOCATION, cacheDataPath);
        ZipService zipService = new ZipService("", manager);
        zipService.extractInputStream(TARGET_LOCATION, SUBFOLDER, inputStream);        	
    }
    
    private void runTarLzmaExtraction(IProgressReceiver manager, String newTargetLocation) throws IOException 
    {
    	Logs.i(TAG, "Data... newTargetLocation:[" + newTargetLocation + "]"
    			+ " cacheFolder:[" + CACHEDB + "]");
        // With an empty SUBFOLDER this path is just "pages.zip". The archive is copied there, the
        // tar extractor reads the copy, and afterwards both the copy and the same name without
        // ".lzma" are deleted.
        String staticContentNewPath = SUBFOLDER + getRemoteFilename();
        
        InputStream inputStream = FileService.getInstance().getInputStream(newTargetLocation, CACHEDB + getRemoteFilename());

        // Save as TAR.LZMA file
        boolean result = FileService.getInstance().saveFile(newTargetLocation, staticContentNewPath, inputStream, null);
        Logs.i(TAG, "File saving returns ["+ result +"]...");
        
    	// TAR Extraction onto target location, using new file name;
    	TarService tarService = new TarService(getRemoteFilename().replace(".lzma", ""), manager);
    	tarService.extractInputStream(newTargetLocation, SUBFOLDER, staticContentNewPath);
    	
    	// After done, delete temporary files
    	FileService.getInstance().delete(newTargetLocation, staticContentNewPath);
    	FileService.getInstance().delete(newTargetLocation, staticContentNewPath.replace(".lzma", ""));

    }

    @Override
    public long getDownloadSize()
    {
        Logs.d(TAG, "getDownloadSize()");
        // Queries the server for the size of the file at remoteUrl, which is the same URL
        // processDownload fetches.
        return OkHttpNetworkService2.instance().getFileSize(settings.remoteUrl);
    }

    @Override
    public String getTaskName()
    {
        return TASK_NAME;
    }

    @Override
    public int getTaskId()
    {
        return ID;
    }

    public String getRemoteFilename()
    {
        return REMOTE_FILENAME;
    }
}
