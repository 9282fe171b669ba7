/*
 * Loads and drives optional SDK plugins named in a JSON config. Init picks the array of SDK
 * entries for the current channel and creates each class by reflection. It then initializes each
 * instance with its own entry and keys it by the name the instance reports. The CustomMethod
 * overloads later look up a loaded SDK by that name and invoke a public method on it by name,
 * printing and swallowing reflection errors.
 */
package com.jalretro.sxpluginsdk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SXOtherSDKWrapper {
    /**
     * Keyed by GetSDKName; a later SDK reporting the same name replaces the earlier one. Only Init
     * writes to this map.
     */
    private Map<String, SXInterfaceOtherSDK> m_SDKMap = new HashMap<String, SXInterfaceOtherSDK>();

    public void Init(String sJson) {
        JSONArray jsonAry = null;
        String sChannelName = SXPluginSDK.GetChannelName();

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(sJson);
        }catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }
        // The channel's own array wins; otherwise the key "default" is tried, then "defualt", and
        // with neither present no SDK is loaded. isNull is true both for a missing key and for an
        // explicit JSON null.
        if(jsonObj.isNull(sChannelName)) {
            if(!jsonObj.isNull("default")) {
                jsonAry = jsonObj.optJSONArray("default");
            }
            else if(!jsonObj.isNull("defualt")) {
                jsonAry = jsonObj.optJSONArray("defualt");
            }
            else {
                return;
            }
        }
        else {
            jsonAry = jsonObj.optJSONArray(sChannelName);
        }

        int nLen = jsonAry.length();
        for(int i = 0; i < nLen; i++){
            JSONObject jsonSDK = jsonAry.optJSONObject(i);
            // ClassName must name a class with an accessible no-arg constructor; entries whose
            // class cannot be created are skipped.
            SXInterfaceOtherSDK iSDK = GetSXInterfaceOtherSDK(jsonSDK.optString("ClassName"));
            if(iSDK != null) {
                // Each SDK is initialized with its own entry before it is stored, so every SDK in
                // the map has had Init called.
                iSDK.Init(jsonSDK);
                m_SDKMap.put(iSDK.GetSDKName(), iSDK);
            }
        }
    }

    public void CustomMethod(String sSDKName, String sMethodName){
        SXInterfaceOtherSDK iSDK = m_SDKMap.get(sSDKName);
        if(iSDK != null) {
            try {
                // getMethod finds only public methods, inherited ones included. An unknown SDK
                // name does nothing, and an unknown method only prints a stack trace.
                Method method = iSDK.getClass().getMethod(sMethodName);
                method.invoke(iSDK);
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void CustomMethod(String sSDKName, String sMethodName, String[] sParameters) {
        SXInterfaceOtherSDK iSDK = m_SDKMap.get(sSDKName);
        if(iSDK != null) {
            try {
                // Null or empty parameters select the no-arg method, so a call with an empty array
                // behaves like the two-argument overload.
                if(sParameters == null || sParameters.length == 0) {
                    Method method = iSDK.getClass().getMethod(sMethodName);
                    method.invoke(iSDK);
                }
                else{
                    Method method = iSDK.getClass().getMethod(sMethodName, String[].class);
                    // Wrapping the array in Object[] passes it as the single String[] argument
                    // instead of spreading it across invoke's varargs.
                    method.invoke(iSDK, new Object[]{sParameters});
                }
            }
            catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
    }

    private SXInterfaceOtherSDK GetSXInterfaceOtherSDK(String sClassName){
        try {
            // newInstance calls the no-arg constructor; after any of the caught failures the
            // method falls through to return null.
            return (SXInterfaceOtherSDK)Class.forName(sClassName).newInstance();
        }
        catch (ClassNotFoundException ex) {
            Log.e("SXPluginSDK", "Don't Have ["+sClassName+"] Class(SXInterfaceOtherSDK)");
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InstantiationException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
