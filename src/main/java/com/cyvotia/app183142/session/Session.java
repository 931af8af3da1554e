/*
 * Persistable record of one session's start time, end time and type, stored as a string map.
 * captureState writes the fields into the shared properties map and returns that map. restoreState
 * copies a saved map back and parses the fields, falling back to -1 and OPEN. Because subclasses
 * add their own keys to properties, both methods carry those keys too.
 */
package com.cyvotia.app183142.session;

import com.cyvotia.app183142.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable
{

    /**
     * -1 means unset; restoreState also gives -1 when the key is missing.
     */
    private long startTime = -1;
    private long endTime = -1;
    private boolean started = false;
    private SessionType sessionType = SessionType.OPEN;

    protected final Map properties = new HashMap();

    protected Session(String aApplicationId)
    {
        super(aApplicationId);
    }

    public Session(String aApplicationId, SessionType aSessionType)
    {
        super(aApplicationId, "session_");
        sessionType = aSessionType;
    }

    public Session(SessionType aSessionType)
    {
        // The id is the lowered type name followed by the current millis, e.g. OPEN at 1000 gives
        // "open1000".
        this(aSessionType.name().toLowerCase() + System.currentTimeMillis(), aSessionType);
    }

    @Override
    public final Map captureState()
    {
        // Values are saved as strings, and the same map is returned, so the captured state
        // includes any subclass keys.
        properties.put("startTimeMS", String.valueOf(startTime));
        properties.put("endTimeMS", String.valueOf(endTime));
        properties.put("sessionType", sessionType.name());
        return properties;
    }

    @Override
    public final void restoreState(Map state)
    {
        // Kept as read, so values such as a download's "sent" mark hold after a restart.
        properties.putAll(state);
        // Only a missing key becomes -1; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        startTime = state.get("startTimeMS") == null ? -1 : Long.parseLong((String) state.get("startTimeMS"));
        endTime = state.get("endTimeMS") == null ? -1 : Long.parseLong((String) state.get("endTimeMS"));
        String savedSessionType = (String) state.get("sessionType");
        if(savedSessionType != null)
        {
            try
            {
                // valueOf throws on a name that is not a SessionType constant; that case is logged
                // and falls back to OPEN.
                sessionType = SessionType.valueOf(savedSessionType);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void start()
    {
        startTime = System.currentTimeMillis();
        // Resets the end time to the unset value -1.
        endTime = -1;
        started = true;
    }

    public boolean isActive()
    {
        return true;
    }

    public final SessionType getSessionType()
    {
        return sessionType;
    }
}
