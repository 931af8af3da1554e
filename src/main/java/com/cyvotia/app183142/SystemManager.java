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
import com.cyvotia.app183142.core.AppModule;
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
public final class SystemManager implements AppModule
{
	private static SystemManager instance = new SystemManager();

	public static int loggerId = 10;
	public static int analyticsId = 20;
	public static int configId = 30;
	public static int platformCompatId = 40;
	public static int imageId = 50;
	public static int feedRouterId = 60;
	public static int activityRouterId = 70;
	public static int adsId = 80;
	public static int analyticsServiceId = 90;
	public static int viewSwitcherId = 100;
	public static int sessionTrackerId = 110;
	public static int networkServiceId = 120;
	public static int databaseId = 130;
	public static int feedId = 140;
	public static int locationId = 150;

	private Map modulesById = new TreeMap();
	// use two list to make another order when destroying
	private List moduleList = Collections.synchronizedList(new LinkedList());
	private List destroyOrder = Collections.synchronizedList(new LinkedList());

	private boolean initialized = false;

	private SystemManager()
	{
	}

	public static synchronized SystemManager getInstance()
	{
		if (!instance.initialized)
		{
			// System Manager comes online

			instance.registerModule(loggerId, new StatsService());
			instance.registerModule(analyticsId, new AnalyticsModule());
			instance.registerModule(configId, new ConfigService());
			instance.registerModule(platformCompatId, new PlatformCompatHolder());
			instance.registerModule(imageId, new ImageService());
			instance.registerModule(databaseId, new DatabaseManager());
			instance.registerModule(feedRouterId, new FeedRouterService());
			instance.registerModule(activityRouterId, new ActivityRouterService());
			instance.registerModule(adsId, new AdService());
			instance.registerModule(analyticsServiceId, new AnalyticsService());
			instance.registerModule(viewSwitcherId, new ViewSwitcher());
			instance.registerModule(sessionTrackerId, new SessionTracker());
			instance.registerModule(networkServiceId, new NetworkService());
			instance.registerModule(feedId, new FeedService());
			instance.registerModule(locationId, new LocationService());

			instance.initialized = true;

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
	 * Returns the analytics module.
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
	 * Returns the platform compat module.
	 * @return current {@link PlatformCompatHolder}
	 */
	public final PlatformCompatHolder getPlatformCompatModule()
	{
		return (PlatformCompatHolder) getModule(platformCompatId);
	}
	/**
	 * Returns the image module.
	 * @return current {@link ImageService}
	 */
	public final ImageService getImageModule()
	{
		return (ImageService) getModule(imageId);
	}

	/**
	 * Returns the {@link FeedRouterService} module.
	 * @return current {@link FeedRouterService}
	 */

	public final FeedRouterService getFeedRouterModule()
	{
		return (FeedRouterService) getModule(feedRouterId);
	}

	/**
	 * Returns the {@link ActivityRouterService} module.
	 * @return current {@link ActivityRouterService}
	 */

	public final ActivityRouterService getActivityRouterModule()
	{
		return (ActivityRouterService) getModule(activityRouterId);
	}
	
	public final AdService getAdsModule()
	{
		return (AdService) getModule(adsId);
	}

	public final AnalyticsService getAnalyticsServiceModule()
	{
		return (AnalyticsService) getModule(analyticsServiceId);
	}

	public final ViewSwitcher getViewSwitcherModule()
	{
		return (ViewSwitcher) getModule(viewSwitcherId);
	}
	public final NetworkService getNetworkServiceModule()
	{
		return (NetworkService) getModule(networkServiceId);
	}
	
	public final DatabaseManager getDatabaseModule()
	{
		return (DatabaseManager) getModule(databaseId);
	}
	
	public final FeedService getFeedModule()
	{
		return (FeedService) getModule(feedId);
	}
	
	public final LocationService getLocationModule()
	{
		return (LocationService) getModule(locationId);
	}

	private void registerModule(int pId, AppModule pService)
	{
		modulesById.put(pId, pService);
		moduleList.add(pService);
	}

	public final AppModule getModule(int pId)
	{
		return (AppModule) modulesById.get(pId);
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
		AppModule serv;
		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
		AppModule serv;

		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
		AppModule serv;
		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
		AppModule serv;
		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
		AppModule serv;
		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
		AppModule serv;
		while (iter.hasNext())
		{
			serv = (AppModule) iter.next();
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
