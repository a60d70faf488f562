/*
 * Finds URLs in free text and picks apart YouTube links. The static pullLinks scans text with a
 * URL regex. isYoutubeLink and getYoutubeVidReference run the same lookbehind pattern to locate a
 * video id, and getThumbnailOfYoutubeVid builds an img.youtube.com preview URI from that id.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {
    private static final String HTTP_IMG_YOUTUBE_VI="http://img.youtube.com/vi/";
    private static final String YOUTUBE_MAXRES_DEFAULT_IMAGE="hqdefault.jpg";


    public static List<String> pullLinks(String text) {
        String regex  = "\\(?\\b(http(?:s?)://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        List<String> substrings=new ArrayList<String>();

        while (m.find()) {
            String a=m.group();
            if(a.startsWith("(") && a.endsWith(")")){
                a=a.substring(1,a.length()-1);
            }
            substrings.add(a);
        }
        return substrings;
    }

    /**
     * è LINK di YouTube
     */
    public boolean isYoutubeLink(String url){
        boolean result=true;

        String pattern = "(?<=watch\\?v=|/videos/|/youtu.be/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            result= true;
        }
        else {

            result=false;
        }
        return result;
    }

    /**
     * Restituisce il VIDEO di riferimento al LINK di YouTube
     */
    public String getYoutubeVidReference(String url){
        String result=null;

        String pattern = "(?<=watch\\?v=|/videos/|/youtu.be/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            result= matcher.group();

        }
        else {

            result=null;
        }
        return result;
    }

    /**
     * Restituisce l'URI DI PREVIEW del LINK di YouTube
     */
    public Uri getThumbnailOfYoutubeVid(String url){
        Uri uri= null;
        String HTTP_IMG_YOUTUBE_VI_EXP_ = "http://img.youtube.com/vi/";
        uri=Uri.parse(HTTP_IMG_YOUTUBE_VI_EXP_).buildUpon()
                .appendPath(getYoutubeVidReference(url))
                .appendPath(YOUTUBE_MAXRES_DEFAULT_IMAGE)
                .build();

        return uri;
    }

}
