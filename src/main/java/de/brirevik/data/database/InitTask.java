package de.brirevik.data.database;

import com.prisaza.dm.android.common.util.IProgressReceiver;

/**
 * One step of the start-up initialisation. The launcher calls needsInit, then processInit and
 * initSuccessful when work is needed.
 */
public abstract class InitTask {

	public abstract boolean needsInit();

	public abstract boolean processInit(IProgressReceiver progressReceiver);

	public abstract boolean initSuccessful();
}
