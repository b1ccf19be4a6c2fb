package de.brirevik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.brirevik.AppHost;
import de.brirevik.MainActivity;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Before
	public void fresh() throws Exception {
		UpdateHost.freshProcess();
	}

	/** The start screen's check finds release 2 on the stand-in, sums the sizes and shows the banner. */
	@Test
	public void startScreenCheckFindsUpdate() throws Exception {
		UpdateServer server = UpdateHost.server();
		try {
			Intent start = AppHost.launch();
			UpdateHost.device();
			MainActivity main = AppHost.startMain(start, null).get();
			UpdateHost.idleUntil(() -> UpdateDAO.instance(main).getUpdateConfig().lastUpdateCheck != null, 60000);
			UpdateConfig config = UpdateDAO.instance(main).getUpdateConfig();
			assertTrue(config.updateAvailable);
			assertEquals(new File(server.root, "content/diffs/app_schema1_en_1-2.zip").length(),
					(long) config.updateInformation.get("update_content_database_label"));
			assertEquals(new File(server.root, "map/mapdata.lzma").length(), (long) config.updateInformation.get("update_map_data_label"));
			assertEquals(4, config.updateInformation.size());
			List<String> texts = new ArrayList<>();
			AppHost.idle(500);
			AppHost.collectTexts(main.getWindow().getDecorView(), texts);
			assertTrue(texts.toString(), texts.contains(main.getString(de.brirevik.cebit.R.string.update_notification_headline)));
		} finally {
			server.shutdown();
		}
	}
}
