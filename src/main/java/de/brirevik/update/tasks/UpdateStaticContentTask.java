/*
 * Refreshes the static content files when the integer version saved under "update_appinapp" is
 * below the static content version the server reports. The constructor loads the settings.
 * processDownload puts staticcontent.zip into cachedb/ in external storage. processUpdate, run
 * afterwards, extracts it into staticcontent/ and deletes the archive. It then saves the new
 * version and a file URI for that folder, copies app events from UpdateDAO into AppEventDAO, and
 * clears the update caches.
 */
package de.brirevik.update.tasks;

import android.content.Context;
import android.net.Uri;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.dao.AppEventDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.DownloadService;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.OkHttpNetworkService2;
import de.brirevik.data.io.TarService;
import de.brirevik.data.io.ZipService;
import de.brirevik.data.model.UpdateInformation;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.appinapp.AppEvent;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UpdateStaticContentTask extends UpdateTask
{
    private static final String TAG = "UpdateStaticContentTask";
    
    public static final String STATICCONTENT_REMOTE_FILENAME = "staticcontent.zip";
    public static final String TASK_NAME = "update_static_content_label";
    public static final int ID = 4;

    public static final String CACHEDB = "cachedb/";

    public static final String STATICCONTENT_SUBFOLDER = "staticcontent/";
    public static final String TARGET_LOCATION = FileService.EXTERNAL;

    /**
     * Loaded in the constructor from "update_appinapp". needsUpdate guards against it being null.
     */
    private final UpdateTaskSettings updateSettings;
    private UpdateInformation updateInformation;
    private Context context;

    public UpdateStaticContentTask(UpdateInformation updateInformation, Context context)
    {
    	this.updateInformation = updateInformation;
    	this.context = context;
    	this.updateSettings  = UpdateDAO.instance(context).getUpdateTaskSettings("update_appinapp");
    }

    @Override
    public boolean needsUpdate()
    {
    	Logs.d(TAG, "needsUpdate()");
    	
    	// Without settings or server information no version comparison is possible, so the task
    	// reports that no update is needed.
    	if(updateSettings == null || updateInformation == null){
    		
    		Logs.e(TAG, "Error: updateSettings == null || updateInformation == null)");
    		
    		return false;
    	}
    	
		// -1 stands for no saved version, so a remote version of 0 already triggers an update. A
		// saved "4" against a remote 4 gives false. A non-numeric saved version makes
		// Integer.valueOf throw.
		Integer myVersion = -1;
		if(updateSettings.version != null)
		{
			myVersion = Integer.valueOf(updateSettings.version);
		}
		
		
		int remoteVersion = updateInformation.staticContentVersion;
		Logs.d(getClass().getName(), "myVersion: " + myVersion + " remoteVersion: " + remoteVersion + " needs update:" + (myVersion < remoteVersion));
		return myVersion < remoteVersion;
    }

    @Override
    public boolean processDownload(IProgressReceiver manager)
    {
        manager.setProgress("update_download  " + getTaskName(), 0, true);
        // Resolves to "cachedb/staticcontent.zip", the path processUpdate reads and later deletes.
        String cacheDataPath = CACHEDB + getRemoteFilename();
        // The download result is not checked, so this method returns true whenever the call comes
        // back.
        DownloadService.getInstance().downloadFileWithoutCredentials(TARGET_LOCATION, cacheDataPath, manager, updateSettings.remoteUrl);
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
        	// The suffix of the fixed name decides the extractor, and "staticcontent.zip" takes
        	// the zip branch. A name ending in neither ".zip" nor ".tar.lzma" is turned into an
        	// IOException and the method returns false.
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
        	e.printStackTrace();
        	return false;
        } catch (IOException e) {
        	e.printStackTrace();
        	return false;
        }

        Logs.i(TAG, "Extracting static content took [" + (System.currentTimeMillis() - start_time) + "]ms...");

        // Delete Local Cache File
        start_time = System.currentTimeMillis();
        // Runs only after extraction succeeded.
        FileService.getInstance().delete(TARGET_LOCATION, cacheDataPath);
        Logs.i(TAG, "Deleting CACHE [" + TARGET_LOCATION + "]+[" + cacheDataPath + "] for static content took [" + (System.currentTimeMillis() - start_time) + "]ms...");

        updateSettings.version = String.valueOf(updateInformation.staticContentVersion);
        // Uri.fromFile turns the absolute path of the staticcontent/ folder into a file URI
        // string, and that string is stored as baseUrl.
        updateSettings.baseUrl = Uri.fromFile(new File(FileService.getInstance(context).getPath(TARGET_LOCATION, STATICCONTENT_SUBFOLDER))).toString();
        
        UpdateDAO.instance(context).save("update_appinapp", updateSettings);

        // App events are read through UpdateDAO after the new settings are saved and handed to
        // AppEventDAO. The caches are cleared only after this copy.
        List<AppEvent> events = UpdateDAO.instance(context).getAppEvents();
        AppEventDAO.instance(context).saveAppEvents(events);

        UpdateDAO.instance(context).clearCaches();
        
        return true;
    }

    /**
     * Streams the cached archive straight into the zip extractor, which writes under
     * staticcontent/ in external storage.
     */
    private void runZipExtraction(IProgressReceiver manager, String cacheDataPath) throws IOException {
    	// Save as extracted ZIP file
        InputStream inputStream = FileService.getInstance().getInputStream(TARGET_LOCATION, cacheDataPath);
        ZipService zipService = new ZipService("", manager);
        zipService.extractInputStream(TARGET_LOCATION, STATICCONTENT_SUBFOLDER, inputStream);        	
    }
    
    private void runTarLzmaExtraction(IProgressReceiver manager, String newTargetLocation) throws IOException 
    {
    	Logs.i(TAG, "Data... newTargetLocation:[" + newTargetLocation + "]"
    			+ " cacheFolder:[" + CACHEDB + "]");
        // Gives "staticcontent/staticcontent.zip" as the copy's path. The tar extractor reads that
        // copy, and afterwards both the copy and the same name without ".lzma" are deleted.
        String staticContentNewPath = STATICCONTENT_SUBFOLDER + getRemoteFilename();
        
        InputStream inputStream = FileService.getInstance().getInputStream(newTargetLocation, CACHEDB + getRemoteFilename());

        // Save as TAR.LZMA file
        boolean result = FileService.getInstance().saveFile(newTargetLocation, staticContentNewPath, inputStream, null);
        Logs.i(TAG, "File saving returns ["+ result +"]...");
        
    	// TAR Extraction onto target location, using new file name;
    	TarService tarService = new TarService(getRemoteFilename().replace(".lzma", ""), manager);
    	tarService.extractInputStream(newTargetLocation, STATICCONTENT_SUBFOLDER, staticContentNewPath);
    	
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
        return OkHttpNetworkService2.instance().getFileSize(updateSettings.remoteUrl);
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
    	return STATICCONTENT_REMOTE_FILENAME;
    }
}
