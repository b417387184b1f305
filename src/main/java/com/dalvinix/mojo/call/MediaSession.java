package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;

public final class MediaSession
        extends CallRecord {
    /**
     * Audio and video, with no remote party or display name.
     */
    MediaSession() {
        super(CallType.AudioVideo, null, null);
    }

    public MediaSession(boolean video, String remoteParty, String displayName) {
        // false gives an audio-only call.
        super(video ? CallType.AudioVideo : CallType.Audio, remoteParty, displayName);
    }
}
