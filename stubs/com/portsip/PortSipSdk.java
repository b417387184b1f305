package com.portsip;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the PortSIP SDK, the native SIP and media engine that is not served. It holds only
 * the members the application calls, keeps what it is told where a test can read it back and
 * sends no network traffic and no media. Registration is answered at once: after an accepted
 * setUser, registerServer reports onRegisterSuccess, otherwise onRegisterFailure. It invents no
 * remote party: answers, hang-ups from the far end, incoming calls and messages and delivery
 * results reach the application only through OnPortSIPEvent calls made by a test or the run
 * example. setLicenseKey always refuses, and nothing unlocks it.
 */
public class PortSipSdk {
	public static final int AUDIOCODEC_G729 = 18;
	public static final int AUDIOCODEC_PCMA = 8;
	public static final int AUDIOCODEC_PCMU = 0;
	public static final int AUDIOCODEC_GSM = 3;
	public static final int AUDIOCODEC_G722 = 9;
	public static final int AUDIOCODEC_AMR = 98;
	public static final int AUDIOCODEC_AMRWB = 99;
	public static final int AUDIOCODEC_SPEEX = 97;
	public static final int AUDIOCODEC_SPEEXWB = 100;

	OnPortSIPEvent listener;
	boolean callManagerCreated;
	boolean initialized;
	String user;
	String domain;
	int port;
	boolean userAccepted;
	boolean registered;
	long nextSessionId = 1;
	long nextMessageId = 1;
	final Set sessions = new HashSet();
	final Set heldSessions = new HashSet();
	final Set mutedSessions = new HashSet();
	final List audioCodecs = new ArrayList();
	final List dtmfCodes = new ArrayList();
	final List messages = new ArrayList();
	boolean vad, aec, ans, agc;
	int videoBitrate, videoFrameRate, videoResolution;
	boolean loudspeaker;
	int videoDeviceId;
	int videoOrientation;

	public String getVersion() {
		return "stand-in";
	}

	public void setOnPortSIPEvent(OnPortSIPEvent listener) {
		this.listener = listener;
	}

	public void CreateCallManager(Context context) {
		callManagerCreated = true;
	}

	public void DeleteCallManager() {
		callManagerCreated = false;
		initialized = false;
		userAccepted = false;
		registered = false;
		sessions.clear();
		heldSessions.clear();
		mutedSessions.clear();
	}

	/** Refuses (non-zero) until CreateCallManager has run. */
	public int initialize(int transport, int logLevel, String logPath, int maxLines, String agent,
			boolean audioDeviceLayer, boolean videoDeviceLayer) {
		if (!callManagerCreated)
			return -1;
		initialized = true;
		return 0;
	}

	/** No key is valid for the stand-in: it always refuses. */
	public int setLicenseKey(String key) {
		return -1;
	}

	/** Refuses an empty user or domain, and a port outside 1..65535. */
	public int setUser(String userName, String displayName, String authName, String password,
			String localIP, int localSipPort, String outboundServer, String userDomain, int sipServerPort,
			String stunServer, int stunServerPort, String outboundServer2, int outboundServerPort) {
		userAccepted = false;
		if (!initialized || userName == null || userName.length() == 0 || userDomain == null
				|| userDomain.length() == 0 || sipServerPort < 1 || sipServerPort > 65535)
			return -1;
		user = userName;
		domain = userDomain;
		port = sipServerPort;
		userAccepted = true;
		return 0;
	}

	public int registerServer(int expires, int retryTimes) {
		registered = userAccepted;
		if (listener != null) {
			if (registered)
				listener.onRegisterSuccess("OK", 200);
			else
				listener.onRegisterFailure("No user set", 400);
		}
		return 0;
	}

	public int unRegisterServer() {
		registered = false;
		return 0;
	}

	/** Returns a new session id for each call, or -1 without a callee. */
	public long call(String callee, boolean sendSdp, boolean videoCall) {
		if (callee == null || callee.length() == 0)
			return -1;
		long id = nextSessionId++;
		sessions.add(Long.valueOf(id));
		return id;
	}

	public int hangUp(long sessionId) {
		return sessions.remove(Long.valueOf(sessionId)) ? 0 : -1;
	}

	public int hold(long sessionId) {
		if (!sessions.contains(Long.valueOf(sessionId)))
			return -1;
		heldSessions.add(Long.valueOf(sessionId));
		return 0;
	}

	public int unHold(long sessionId) {
		return heldSessions.remove(Long.valueOf(sessionId)) ? 0 : -1;
	}

	public int muteSession(long sessionId, boolean muteIncomingAudio, boolean muteOutgoingAudio,
			boolean muteIncomingVideo, boolean muteOutgoingVideo) {
		if (muteOutgoingAudio)
			mutedSessions.add(Long.valueOf(sessionId));
		else
			mutedSessions.remove(Long.valueOf(sessionId));
		return 0;
	}

	public int sendDtmf(long sessionId, int dtmfMethod, int code, int dtmfDuration, boolean playDtmfTone) {
		if (!sessions.contains(Long.valueOf(sessionId)))
			return -1;
		dtmfCodes.add(dtmfMethod + ":" + code);
		return 0;
	}

	/** Returns a new message id for each message. */
	public long sendOutOfDialogMessage(String to, String mimeType, String subMimeType, byte[] message,
			int messageLength) {
		messages.add(to + ":" + new String(message));
		return nextMessageId++;
	}

	public int setLoudspeakerStatus(boolean enable) {
		loudspeaker = enable;
		return 0;
	}

	public int setVideoDeviceId(int deviceId) {
		videoDeviceId = deviceId;
		return 0;
	}

	public int setVideoOrientation(int rotation) {
		videoOrientation = rotation;
		return 0;
	}

	public int displayLocalVideo(boolean state) {
		return 0;
	}

	public int clearAudioCodec() {
		audioCodecs.clear();
		return 0;
	}

	public int addAudioCodec(int codecType) {
		audioCodecs.add(Integer.valueOf(codecType));
		return 0;
	}

	public int enableVAD(boolean state) {
		vad = state;
		return 0;
	}

	public int enableAEC(boolean state) {
		aec = state;
		return 0;
	}

	public int enableANS(boolean state) {
		ans = state;
		return 0;
	}

	public int enableAGC(boolean state) {
		agc = state;
		return 0;
	}

	public int setVideoBitrate(int bitrateKbps) {
		videoBitrate = bitrateKbps;
		return 0;
	}

	public int setVideoFrameRate(int frameRate) {
		videoFrameRate = frameRate;
		return 0;
	}

	public int setVideoResolution(int resolution) {
		videoResolution = resolution;
		return 0;
	}

	/* What the stand-in was told, for tests to read back. */

	public boolean isRegistered() {
		return registered;
	}

	public String getUser() {
		return user;
	}

	public String getDomain() {
		return domain;
	}

	public int getPort() {
		return port;
	}

	public boolean hasSession(long sessionId) {
		return sessions.contains(Long.valueOf(sessionId));
	}

	public boolean isHeld(long sessionId) {
		return heldSessions.contains(Long.valueOf(sessionId));
	}

	public boolean isMuted(long sessionId) {
		return mutedSessions.contains(Long.valueOf(sessionId));
	}

	public List getAudioCodecs() {
		return audioCodecs;
	}

	public List getDtmfCodes() {
		return dtmfCodes;
	}

	public List getMessages() {
		return messages;
	}

	public boolean isVad() {
		return vad;
	}

	public boolean isAec() {
		return aec;
	}

	public boolean isAns() {
		return ans;
	}

	public boolean isAgc() {
		return agc;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getVideoFrameRate() {
		return videoFrameRate;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public boolean isLoudspeaker() {
		return loudspeaker;
	}

	public int getVideoDeviceId() {
		return videoDeviceId;
	}

	public int getVideoOrientation() {
		return videoOrientation;
	}
}
