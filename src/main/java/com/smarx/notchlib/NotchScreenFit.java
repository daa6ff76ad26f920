/*
 * Reports notch detection to a Unity game. It finds the current Unity activity by reflection and
 * asks NotchScreenManager for notch info. It then sends "true" or "false" to the Unity object
 * "Main" through its OnNotchScreen message. On Android P and later, a negative result gets a
 * second check from a vendor-specific implementation chosen by RomUtils, which may send a second
 * message. After that, the manager is told to display content in the notch.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;

import com.smarx.notchlib.impl.HuaweiNotchScreen;
import com.smarx.notchlib.impl.MiNotchScreen;
import com.smarx.notchlib.impl.OppoNotchScreen;
import com.smarx.notchlib.impl.SmartisanNotchScreen;
import com.smarx.notchlib.impl.VivoNotchScreen;
import com.smarx.notchlib.utils.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchScreenFit{
    /**
     * Cached after the first successful lookup. It stays null if the Unity player class or field
     * is missing, so getActivity returns null and tries again on the next call.
     */
    private Activity _unityActivity;

    Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
                Field f = c.getDeclaredField("currentActivity");
                _unityActivity = (Activity)f.get(c);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    /**
     * Returns false instead of throwing when the Unity player class or its UnitySendMessage method
     * can't be reached, or when the call fails.
     */
    boolean callUnity(String gameObject,String method,String msg)
    {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = c.getMethod("UnitySendMessage",String.class,String.class,String.class);
            m.invoke(c,gameObject,method,msg);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    public boolean hasNotchScreen(String args)
    {
        NotchScreenManager.getInstance().getNotchInfo(getActivity(),new INotchScreen.NotchScreenCallback()
        {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo)
            {
                callUnity("Main","OnNotchScreen",(notchScreenInfo.hasNotch?"true":"false"));
                // On P and later a "false" from the manager is checked again, so Unity can get two
                // OnNotchScreen messages for one call.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    if(!notchScreenInfo.hasNotch)
                    {
                        CheckAndroidP();
                    }
                }
                NotchScreenManager.getInstance().setDisplayInNotch(getActivity());
            }
        });
        // Always true. The real answer reaches Unity only through callUnity.
        return true;
    }

    /**
     * Unknown ROMs send nothing more.
     */
    private void CheckAndroidP()
    {
        INotchScreen notchScreen = null;
        if(RomUtils.isHuawei())
            notchScreen = new HuaweiNotchScreen();
        else if(RomUtils.isOppo())
            notchScreen = new OppoNotchScreen();
        else if(RomUtils.isVivo())
            notchScreen = new VivoNotchScreen();
        else if(RomUtils.isXiaomi())
            notchScreen = new MiNotchScreen();
        else if(RomUtils.isSmartisan())
            notchScreen = new SmartisanNotchScreen();
        if(notchScreen != null)
        {
            callUnity("Main","OnNotchScreen",(notchScreen.hasNotch(getActivity())?"true":"false"));
        }
    }
}
