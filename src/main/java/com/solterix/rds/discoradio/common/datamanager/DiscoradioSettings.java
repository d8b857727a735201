/*
 * Persists the app's streaming and podcast preferences in a SharedPreferences store named
 * "DiscoradioSettings", using the sharedPreferences field inherited from RDSSettingsManager. One
 * instance is shared through getInstance, and each value is read and written as a getter/setter
 * pair under a fixed key. Setters write synchronously with commit(), so a value can be read back
 * as soon as the setter returns. The podcast categories are kept as one JSON string: they are
 * wrapped in a PodcastListItemsResponse on write and unwrapped on read.
 */
package com.solterix.rds.discoradio.common.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.GsonUtil;

import java.util.List;

public class DiscoradioSettings extends RDSSettingsManager {

    private static final String settingsName = "DiscoradioSettings";

    /**
     * Lazily created singleton; the Context of the first getInstance call is the one handed to the
     * superclass, and contexts passed later are ignored.
     */
    private static DiscoradioSettings _instance = null;

    private static String SETTINGS_STREAM_QUALITY = "streamQuality";

    private static String SETTINGS_STREAM_NORMAL_URL = "streamUrl";
    private static String SETTINGS_STREAM_HD_URL = "streamUrlHD";//STREAM URL HD SETTINGS NAME
    private static String SETTINGS_STREAM_MILANO_URL = "streamMilanoUrl";
    private static String SETTINGS_STREAM_TORINO_URL = "streamTorinoUrl";

    private static String SETTINGS_STREAM_TYPE = "streamType";

    private static String SETTING_PODCAST_LIST = "PodcastList";

    private static String SETTING_R_STRING ="rString";



    /**
     * Returned by getStreamingUrlSetting until a URL has been stored; hdDefUrl plays the same role
     * for the HD getter.
     */
    private static String defUrl ="http://radio-stream.example/live/playlist.m3u8";
    private static String hdDefUrl ="http://radio-stream.example/live/playlist.m3u8";


    private DiscoradioSettings(Context context, String settingName) {
        super(context, settingName);
        //set App specific Features
        setAutoplaySetting(true);
    }
    public static DiscoradioSettings getInstance(Context context){
        if (_instance == null) _instance = new DiscoradioSettings(context,settingsName);
        return _instance;
    }


    //PUBLIC METHODS
    public boolean getStreamingQualitySetting(){
        // Defaults to true when the key has never been written, so the flag reads true until a
        // setter stores false.
        return sharedPreferences.getBoolean(SETTINGS_STREAM_QUALITY,true);
    }

    public void setStreamingQualitySetting(boolean hdQuality){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_STREAM_QUALITY,hdQuality);
        editor.commit();
    }

    public String getHDStreamingUrlSetting(){
        return sharedPreferences.getString(SETTINGS_STREAM_HD_URL,hdDefUrl);
    }

    public void setHDStreamingUrlSetting(String hdStreamUrl){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_HD_URL,hdStreamUrl);
        editor.commit();
    }

    public String getStreamingUrlSetting(){
        return sharedPreferences.getString(SETTINGS_STREAM_NORMAL_URL,defUrl);
    }

    public void setStreamingUrlSetting(String streamUrl){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_NORMAL_URL,streamUrl);
        editor.commit();
    }

    /**
     * Retrieve the current, cached list of podcasts.
     *
     * @return Discoradio Podcast List Object
     */
    public List<PodcastCategoryDTO> getPodcastListSetting(){
        // An absent key yields "{ }", an empty JSON object, which goes through the same parse as
        // any stored value.
        String jsonSetting = sharedPreferences.getString(SETTING_PODCAST_LIST,"{ }");
        PodcastListItemsResponse data = GsonUtil.fromJson(jsonSetting, PodcastListItemsResponse.class);
        // Only the category list is returned from the wrapper; null comes back when the parser
        // yields no object.
        if (data != null) return data.getCategoria();
        else return null;
    }

    public void setPodcastListSetting(List<PodcastCategoryDTO> categories){
        // The list is wrapped in the same response type the getter parses, so the stored JSON has
        // the shape getPodcastListSetting expects.
        PodcastListItemsResponse response = new PodcastListItemsResponse();
        response.setCategoria(categories);
        String jsonSetting = GsonUtil.ToJson(response);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_PODCAST_LIST,jsonSetting);
        editor.commit();
    }

    /**
     * GET current streaming type
     *
     * @return Current Streaming Type
     */
    public int getStreamingTypeSetting() {
        // Zero is returned until a type has been stored.
        return sharedPreferences.getInt(SETTINGS_STREAM_TYPE, 0);
    }
    public void setStreamingTypeSetting(int streamingType){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SETTINGS_STREAM_TYPE, streamingType);
        editor.commit();
    }
    /**
     * get settings for Milan Streaming Url
     */
    public String getStreamingMilanoUrlSetting() {return sharedPreferences.getString(SETTINGS_STREAM_MILANO_URL, null); }
    /**
     * Unlike the normal and HD URLs, the Milano and Torino URLs have no default: their getters
     * return null until these setters have run.
     */
    public void setStreamingMilanoUrlSetting(String milanoUrl){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_MILANO_URL,milanoUrl);
        editor.commit();
    }
    /**
     * get settings for Turin Streaming Url
     */
    public String getStreamingTorinoUrlSetting() {return sharedPreferences.getString(SETTINGS_STREAM_TORINO_URL, null); }
    public void setStreamingTorinoUrlSetting(String torinoUrl){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_TORINO_URL,torinoUrl);
        editor.commit();
    }
}
