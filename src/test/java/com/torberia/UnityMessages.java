package com.torberia;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the messages that Unity's objects got, as "object.method message", from the stand-in's log.
 */
public class UnityMessages {

    public static List<String> sent()
    {
        List<String> ret = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) { ret.add(item.msg.substring(17)); }
        }
        return ret;
    }
}
