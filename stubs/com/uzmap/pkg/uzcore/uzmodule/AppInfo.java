package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's app info: the feature params of the app config, assets
 * widget/config.xml.
 */
public class AppInfo {

    private final Map<String, String> featureValues = new HashMap<>();

    public static AppInfo load(Context context) {
        AppInfo info = new AppInfo();
        try (InputStream in = context.getAssets().open("widget/config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null) {
                    info.featureValues.put(feature + "/" + parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("app config widget/config.xml unreadable", e);
        }
        return info;
    }

    public String getFeatureValue(String feature, String param) {
        return featureValues.get(feature + "/" + param);
    }
}
