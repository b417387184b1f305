package com.dalvinix.mojo.call;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Codec, media and network settings: an ordered set of ConfigEntry, each found by its name. The
 * user id stays -1 until commit binds the config to the user of the entries it holds.
 */
public final class CodecConfig {
	/**
	 * The audio codec entries, in the order they are offered to the SDK, and the SDK codec of each.
	 */
	static final String[] codecNames = {"g729", "PCMA", "PCMU", "GSM", "G.722", "AMR", "AMRWB", "SPEEX", "SPEEXWB"};
	static final int[] codecTypes = {PortSipSdk.AUDIOCODEC_G729, PortSipSdk.AUDIOCODEC_PCMA,
			PortSipSdk.AUDIOCODEC_PCMU, PortSipSdk.AUDIOCODEC_GSM, PortSipSdk.AUDIOCODEC_G722,
			PortSipSdk.AUDIOCODEC_AMR, PortSipSdk.AUDIOCODEC_AMRWB, PortSipSdk.AUDIOCODEC_SPEEX,
			PortSipSdk.AUDIOCODEC_SPEEXWB};

	private final List entries = new ArrayList();
	private int userId = -1;

	/**
	 * Returns null for a name that no entry has.
	 */
	public final ConfigEntry getEntry(String name) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			ConfigEntry entry = (ConfigEntry) it.next();
			if (Strings.equalsNullSafe(entry.getName(), name))
				return entry;
		}
		return null;
	}

	/**
	 * The live list of entries, in the order they were added.
	 */
	public final List getEntries() {
		return entries;
	}

	/**
	 * An entry takes the place of one with the same name; any other goes to the end.
	 */
	public final void addEntry(ConfigEntry entry) {
		ConfigEntry old = getEntry(entry.getName());
		if (old != null)
			entries.set(entries.indexOf(old), entry);
		else
			entries.add(entry);
	}

	/**
	 * Binds the config to the user of the entries it holds. Without entries it stays at -1.
	 */
	public final void commit() {
		if (!entries.isEmpty())
			userId = ((ConfigEntry) entries.get(0)).getUserId();
	}

	/**
	 * Replaces every entry with its default and unbinds the config until the next commit.
	 */
	public final void reset() {
		entries.clear();
		userId = -1;
		for (int i = 0; i < codecNames.length; i++)
			addEntry(new ConfigEntry(codecNames[i], 1));
		addEntry(new ConfigEntry("VAD", 1));
		addEntry(new ConfigEntry("AEC", 1));
		addEntry(new ConfigEntry("ANS", 1));
		addEntry(new ConfigEntry("AGC", 1));
		addEntry(new ConfigEntry("DTMF of INFO", 0));
		// Indexes into the bandwidth, frame rate and resolution lists of the media screen.
		addEntry(new ConfigEntry("BandWidth", 0));
		addEntry(new ConfigEntry("Capture frame rate", 0));
		addEntry(new ConfigEntry("Capture resolution", 0));
		// An index into the transport list of the network screen.
		addEntry(new ConfigEntry("TransPort", 0));
		addEntry(new ConfigEntry("3G", 1));
		addEntry(new ConfigEntry("WIFI", 1));
		addEntry(new ConfigEntry("Enable STUN", 0));
		addEntry(new ConfigEntry("Server", ""));
		addEntry(new ConfigEntry("Port", ""));
	}

	public final int getUserId() {
		return userId;
	}

	/**
	 * Pushes the enabled audio codecs, VAD, AEC, ANS, AGC and the video settings to the SDK.
	 */
	public final void applyTo(PortSipSdk sdk) {
		sdk.clearAudioCodec();
		for (int i = 0; i < codecNames.length; i++) {
			if (isOn(codecNames[i]))
				sdk.addAudioCodec(codecTypes[i]);
		}
		sdk.enableVAD(isOn("VAD"));
		sdk.enableAEC(isOn("AEC"));
		sdk.enableANS(isOn("ANS"));
		sdk.enableAGC(isOn("AGC"));
		sdk.setVideoBitrate(labelValue(R.array.strarray_bandwidth, "BandWidth"));
		sdk.setVideoFrameRate(labelValue(R.array.strarray_fps, "Capture frame rate"));
		sdk.setVideoResolution(indexOf("Capture resolution"));
	}

	private boolean isOn(String name) {
		ConfigEntry entry = getEntry(name);
		return entry != null && entry.isPositive();
	}

	private int indexOf(String name) {
		ConfigEntry entry = getEntry(name);
		return entry != null ? entry.getIntValue() : 0;
	}

	/**
	 * The entry holds the index of the label picked on the media screen; the SDK takes the number
	 * the label starts with ("256 kbps" gives 256), or the index where the label has none.
	 */
	private int labelValue(int arrayId, String name) {
		int index = indexOf(name);
		String[] labels = PortApplication.getInstance().getContext().getResources().getStringArray(arrayId);
		if (index >= 0 && index < labels.length) {
			String digits = labels[index].replaceAll("^\\D*(\\d*).*$", "$1");
			if (digits.length() > 0)
				return Integer.parseInt(digits);
		}
		return index;
	}
}
