/*
 * Gson-mapped shapes for video data: Detail holds one video with its episodes, like list and info
 * image list, while Series and Common hold series lists and feed items. Many fields accept several
 * JSON key names through SerializedName alternates, so one class can read replies that name the
 * same value differently; serialization writes only the primary name. The info list in Detail goes
 * through ItAdapterFactory, which hands Gson an ItAdapter that reads only a JSON array. Detail
 * also acts as an expandable-list parent but reports no children.
 */
package com.gartatia.model;

import com.gartatia.utils.Logger;
import com.github.evderel.expandablerecyclerview.widget.Parent;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AvModule {

    /**
     * Its three Parent methods return constants: null children, and false for both the expandable
     * and the expanded flag.
     */
    public static class Detail implements Parent {
        public String id;
        public String name;
        public String username;
        public String content;
        public String url;
        public String episode;
        public String user_pic;
        public float vedio_time;
        public int type;
        public int is_collect;
        public int like_status;
        public int series_id;
        public String banner_pic;
        public String like_number;
        public int comment_number;
        /**
         * Filled from either create_time or strTime; if both keys appear in one object, Gson keeps
         * the one it reads last.
         */
        @SerializedName(alternate = "strTime", value = "create_time")
        public String pubDate;
        @SerializedName("episodeList")
        public ArrayList<Episode> episodes;
        /**
         * Accepts finePersonList or like_list, the same image-item shape that BaseItem.likes
         * reads.
         */
        @SerializedName(alternate = "like_list", value = "finePersonList")
        public List<Img> likes;
        /**
         * Read through ItAdapterFactory instead of Gson's default list adapter, so a non-array
         * info value such as a string or object is skipped instead of failing the whole Detail
         * parse.
         */
        @SerializedName("info")
        @JsonAdapter(ItAdapterFactory.class)
        public List<Img> its;

        @Override
        public List getChildren() {
            return null;
        }

        @Override
        public boolean isInitiallyExpandable() {
            return false;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }

        /**
         * Adds a title read from title or name, and the uploader name from username, to the shared
         * BaseItem fields.
         */
        public static class Episode extends Common.BaseItem {
            @SerializedName(alternate = "name", value = "title")
            public String title;
            @SerializedName("username")
            public String userName;
        }
    }

    /**
     * Wrapper for a reply whose seriList array holds Common.Series entries.
     */
    public static class Series {
        @SerializedName("seriList")
        public List<Common.Series> series;
    }

    @SuppressWarnings("unused")
    public static class Common {

        @SerializedName("video")
        public List<Item> items;

        /**
         * Inside Common the simple name Series resolves to the nested Common.Series, not to the
         * outer AvModule.Series wrapper.
         */
        @SerializedName("seriesList")
        public List<Series> series;

        public static class Series implements BaseModel {
            public String id;
            @SerializedName(alternate = "name", value = "title")
            public String title;
            /**
             * Image link taken from icon, banner_pic or img, whichever key the reply uses.
             */
            @SerializedName(alternate = {"banner_pic", "img"}, value = "icon")
            public String url;
        }

        public static class Item extends BaseItem {
            @SerializedName(alternate = "name", value = "username")
            public String userName;
            public String title;
            public String content;
        }

        /**
         * Fields shared by feed items and episodes, so both read the same keys for cover,
         * duration, media link, time and like data.
         */
        public static class BaseItem implements BaseModel {
            public String id;
            public String user_id;
            @SerializedName("banner_pic")
            public String coverImg;
            /**
             * The duration stays a string as it arrives, from vedio_time or vedioTime.
             */
            @SerializedName(alternate = "vedioTime", value = "vedio_time")
            public String vedio_duration;
            /**
             * Holds the media link from icon or vedio_url, and it is written back under icon.
             */
            @SerializedName(alternate = "vedio_url", value = "icon")
            public String url;
            public String type;
            @SerializedName(alternate = "strTime", value = "create_time")
            public String pubDate;

            public String series_id;

            @SerializedName(alternate = "like_list", value = "finePersonList")
            public List<Img> likes;

            /**
             * Read from like_number or finePersonNum into an int; a numeric string such as "12"
             * still parses, but non-numeric text makes Gson throw.
             */
            @SerializedName(alternate = "finePersonNum", value = "like_number")
            public int likeNum;

            public int is_like;

            @SerializedName(alternate = "commentNum", value = "comment_number")
            public String commentNum;

            public String user_pic;
        }
    }

    /**
     * Ignores the requested type and returns an ItAdapter with an unchecked cast, so it only fits
     * fields declared as List<Img>.
     */
    private class ItAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            return (TypeAdapter<T>) new ItAdapter(gson);
        }
    }

    /**
     * Reads an image list only when the value is a JSON array; null and any other value yield null.
     */
    private class ItAdapter extends TypeAdapter<List<Img>> {

        private final String TAG = ItAdapter.class.getSimpleName();
        private Gson gson;

        private ItAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, List<Img> value) throws IOException {
            throw new RuntimeException("not implement");
        }

        @Override
        public List<Img> read(JsonReader in) throws IOException {
            // Peeks without consuming, so each branch decides how the value is consumed.
            final JsonToken token = in.peek();
            Logger.e(TAG, "read>>token = " + token.name());
            List<Img> list = null;
            switch (token) {
                case NULL:
                    Logger.e(TAG, "read>>null");
                    // Consumes the null token so the reader moves past this value before the
                    // enclosing object continues.
                    in.nextNull();
                    break;
                case BEGIN_ARRAY:
                    Logger.e(TAG, "read>>ARRAY");
                    // Hands the array to the Gson instance given at creation, which maps each
                    // element with Img's own field names; for example {"img":"a.png"} becomes an
                    // Img whose url is a.png.
                    list = gson.fromJson(in, new TypeToken<List<Img>>() {
                    }.getType());
                    break;
                default:
                    // Skips the whole value, nested content included, so the rest of the enclosing
                    // object still parses and list stays null.
                    in.skipValue();
                    break;
            }
            return list;
        }
    }

}
