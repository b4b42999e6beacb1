/*
 * Application delegate for the HQYX product; HQYXApp names it as the delegate, and its constructor
 * passes every argument unchanged to SOSApplication. It fills in three hooks of SOSApplication: an
 * empty default module list, a product provider fixed to the name "HQYX", and the ordered list of
 * injection modules, with BaseApplicationModule first and given this delegate.
 */
package com.talnodex.hqyx.application;

import android.app.Application;
import android.content.Intent;

import com.talnodex.application.SOSApplication;
import com.talnodex.application.di.module.BaseApplicationModule;
import com.talnodex.application.di.module.BaseInjectListModule;
import com.talnodex.deprecated._customer.di.CustomerModule;
import com.talnodex.product.Product;
import com.talnodex.product.ProductProvider;
import com.talnodex.hqyx.custom.detail.YXCustomerDetailModule;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.hqyx.im.di.impl.YXChatModule;
import com.talnodex.hqyx.plugins.YXPluginsMoudle;
import com.talnodex.hqyx.sync.MainSyncModule;
import com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule;
import com.talnodex.visit.di.CrmProjectModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductApp extends SOSApplication
{

	public ProductApp(Application instance, int inflateId, boolean attachBaseContextCalled,
					  long instanceId, long initTime, Intent intent)
	{
		super(instance, inflateId, attachBaseContextCalled ,instanceId ,initTime, intent);
	}

	@Override
	protected List getDefaultModule()
	{
		// Returns a new, empty raw list on each call; nothing is ever added to it.
		List moduleList = new ArrayList();
		return moduleList;
	}

	@Override
	protected ProductProvider getProductProvider()
	{
		// A new provider is built on each call, and each one resolves the fixed name "HQYX"
		// through Product.valueOf every time getProduct runs.
		return new ProductProvider()
		{
			@Override
			public Product getProduct()
			{
				return Product.valueOf("HQYX");
			}
		};
	}

	@Override
	protected List<?> getModules()
	{
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove modules. Every
		// module is a new instance on each call, and BaseApplicationModule alone takes this
		// delegate as its argument.
		return Arrays.asList(new BaseApplicationModule(this) ,new BaseInjectListModule(),new CustomerModule(),new CrmProjectModule(),
				new YXHomePageDaggerModule() , new YXPersonalCenterModule(), new MainSyncModule(), new YXPluginsMoudle(), new YXCustomerDetailModule(), new YXChatModule());
	}
}
