// Stand-in for the RSS parser library (com.prof.rssparser, not served here): execute(url) downloads an
// RSS 2.0 feed in the background, reads each <item>'s title, link, pubDate and image (media:content,
// media:thumbnail, an image enclosure, or the first <img src> in its description/content), and hands
// the list (or the error) to the listener on the main thread.
package com.prof.rssparser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'"
    };

    private OnTaskCompleted listener;

    public Parser() {
    }

    public void onFinish(OnTaskCompleted onComplete) {
        listener = onComplete;
    }

    public void execute(final String url) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Article> articles = null;
                Exception error = null;
                try {
                    articles = fetch(url);
                } catch (Exception e) {
                    error = e;
                }
                deliver(articles, error);
            }
        }, "rssparser");
        t.setDaemon(true);
        t.start();
    }

    private void deliver(final List<Article> articles, final Exception error) {
        final OnTaskCompleted l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(error);
                } else {
                    l.onTaskCompleted(articles);
                }
            }
        });
    }

    private static List<Article> fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("feed: HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return parse(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    static List<Article> parse(InputStream in) throws Exception {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(in, null);
        List<Article> articles = new ArrayList<>();
        Article current = null;
        String htmlImage = null;
        for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                if ("item".equalsIgnoreCase(name)) {
                    current = new Article();
                    htmlImage = null;
                } else if (current != null) {
                    if ("title".equalsIgnoreCase(name)) {
                        current.setTitle(xpp.nextText().trim());
                    } else if ("link".equalsIgnoreCase(name)) {
                        current.setLink(xpp.nextText().trim());
                    } else if ("pubDate".equalsIgnoreCase(name)) {
                        current.setPubDate(parseDate(xpp.nextText().trim()));
                    } else if ("media:content".equalsIgnoreCase(name) || "media:thumbnail".equalsIgnoreCase(name)) {
                        String u = xpp.getAttributeValue(null, "url");
                        if (u != null && current.getImage() == null) {
                            current.setImage(u);
                        }
                    } else if ("enclosure".equalsIgnoreCase(name)) {
                        String type = xpp.getAttributeValue(null, "type");
                        String u = xpp.getAttributeValue(null, "url");
                        if (u != null && type != null && type.startsWith("image") && current.getImage() == null) {
                            current.setImage(u);
                        }
                    } else if ("description".equalsIgnoreCase(name) || "content:encoded".equalsIgnoreCase(name)) {
                        // Description and content are read only to find an image URL, and their
                        // text is then discarded; the library also keeps that text on the Article,
                        // which this stub does not.
                        Matcher m = IMG_SRC.matcher(xpp.nextText());
                        if (m.find() && htmlImage == null) {
                            htmlImage = m.group(1);
                        }
                    }
                }
            } else if (ev == XmlPullParser.END_TAG && "item".equalsIgnoreCase(xpp.getName()) && current != null) {
                if (current.getImage() == null) {
                    current.setImage(htmlImage);
                }
                articles.add(current);
                current = null;
            }
        }
        return articles;
    }

    private static Date parseDate(String text) {
        for (String f : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(text);
            } catch (ParseException | IllegalArgumentException ignored) {
                // next format
            }
        }
        return null;
    }
}
