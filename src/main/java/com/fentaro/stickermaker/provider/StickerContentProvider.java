/*
 * Read-only content provider: onCreate registers four Uri patterns and points StickerBook at the
 * application context, then query turns pack data into MatrixCursors, openAssetFile opens a tray
 * or sticker file, and getType names the MIME type of each pattern. Every call reloads the packs
 * through StickerBook, so answers follow whatever is saved at that moment. Writes of every kind
 * throw.
 */
package com.fentaro.stickermaker.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.fentaro.stickermaker.model.Sticker;
import com.fentaro.stickermaker.model.StickerPack;
import com.fentaro.stickermaker.utils.StickerBook;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the packs of StickerBook to the receiving app, at the authority the add-pack intents name:
 * metadata (all packs), metadata/<id>, stickers/<id> and stickers_asset/<id>/<file name>, a
 * sticker's or the tray icon's file. Files are named by the last segment of their saved Uri.
 */
public class StickerContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.stickermakerforwhatsapp.lite";
    /**
     * Codes the matcher returns for each registered pattern; any other Uri gives NO_MATCH, which
     * query and getType reject with IllegalArgumentException.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
        // Must come before any StickerBook lookup, since StickerBook reads preferences through the
        // context it keeps.
        StickerBook.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA:
                return packCursor(StickerBook.getAllStickerPacks());
            case METADATA_SINGLE_PACK:
                StickerPack pack = StickerBook.getStickerPackById(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor with the usual columns rather than
                // an error.
                return packCursor(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
            case STICKERS:
                // Columns: the sticker's file name, taken as the last segment of its saved Uri,
                // and its emojis joined by commas, so a list of two emojis a and b gives "a,b".
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                pack = StickerBook.getStickerPackById(uri.getLastPathSegment());
                if (pack != null) {
                    for (Sticker sticker : pack.getStickers()) {
                        cursor.addRow(new Object[]{fileName(sticker.getImageFileName()), TextUtils.join(",", sticker.getEmojis())});
                    }
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * One row per pack in list order, ten columns; the icon column holds only the tray file's
     * name, which the receiving app then asks for under stickers_asset/<id>/<name>.
     */
    private static Cursor packCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy", "sticker_pack_license_agreement"});
        for (StickerPack pack : packs) {
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, fileName(pack.trayImageFile), pack.getAndroidPlayStoreLink(),
                    pack.getIosAppStoreLink(), pack.getPublisherEmail(), pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(),
                    pack.getLicenseAgreementWebsite()});
        }
        return cursor;
    }

    /**
     * For a Uri string ending in /abc/s1.webp this gives s1.webp; files of different packs with
     * the same name are told apart only by the identifier in the asset path.
     */
    private static String fileName(String uri) {
        return Uri.parse(uri).getLastPathSegment();
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        StickerPack pack = matcher.match(uri) == STICKERS_ASSET ? StickerBook.getStickerPackById(segments.get(1)) : null;
        if (pack != null) {
            List<String> files = new ArrayList<>();
            // The tray icon is checked first, then the stickers in order, so if a sticker file has
            // the same name as the tray icon, the tray file is the one opened.
            files.add(pack.trayImageFile);
            for (Sticker sticker : pack.getStickers()) {
                files.add(sticker.getImageFileName());
            }
            for (String file : files) {
                if (segments.get(2).equals(fileName(file))) {
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(Uri.parse(file).getPath()), ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                }
            }
        }
        throw new FileNotFoundException("No sticker file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Decided by the extension alone: .png, as ImageManipulation gives tray icons, is
                // image/png and any other name is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Packs change only through the app's own preferences; callers of this provider cannot write.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
