/*
 * Static store with no cache: every call parses the pack lists anew from their JSON in Preferenc,
 * so a list returned earlier is a separate object and changing it changes nothing saved. init must
 * run first, since every read goes through the stored context.
 */
package com.fentaro.stickermaker.utils;

import android.content.Context;

import com.fentaro.stickermaker.model.StickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs the sticker provider serves: those handed on with addStickerPackExisting, saved under
 * ADDED_PACK_DATA so that they are still served after the app restarts, then those saved under
 * ALL_PACK_DATA.
 */
public class StickerBook {
    private static Context context;

    public static void init(Context context) {
        StickerBook.context = context.getApplicationContext();
    }

    public static void addStickerPackExisting(StickerPack stickerPack) {
        // Reads, appends and writes back the whole list; a pack added twice is stored twice, and a
        // lookup by identifier finds the earlier copy.
        List<StickerPack> added = getSavedPacks("ADDED_PACK_DATA");
        added.add(stickerPack);
        new Preferenc(context).putString("ADDED_PACK_DATA", new Gson().toJson(added));
    }

    public static List<StickerPack> getAllStickerPacks() {
        // Added packs come first, so when identifiers repeat, getStickerPackById returns the added
        // pack.
        List<StickerPack> all = getSavedPacks("ADDED_PACK_DATA");
        all.addAll(getSavedPacks("ALL_PACK_DATA"));
        return all;
    }

    private static List<StickerPack> getSavedPacks(String key) {
        List<StickerPack> saved = new Gson().fromJson(new Preferenc(context).getString(key), new TypeToken<ArrayList<StickerPack>>() {
        }.getType());
        // An unset key reads as an empty string, which Gson turns into null, so a fresh install
        // gets an empty mutable list.
        return saved == null ? new ArrayList<StickerPack>() : saved;
    }

    // The first pack with that identifier, or null
    public static StickerPack getStickerPackById(String identifier) {
        for (StickerPack stickerPack : getAllStickerPacks()) {
            if (stickerPack.identifier.equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }
}
