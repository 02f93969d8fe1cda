/*
 * Parses a color string with Color.parseColor, accepting a 0x prefix, a # prefix or bare hex
 * digits, and falls back to defColor when the string is null, empty or rejected by the parser.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    public static int parseColor(String colorStr,int defColor){
        int  color = defColor;
        if (!TextUtils.isEmpty(colorStr)){
            try {

                // Examples: "0xFF00FF00" becomes "#FF00FF00" and "ff8800" becomes "#ff8800". A
                // string that still fails to parse leaves color at defColor.
                if (colorStr.startsWith("0x")){
                    colorStr = colorStr.replace("0x","#");
                    color = Color.parseColor(colorStr);

                }else if (colorStr.startsWith("#")){

                    color = Color.parseColor(colorStr);
                }else {
                    color = Color.parseColor("#"+colorStr);
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
        return color;
    }
}
