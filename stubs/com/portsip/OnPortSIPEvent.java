/*
 * Sorts callbacks largely by the id they carry: most call and media events take a session id,
 * transfer results a refer id, incoming presence requests a subscribe id, and message delivery
 * results a message id, while registration results and onCreate carry no id.
 */
package com.portsip;

/**
 * Stand-in for the PortSIP SDK's event listener. The real SDK is a native library that is not
 * served; this interface only declares the callbacks that the application implements. In this
 * project the events reach the application only through calls made by a test or the run
 * example, as the network would make them (registration results come from PortSipSdk).
 */
public interface OnPortSIPEvent {
	void onRegisterSuccess(String statusText, int statusCode);

	void onRegisterFailure(String statusText, int statusCode);

	void onInviteIncoming(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo);

	void onInviteTrying(long sessionId);

	void onInviteSessionProgress(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo, boolean existsEarlyMedia);

	void onInviteRinging(long sessionId, String statusText, int statusCode);

	void onInviteAnswered(long sessionId, String callerDisplayName, String caller, String calleeDisplayName, String callee, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo);

	void onInviteFailure(long sessionId, String reason, int code);

	void onInviteUpdated(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo);

	void onInviteConnected(long sessionId);

	void onInviteBeginingForward(String forwardTo);

	void onInviteClosed(long sessionId);

	void onRemoteHold(long sessionId);

	void onRemoteUnHold(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo);

	void onReceivedRefer(long sessionId, long referId, String to, String from, String referSipMessage);

	void onReferAccepted(long referId);

	void onReferRejected(long referId, String reason, int code);

	void onTransferTrying(long referId);

	void onTransferRinging(long referId);

	void onACTVTransferSuccess(long referId);

	void onACTVTransferFailure(long referId, String reason, int code);

	void onReceivedSignaling(long sessionId, String message);

	void onSendingSignaling(long sessionId, String message);

	void onWaitingVoiceMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount);

	void onWaitingFaxMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount, int newMessageCount, int oldMessageCount);

	void onRecvDtmfTone(long sessionId, int tone);

	void onRecvOptions(String optionsMessage);

	void onRecvInfo(String infoMessage);

	void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName, String from, String subject);

	void onPresenceOnline(String fromDisplayName, String from, String stateText);

	void onPresenceOffline(String fromDisplayName, String from);

	void onSendMessageSuccess(long sessionId, long messageId);

	void onSendMessageFailure(long sessionId, long messageId, String reason, int code);

	void onRecvOutOfDialogMessage(String fromDisplayName, String from, String toDisplayName, String to, String mimeType, String subMimeType, byte[] messageData, int messageDataLength);

	void onPlayAudioFileFinished(long sessionId, String fileName);

	void onPlayVideoFileFinished(long sessionId);

	void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String from, String toDisplayName, String to, String reason, int code);

	void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String from, String toDisplayName, String to);

	void onReceivedRTPPacket(long sessionId, boolean isAudio, byte[] RTPPacket, int packetSize);

	void onSendingRTPPacket(long sessionId, boolean isAudio, byte[] RTPPacket, int packetSize);

	void onAudioRawCallback(long sessionId, int callbackType, byte[] data, int dataLength, int samplingFreqHz);

	void onVideoRawCallback(long sessionId, int callbackType, int width, int height, byte[] data, int dataLength);

	void onCreate();
}
