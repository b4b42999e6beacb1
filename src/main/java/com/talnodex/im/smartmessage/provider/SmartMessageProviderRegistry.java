/*
 * Process-wide singleton list of SmartMessageProvider instances, seeded with
 * DefaultSmartMessageProvider when first created. Every lookup scans from the most recently
 * registered provider back to the first. The first non-null message, or the first true support
 * answer, wins. So a later provider overrides earlier ones for any type it handles.
 */
package com.talnodex.im.smartmessage.provider;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;

import java.util.ArrayList;
import java.util.List;

public class SmartMessageProviderRegistry {
	/**
	 * volatile lets double-checked locking publish a fully constructed registry to other threads.
	 */
	private static volatile SmartMessageProviderRegistry instance;
	private SmartMessageProviderRegistry(){
		register(new DefaultSmartMessageProvider());
	}
	/**
	 * Instance field initializers run before the constructor body, so this list exists when the
	 * constructor registers the default provider.
	 */
	private List<SmartMessageProvider> providers = new ArrayList<SmartMessageProvider>();
	public static SmartMessageProviderRegistry getInstance(){
		if (null == instance) {
			synchronized (SmartMessageProviderRegistry.class) {
				if (null == instance) {
					instance = new SmartMessageProviderRegistry();
				}
			}
		}
		return instance;
	}
	
	/**
	 * contains uses equals, so a provider without its own equals is skipped only when the same
	 * instance is registered twice. Returns this for chaining.
	 */
	public SmartMessageProviderRegistry register(SmartMessageProvider prov){
		if (!providers.contains(prov)) {
			providers.add(prov);
		}
		return this;
	}
	
	public BaseSmartMessage createMessage(MessageRecord record){
		BaseSmartMessage ret = null;
		SmartMessageProvider prov;
		// Reverse scan gives later registrations priority. Returns null if every provider returns
		// null.
		for (int i = providers.size() - 1; i >= 0 ; i--) {
			prov = providers.get(i);
			ret = prov.createMessage(record );
			if(null != ret) break;
		}
		return ret;
	}

    public BaseSmartMessage createMessage(SmartCard smartCard){
        BaseSmartMessage ret = null;
        SmartMessageProvider prov;
        for (int i = providers.size() - 1; i >= 0 ; i--) {
            prov = providers.get(i);
            ret = prov.createMessage(smartCard );
            if(null != ret) break;
        }
        return ret;
    }
	
	/**
	 * False when no provider supports the type.
	 */
	public boolean supportsType(int type){
		SmartMessageProvider prov;
		boolean supportsType = false;
		for (int i = providers.size() - 1; i >= 0 ; i--) {
			prov = providers.get(i);
			supportsType = prov.supportsType(type);
			if(supportsType) break;
		}
		return supportsType;
	}

}
