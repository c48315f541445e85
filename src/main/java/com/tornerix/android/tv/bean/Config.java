package com.tornerix.android.tv.bean;

import android.net.Uri;

import com.tornerix.android.tv.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.AggregateHub;
import unnamed.HttpClientFactory;
import unnamed.Prefs;

/** A source config the user gave: type 0 VOD, 1 live, 2 wall, and the URL or file it is read from; eldertv://aggregate is the aggregation's published config. */
public class Config {

    private static final String[] KEYS = {"config_vod", "config_live", "config_wall"};

    private final int type;
    private final String url;
    /** What read() found, kept so that checking a config and then loading it reads it once. */
    private byte[] content;

    public Config(int type, String url) {
        this.type = type;
        this.url = url;
    }

    /** The config of that type that was loaded last. */
    public static Config find(int type) {
        return new Config(type, Prefs.getString(KEYS[type], ""));
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void save() {
        Prefs.put(url, KEYS[type]);
    }

    /** A local file (a path or a file: URL), not a web or content address. */
    public boolean isLocal() {
        return !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("content:");
    }

    /** The bytes behind the URL: fetched over HTTP, read through the content resolver, or read from the file. */
    public synchronized byte[] read() throws IOException {
        if (content == null) content = fetch();
        return content;
    }

    private byte[] fetch() throws IOException {
        if (url.equals("eldertv://aggregate")) {
            String published = AggregateHub.storage().readAggregated();
            if (published == null) throw new IOException(url);
            return published.getBytes(StandardCharsets.UTF_8);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().bytes();
            }
        }
        try (InputStream in = url.startsWith("content:") ? App.instance.getContentResolver().openInputStream(Uri.parse(url)) : new FileInputStream(file())) {
            if (in == null) throw new IOException(url);
            return in.readAllBytes();
        }
    }

    public File file() {
        return new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
    }
}
