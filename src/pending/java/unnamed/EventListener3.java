/*
 * Forwards one event to every handler registered on an EventBus, passing the event name bound at
 * construction and the string form of the first callback argument.
 */
package unnamed;

import java.util.ArrayList;

public final class EventListener3
    implements Events.Callback
{
    @Override
    public final void call(Object args[])
    {
        EventBus eventbus = owner;
        String s = event;
        NullChecks.checkParameter("this$0", eventbus);
        NullChecks.checkParameter("$event", s);
        NullChecks.checkArgument("(arg)", ((Object) (args)));
        // An empty args array fails here, and a null first element fails at toString.
        Object arg = args[0];
        for(EventHandler handler : (ArrayList<EventHandler>) eventbus.listeners)
        {
            handler.invoke(s, arg.toString());
        }
    }

    public final EventBus owner;
    public final String event;

    public EventListener3(EventBus eventbus, String s)
    {
        owner = eventbus;
        event = s;
    }
}
