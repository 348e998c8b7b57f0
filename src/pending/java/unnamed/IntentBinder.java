/*
 * Accepts message intents only from callers with this app's own UID and hands each one to the
 * hosting MessagingService. The service runs delivery on its executor, and the completion source
 * passed to that task also gets callbacks registered on it.
 */
package unnamed;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

public final class IntentBinder extends Binder
{
    public static interface ServiceHost
    {
    }


    public static final int DEFAULT_FLAG = 0;
    public final ServiceHost host;

    public IntentBinder(MessagingService.ServiceHostImpl servicehostimpl)
    {
        host = servicehostimpl;
    }

    public final void handleIntent(MessageHolder.Message message)
    {
        // A caller from any other UID is rejected before the intent is read.
        if(Binder.getCallingUid() != android.os.Process.myUid())
        {
            throw new SecurityException("Binding only allowed within app");
        }
        Log.isLoggable("FirebaseMessaging", 3);
        // The constructor only accepts a ServiceHostImpl, so this cast matches the stored host.
        MessagingService service = ((MessagingService.ServiceHostImpl)host).service;
        Intent intent = message.intent;
        service.getClass();
        TaskCompletionSource completion = new TaskCompletionSource<>();
        service.scope.execute(new DeliverTask(service, intent, completion));
        completion.a.p(new ErrorCallback(2), new ResultCallback2(message));
    }
}
