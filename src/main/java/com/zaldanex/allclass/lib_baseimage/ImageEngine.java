/*
 * Base image engine whose methods all have empty bodies except loadUrl. That method ignores null
 * or empty strings and otherwise parses the string and passes the Uri to loadUri. ImageLoaderBase
 * hands out a FrescoEngine held as this type. Any method it does not override keeps the no-op body
 * here.
 */
package com.zaldanex.allclass.lib_baseimage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageEngine {

     public void initialize(Context context, ImageConfig config) {}

     public void loadResource(View view, int resId, DisplayOptions displayOptions) {}

     public void loadUri(Uri uri) {}

     /**
      * loadUri is dispatched virtually, so a subclass that overrides only loadUri also has string
      * URLs handled here.
      */
     public void loadUrl(String url) {
          if (!TextUtils.isEmpty(url)) {
               loadUri(Uri.parse(url));
          }
     }

     public void loadInto(View target, String url, DisplayOptions displayOptions) {}


     public void prefetch(String url){}

     public void loadUriInto(SimpleDraweeView target, Uri uri, DisplayOptions displayOptions) {}

     public void loadBackground(View target,String uri){}

     public void clear() {}
}
