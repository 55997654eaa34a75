// Stand-in for the RSS parser library's Article (com.prof.rssparser, not served here): one feed item.
package com.prof.rssparser;

import java.util.Date;

/**
 * Holds only title, link, date and image; the library's Article also carries description, content
 * and author.
 */
public class Article {
    private String title;
    private String link;
    private Date pubDate;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getImage() {
        return image;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setLink(String link) {
        this.link = link;
    }

    void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "Article{title=" + title + ", link=" + link + ", pubDate=" + pubDate + ", image=" + image + "}";
    }
}
