package com.github.catvod.crawler;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The app's spider API: a site's spider answers each call with JSON that bean.Result reads. A
 * spider that overrides nothing answers every call with an empty result.
 */
public class Spider {

    public void init(Context context, String extend) throws Exception {
    }

    /** The site's types, with their filters when filter is set. */
    public String homeContent(boolean filter) throws Exception {
        return "";
    }

    /** One page, counted from "1", of a type's videos; extend holds the chosen filter values. */
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) throws Exception {
        return "";
    }

    public String detailContent(List<String> ids) throws Exception {
        return "";
    }

    public String searchContent(String key, boolean quick) throws Exception {
        return "";
    }

    public String playerContent(String flag, String id, List<String> vipFlags) throws Exception {
        return "";
    }
}
