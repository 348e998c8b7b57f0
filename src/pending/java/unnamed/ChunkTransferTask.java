/*
 * A task that tells the remote split-install service that one chunk of a module slice has been
 * transferred. execute packs the session id, module name, slice id and chunk number into a Bundle.
 * It passes that Bundle, with the client's package name and default options, to the service bound
 * through the client's connection. The reply goes to a callback built from the client and the
 * listener.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class ChunkTransferTask extends BaseTask {
	public final ModuleManagerClient client;
	public final int sessionId;
	public final String moduleName;
	public final String sliceId;
	public final int chunkNumber;
	public final ChunkListener callback;

	public ChunkTransferTask(ModuleManagerClient client, ChunkListener taskSource, int sessionId, String moduleName, String sliceId, int chunkNumber, ChunkListener callback) {
		super(taskSource);
		this.client = client;
		this.sessionId = sessionId;
		this.moduleName = moduleName;
		this.sliceId = sliceId;
		this.chunkNumber = chunkNumber;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		try {
			ModuleManagerClient client = this.client;
			SplitInstallService service = (SplitInstallService) client.connection.service;
			String packageName = client.packageName;
			Bundle bundle = new Bundle();
			bundle.putInt("session_id", this.sessionId);
			bundle.putString("module_name", this.moduleName);
			bundle.putString("slice_id", this.sliceId);
			bundle.putInt("chunk_number", this.chunkNumber);
			service.notifyChunkTransferred(packageName, bundle, ModuleManagerClient.defaultOptions(), new ChunkTransferCallback(this.client, this.callback));
		} catch (RemoteException e) {
			// A RemoteException is only logged; execute does not rethrow it.
			ModuleManagerClient.logger.error(e, "notifyChunkTransferred");
		}
	}
}
