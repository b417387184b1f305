package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;

public final class MediaSession
        extends CallRecord {
    /**
     * Audio and video, with no source id or URI.
     */
    MediaSession() {
        super(CallType.AudioVideo, null, null);
    }

    public MediaSession(boolean value, String sourceId, String uri) {
        // false gives an audio-only call.
        super(value ? CallType.AudioVideo : CallType.Audio, sourceId, uri);
    }
}
