/*
 * Looks up resource ids by name within the app's own package for the mipmap, string, drawable and
 * raw types, via Resources.getIdentifier.
 */
package com.telvolio.webapp.utils;

import android.content.Context;

public class ResourceIds {
    public static int getMipmapId(final Context context, String name) {
try{
    // getIdentifier returns 0 for an unknown name; -1 comes only from an exception, such as a null
    // context.
    return context.getResources().getIdentifier(name, "mipmap",
            context.getPackageName());
}catch (Exception e){
    e.printStackTrace();
   return -1;
}

    }

    public static int getStringId(final Context context, String name) {
        return context.getResources().getIdentifier(name, "string",
                context.getPackageName());
    }

    public static int getDrawableId(final Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    public static int getRawId(final Context context, String name) {
        return context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
    }
}
