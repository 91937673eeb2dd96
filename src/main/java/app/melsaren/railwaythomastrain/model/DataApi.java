/*
 * Gson-backed model of a JSON document whose feed object holds a list of mEntry rows, plus a
 * version string. fromJson parses text into it and jsonToString serializes it back.
 */
package app.melsaren.railwaythomastrain.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DataApi {

    public Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public static DataApi fromJson(String data) {
        return new Gson().fromJson(data, DataApi.class);
    }

    public class Feed implements Serializable {

        public List<mEntry> entry;

        public List<mEntry> getEntry() {
            return entry;
        }

    }

    public String version;

    public String getVersions() {
        return version;
    }

    public String jsonToString(){
        return new Gson().toJson(this);
    }

}
