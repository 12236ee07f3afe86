package com.gartatia.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The app's one Gson.
 */
public final class Gsons {

    private static final Gson GSON = new GsonBuilder()
            // AppEcho<Void> carries no payload: whatever the reply holds there is skipped. Gson
            // cannot build a Void by reflection.
            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                @Override
                public void write(JsonWriter out, Void value) throws IOException {
                    out.nullValue();
                }

                @Override
                public Void read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    private Gsons() {
    }

    public static Gson get() {
        return GSON;
    }
}
