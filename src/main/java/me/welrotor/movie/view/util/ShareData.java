/*
 * A plain holder of four public strings that describe content to share.
 */
package me.welrotor.movie.view.util;

public class ShareData
{

    public String title;
    public String desc;
    public String url;
    public String imageUrl;

}
