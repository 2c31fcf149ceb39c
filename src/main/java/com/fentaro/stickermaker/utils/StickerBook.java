package com.fentaro.stickermaker.utils;

import android.content.Context;

import com.fentaro.stickermaker.model.StickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The packs the sticker provider serves: those handed on with addStickerPackExisting, which stay in
 * memory, then those saved under ALL_PACK_DATA.
 */
public class StickerBook {
    private static Context context;
    private static final List<StickerPack> addedPacks = new ArrayList<>();

    public static void init(Context context) {
        StickerBook.context = context.getApplicationContext();
    }

    public static void addStickerPackExisting(StickerPack stickerPack) {
        addedPacks.add(stickerPack);
    }

    public static List<StickerPack> getAllStickerPacks() {
        List<StickerPack> all = new ArrayList<>(addedPacks);
        List<StickerPack> saved = new Gson().fromJson(new Preferenc(context).getString("ALL_PACK_DATA"), new TypeToken<ArrayList<StickerPack>>() {
        }.getType());
        if (saved != null) {
            all.addAll(saved);
        }
        return all;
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
