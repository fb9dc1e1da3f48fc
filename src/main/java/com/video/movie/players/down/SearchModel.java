/*
 * Plain holder for one search result's title, image, url and time strings. Each field stays null
 * until its setter runs, and SearchAdapter reads only the title and the time.
 */
package com.video.movie.players.down;

/**
 * One web search result.
 */
public class SearchModel {
    private String title;
    private String image;
    private String url;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
