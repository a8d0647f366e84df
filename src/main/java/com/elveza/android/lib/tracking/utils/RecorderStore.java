/*
 * Wraps one SharedPreferences file, opened by init from the Tracker's context, with typed getters
 * and setters and JSON-encoded lists of tracked view entities, source tags and page names. init
 * must run before any other method, because every accessor dereferences the static prefs field.
 * The load methods turn a stored JSON string into a list, or an empty list when the key is blank.
 * addOrReplaceEntity, removeEntity and addCapped only edit the list they are given, using
 * ViewTrackUtils.matchesEntity to compare entries, so writing the list back is up to the caller
 * through putString.
 */
package com.elveza.android.lib.tracking.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecorderStore
{
  /**
   * Null until init runs; the setters synchronize on the class, the getters do not.
   */
  private static SharedPreferences prefs;

  public static void init()
  {
    prefs = Tracker.getContext().getSharedPreferences("recorder-data", 0);
  }

  public static synchronized boolean putString(String key, String value)
  {
    // commit writes synchronously and returns whether the write succeeded, which is what each
    // setter returns.
    return prefs.edit().putString(key, value).commit();
  }

  public static synchronized boolean putBoolean(String key, boolean value)
  {
    return prefs.edit().putBoolean(key, value).commit();
  }

  public static synchronized boolean putInt(String key, int value)
  {
    return prefs.edit().putInt(key, value).commit();
  }

  public static String getString(String key, String defValue)
  {
    return prefs.getString(key, defValue);
  }

  public static boolean getBoolean(String key, boolean defValue)
  {
    return prefs.getBoolean(key, defValue);
  }

  public static int getInt(String key, int defValue)
  {
    return prefs.getInt(key, defValue);
  }

  public static List<TrackViewEntity> loadEntityList(String key)
  {
    List newList = null;
    String json = getString(key, null);
    // A missing key reads as the null default, so both an absent key and a blank value give an
    // empty mutable list rather than null.
    if (SystemUtils.isBlank(json))
      newList = new ArrayList();
    else
      newList = (List)JsonUtils.fromJson(json, new TypeToken<ArrayList<TrackViewEntity>>()
      {
      }.getType());
    return newList;
  }

  public static List<TrackViewEntity> loadTrackedEvents()
  {
    List eventList = null;
    // Same decoding as loadEntityList, but always under the fixed key "trackedEvent".
    String json = getString("trackedEvent", null);
    if (SystemUtils.isBlank(json))
      eventList = new ArrayList();
    else
      eventList = (List)JsonUtils.fromJson(json, new TypeToken<ArrayList<TrackViewEntity>>() {
      }
              .getType());
    return eventList;
  }

  public static void addOrReplaceEntity(TrackViewEntity trackViewEntity, List<TrackViewEntity> eventList)
  {
    boolean exit = false;
    if (eventList == null)
      eventList = new ArrayList();
    // Only the first matching entry is replaced, e.g. [A, B] with an entity matching B becomes [A,
    // new]; with no match the entity is appended.
    for (int i = 0; i < eventList.size(); i++) {
      if (!ViewTrackUtils.matchesEntity(eventList.get(i), trackViewEntity))
        continue;
      exit = true;
      eventList.set(i, trackViewEntity);
      break;
    }

    if (!exit)
      eventList.add(trackViewEntity);
  }

  public static void removeEntity(TrackViewEntity trackViewEntity, List<TrackViewEntity> eventList)
  {
    if (eventList == null)
      eventList = new ArrayList();
    // Only the first entry that matches is removed; later matches stay.
    for (int i = 0; i < eventList.size(); i++)
      if (ViewTrackUtils.matchesEntity(eventList.get(i), trackViewEntity)) {
        eventList.remove(eventList.get(i));
        break;
      }
  }

  public static void addCapped(TrackViewEntity trackViewEntity, List<TrackViewEntity> eventList)
  {
    if (eventList == null)
      eventList = new ArrayList();
    // Keeps at most 100 entries by dropping the oldest at index 0 first, so a full list of 100
    // stays at 100 after the add.
    if (eventList.size() >= 100)
      eventList.remove(0);
    eventList.add(trackViewEntity);
  }

  public static List<String> loadSourceTags()
  {
    List sourceTags = null;
    try {
      String json = getString("trackSourceTagList", null);
      if (SystemUtils.isBlank(json))
        sourceTags = new ArrayList();
      else
        sourceTags = (List)JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {
        }
                .getType());
    }
    catch (Exception e) {
      // Any decoding failure is logged and replaced by an empty list, so callers never get null.
      Log.e("TrackBuilder", "Exception:" + e.getMessage());
      sourceTags = new ArrayList();
    }
    return sourceTags;
  }

  public static HashMap<String, String> buildPageNameMap(List<TrackDataEntity.PageEntity> pageList)
  {
    HashMap sourediting_pageMap = null;
    try
    {
      sourediting_pageMap = new HashMap();
      // With no list passed in, the stored "trackPageNameList" JSON is used instead; if that is
      // blank too the map stays empty.
      if (pageList == null) {
        String json = getString("trackPageNameList", null);
        if (!SystemUtils.isBlank(json)) {
          pageList = (List)JsonUtils.fromJson(json, new TypeToken<ArrayList<TrackDataEntity.PageEntity>>() {
          }
                  .getType());
        }
      }

      if (pageList != null)
        for (TrackDataEntity.PageEntity page : pageList)
          sourediting_pageMap.put(page.pageTag, page.pageName);
    }
    catch (Exception e)
    {
      Log.e("TrackBuilder", e.getMessage());
      sourediting_pageMap = new HashMap();
    }
    return sourediting_pageMap;
  }

  public static void removeKey(String key)
  {
    // Unlike the setters, apply writes asynchronously and reports no result.
    prefs.edit().remove(key).apply();
  }
}
