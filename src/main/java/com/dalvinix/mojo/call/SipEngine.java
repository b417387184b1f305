/*
 * Owns the PortSipSdk handle and one instance of each call service as a lazily built singleton.
 * The constructor only creates the services. initialize binds the application context, sets up the
 * SDK, starts every service and then loads data. shutdown stops the services, nulls the service
 * fields, SDK and context, and drops the singleton so the next getInstance builds a fresh,
 * uninitialized engine. TelephonyManager and SipCall read their collaborators back from this
 * singleton.
 */
package com.dalvinix.mojo.call;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;

public final class SipEngine {

    /**
     * Set by getInstance on first use and cleared by shutdown.
     */
    static SipEngine instance;
    boolean initialized;
    AppHost appHost;
    PortSipSdk sdk;
    ConfigFetcher configFetcher;
    CodecRegistry contactService;
    MessageManager messageLog;
    CallManager calls;
    AccountService lineController;
    CodecManager audio;
    TelephonyManager telephony;
    CallEventHub eventHub;
    Context context;

    SipEngine() {
        initialized = false;
        appHost = PortApplication.getInstance();
        appHost.getSipSdk();
        sdk = appHost.getSipSdk();
        configFetcher = new HttpFetcher();
        contactService = new ContactLoader();
        messageLog = new HistoryManager();
        calls = new EntryStore();
        lineController = new AccountManager();
        audio = new ConfigStore();
        telephony = new TelephonyManager();
        eventHub = new CallEventHub();
    }

    /**
     * Synchronized so that concurrent first calls create just one engine.
     */
    public static synchronized SipEngine getInstance() {
        if (instance == null)
            instance = new SipEngine();
        return instance;
    }

    public final boolean initialize(Context context) {
        // After a success, repeat calls return true at once. A failed SDK setup leaves initialized
        // false, so the next call runs the whole block again.
        if (!initialized) {
            this.context =  context.getApplicationContext();
            sdk.CreateCallManager(context.getApplicationContext());
            String licensekey = "YOUR_PORTSIP_LICENSE_KEY";
            
            String appName = this.context.getString(R.string.app_name);
            if(sdk.initialize(3,
                    -1, 
                    Environment.getExternalStorageDirectory().toString(),
                    1,
                    appName,
                    false,
                    true) != 0){
            	
            	return false;
            }
            
            sdk.setLicenseKey(licensekey);
    		
            // Every service is started before any of them is asked to apply codec settings, reload
            // contacts or load history.
            configFetcher.start();
            contactService.start();
            messageLog.start();
            calls.start();
            lineController.start();
            audio.start();
            eventHub.start();
            audio.getCodecConfig().applyTo(sdk);
            contactService.reload();
            messageLog.loadHistory();
            // TelephonyManager is built inside this class's constructor, before getInstance can
            // return the engine, so its service fields are filled only here.
            telephony.refreshServices();
            initialized = true;
            // The broadcast goes out only after initialized is true.
            context.sendBroadcast(new Intent("engineInitialized"));
        }
        return true;
    }
    
    public final CodecRegistry getContactService() {
        return contactService;
    }

    public final MessageManager getMessageLog() {
        return messageLog;
    }

    public final AccountService getLineController() {
        return lineController;
    }

    public final CallManager getCalls() {
        return calls;
    }

    public final CodecManager getAudio() {
        return audio;
    }

    public final TelephonyManager getTelephony() {
        return telephony;
    }

    /**
     * Rebuilds only the SDK call manager with the stored context, so initialize must have run
     * first. The services and the initialized flag are left as they are.
     */
    public final void restartEngine() {
        sdk.unRegisterServer();
        sdk.DeleteCallManager();

        sdk.CreateCallManager(context);
        String licensekey = "YOUR_PORTSIP_LICENSE_KEY";
           
        String appName = context.getString(R.string.app_name);
        sdk.initialize(3,
                    -1, 
                    Environment.getExternalStorageDirectory().toString(),
                    1,
                    appName,
                    false,
                    true);
        sdk.setLicenseKey(licensekey);

    }

    /**
     * The SDK is unregistered and its call manager deleted before the services stop. Afterwards
     * this object is unusable, and getInstance builds a new engine that needs initialize again.
     * Always returns true.
     */
    public final boolean shutdown() {
        sdk.unRegisterServer();
        sdk.DeleteCallManager();
        
        configFetcher.shutdown();
        configFetcher = null;
        contactService.shutdown();
        contactService = null;
        calls.shutdown();
        calls = null;
        lineController.stop();
        lineController = null;
        audio.shutdown();
        audio = null;
        telephony = null;
        eventHub.shutdown();
        eventHub = null;
        messageLog.shutdown();
        messageLog = null;
        sdk = null;
        context = null;
        initialized = false;
        instance = null;
        return true;
    }
    public final boolean isInitialized() {
        return initialized;
    }
    public final Context getContext() {
        return context;
    }

}
