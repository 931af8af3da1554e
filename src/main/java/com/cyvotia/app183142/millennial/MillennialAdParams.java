package com.cyvotia.app183142.millennial;

import java.util.Hashtable;

/**
 * Holds the arguments for constructing an MMAdView.
 */
public final class MillennialAdParams
{
  private String apiId;
  private String adType;
  private int refreshInterval;
  private Hashtable metadata;
  private boolean requestEnabled;

  public MillennialAdParams()
  {
    // Nothing in this class changes refreshInterval after this, so MMAdView always receives -1.
    refreshInterval = -1;
    requestEnabled = false;
  }

  public final String getApiId()
  {
    return apiId;
  }

  /**
   * @param apiid The apiId to set, aka advertising code
   */
  public final void setApiId(String apiid)
  {
    apiId = apiid;
  }

  /**
   * @return The adType to display, aka presentation type
   */
  public final String getAdType()
  {
    return adType;
  }

  /**
   * @param adtype The adType to set, aka presentation type
   */
  public final void setAdType(String adtype)
  {
    adType = adtype;
  }

  public final int getRefreshInterval()
  {
    return refreshInterval;
  }

  public final Hashtable getMetadata()
  {
    return metadata;
  }

  public final void setMetadata(Hashtable hashtable)
  {
    metadata = hashtable;
  }

  public final void enableRequest()
  {
    requestEnabled = true;
  }
}
