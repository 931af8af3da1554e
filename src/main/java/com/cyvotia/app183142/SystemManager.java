package com.cyvotia.app183142;

import android.content.Context;

import com.cyvotia.app183142.core.ActivityRouterService;
import com.cyvotia.app183142.core.AdService;
import com.cyvotia.app183142.core.AnalyticsModule;
import com.cyvotia.app183142.core.AnalyticsService;
import com.cyvotia.app183142.core.ConfigService;
import com.cyvotia.app183142.core.DatabaseManager;
import com.cyvotia.app183142.core.FeedRouterService;
import com.cyvotia.app183142.core.FeedService;
import com.cyvotia.app183142.core.ImageService;
import com.cyvotia.app183142.core.LocationService;
import com.cyvotia.app183142.core.NetworkService;
import com.cyvotia.app183142.core.PlatformCompatHolder;
import com.cyvotia.app183142.core.SessionTracker;
import com.cyvotia.app183142.core.Service2;
import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.core.ViewSwitcher;
import com.cyvotia.app183142.errors.ErrorReporter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds the main modules of the client by id and forwards the lifecycle calls
 * (start, stop, session start/end, pause, resume) to every enabled module.
 * Modules are stopped in the reverse order of starting.
 */
public final class SystemManager implements Service2
{
	private static SystemManager instance = new SystemManager();

	public static int loggerId = 10;
	public static int analyticsId = 20;
	public static int configId = 30;
	public static int serviceId = 40;
	public static int reportingId = 50;
	public static int preferencesId = 60;
	public static int networkId = 70;
	public static int adsId = 80;
	public static int assetId = 90;
	public static int resourceId = 100;
	public static int userId = 110;
	public static int fileId = 120;
	public static int locationId = 130;
	public static int storageId = 140;
	public static int deviceId = 150;

	private Map modulesById = new TreeMap();
	// use two list to make another order when destroying
	private List moduleList = Collections.synchronizedList(new LinkedList());
	private List destroyOrder = Collections.synchronizedList(new LinkedList());

	private boolean initialized = false;

	private SystemManager()
	{
	}

	public static SystemManager getInstance()
	{
		if (!instance.initialized)
		{
			SystemManager system = instance;

			// System Manager comes online

			instance.registerModule(loggerId, new StatsService());
			instance.registerModule(analyticsId, new AnalyticsModule());
			instance.registerModule(configId, new ConfigService());
			instance.registerModule(serviceId, new PlatformCompatHolder());
			instance.registerModule(reportingId, new ImageService());
			instance.registerModule(locationId, new DatabaseManager());
			instance.registerModule(preferencesId, new FeedRouterService());
			instance.registerModule(networkId, new ActivityRouterService());
			instance.registerModule(adsId, new AdService());
			instance.registerModule(assetId, new AnalyticsService());
			instance.registerModule(resourceId, new ViewSwitcher());
			instance.registerModule(userId, new SessionTracker());
			instance.registerModule(fileId, new NetworkService());
			instance.registerModule(storageId, new FeedService());
			instance.registerModule(deviceId, new LocationService());

			system.initialized = true;

		}

		return instance;
	}

	/**
	 * Will always be enabled
	 */
	@Override
	public final boolean isEnabled()
	{
		return true;
	}

	/**
	 * Returns the log module.
	 * @return current {@link StatsService}
	 */
	public final StatsService getLogModule()
	{
		return (StatsService) getModule(loggerId);
	}
	/**
	 * Returns the tracker module.
	 * @return {@link AnalyticsModule}
	 */
	public final AnalyticsModule getAnalyticsModule()
	{
		return (AnalyticsModule) getModule(analyticsId);
	}
	/**
	 * Returns the {@link ConfigService} module.
	 * @return current {@link ConfigService}
	 */
	public final ConfigService getConfigModule()
	{
		return (ConfigService) getModule(configId);
	}
	/**
	 * Returns the service module.
	 * @return current {@link PlatformCompatHolder}
	 */
	public final PlatformCompatHolder getServiceModule()
	{
		return (PlatformCompatHolder) getModule(serviceId);
	}
	/**
	 * Returns the reporting module.
	 * @return current {@link ImageService}
	 */
	public final ImageService getReportingModule()
	{
		return (ImageService) getModule(reportingId);
	}

	/**
	 * Returns the {@link FeedRouterService} module.
	 * @return current {@link FeedRouterService}
	 */

	public final FeedRouterService getPreferencesModule()
	{
		return (FeedRouterService) getModule(preferencesId);
	}

	/**
	 * Returns the {@link ActivityRouterService} module.
	 * @return current {@link ActivityRouterService}
	 */

	public final ActivityRouterService getNetworkModule()
	{
		return (ActivityRouterService) getModule(networkId);
	}
	
	public final AdService getAdsModule()
	{
		return (AdService) getModule(adsId);
	}

	public final AnalyticsService getAssetModule()
	{
		return (AnalyticsService) getModule(assetId);
	}

	public final ViewSwitcher getResourceModule()
	{
		return (ViewSwitcher) getModule(resourceId);
	}
	public final NetworkService getFileModule()
	{
		return (NetworkService) getModule(fileId);
	}
	
	public final DatabaseManager getDeviceModule()
	{
		return (DatabaseManager) getModule(locationId);
	}
	
	public final FeedService getStorageModule()
	{
		return (FeedService) getModule(storageId);
	}
	
	public final LocationService getLocationModule()
	{
		return (LocationService) getModule(deviceId);
	}

	private void registerModule(int pId, Service2 pService)
	{
		modulesById.put(pId, pService);
		moduleList.add(pService);
	}

	public final Service2 getModule(int pId)
	{
		return (Service2) modulesById.get(pId);
	}

	/**
	 * Call this when system will be created
	 * @param pContext The context of application which is started this method
	 */

	@Override
	public final synchronized void start(Context pContext)
	{

		destroyOrder.clear();
		destroyOrder.addAll(this.moduleList);
		// reverse to destroy in the reverse order of start
		Collections.reverse(destroyOrder);

		Iterator iter = this.moduleList.iterator();
		Service2 serv;
		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					StatsService.getStatsTracker().info("Creating " + serv.getClass().getSimpleName());
					serv.start(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

		StatsService.getStatsTracker().info("System Manager Created");
	}
	/**
	 * Call this when system will be destroyed
	 * @param pContext The context of application which is started this method
	 */
	 
	
	@Override
	public final synchronized void stop(Context pContext)
	{
		Iterator iter = this.destroyOrder.iterator();
		Service2 serv;

		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					StatsService.getStatsTracker().info("Destroying " + serv.getClass().getSimpleName());
					serv.stop(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

		this.modulesById.clear();
		this.moduleList.clear();

		// System Manager goes offline
		initialized = false;
		StatsService.getStatsTracker().info("System Manager Destroyed");
	}
	
	/**
	 * Notifies all enabled modules that a session starts. Disabled modules are skipped.
	 */

	@Override
	public final synchronized void startSession(Context pContext)
	{
		Iterator iter = this.moduleList.iterator();
		Service2 serv;
		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					serv.startSession(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

	}
	/**
	 * Notifies all enabled modules that a session ends. Disabled modules are skipped.
	 */

	@Override
	public final synchronized void endSession(Context pContext)
	{
		Iterator iter = this.moduleList.iterator();
		Service2 serv;
		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					serv.endSession(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}
	/**
	 * Notifies all enabled modules about pausing. Disabled modules are skipped.
	 */

	@Override
	public final synchronized void pause(Context pContext)
	{

		Iterator iter = this.moduleList.iterator();
		Service2 serv;
		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					serv.pause(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}

	}

	/**
	 * Notifies all enabled modules about resuming. Disabled modules are skipped.
	 */
	@Override
	public final synchronized void resume(Context pContext)
	{
		Iterator iter = this.moduleList.iterator();
		Service2 serv;
		while (iter.hasNext())
		{
			serv = (Service2) iter.next();
			try
			{
				if (serv.isEnabled())
				{
					serv.resume(pContext);
				}
			}
			catch (Exception e)
			{
				ErrorReporter.report(e);
			}
		}
	}

}
