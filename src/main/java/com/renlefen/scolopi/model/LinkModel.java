/*
 * Parses a JSON array of links into one static list shared across the app; each element must be an
 * object with title, description and url strings, and Links returns that live list.
 */
package com.renlefen.scolopi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkModel {

    private static List<Link> _allLinks = new ArrayList<>();

    public static void LoadModelFromJSON(JSONArray jsonArray) throws JSONException {

        // Clearing first makes each load replace the previous links; a missing key throws
        // JSONException partway, leaving the earlier entries in place.
        _allLinks.clear();
        for(int i = 0;i<jsonArray.length();i++){
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Link link = new Link();
            link.title = jsonObject.getString("title");
            link.description = jsonObject.getString("description");
            link.url = jsonObject.getString("url");
            _allLinks.add(link);
        }
    }

    public static List<Link> Links() { return _allLinks; }

    public static class Link {
        public String title;
        public String description;
        public String url;
    }
}
