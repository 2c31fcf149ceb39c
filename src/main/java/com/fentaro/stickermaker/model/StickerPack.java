/*
 * Plain data object for one pack, built either by the full constructor or by Gson from saved JSON;
 * in the Gson case the no-argument constructor and field initialiser give an empty stickers list
 * unless the JSON holds one. StickerContentProvider reads the public fields directly and the rest
 * through getters to fill its metadata cursor. It matches tray and sticker files by the last
 * segment of their Uri strings.
 */
package com.fentaro.stickermaker.model;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as Gson saves it under ALL_PACK_DATA. The tray icon and the stickers are kept as
 * Uri strings.
 */
public class StickerPack {
    /**
     * Compared with equals by StickerBook.getStickerPackById and matched against the path segment
     * of provider Uris; if two saved packs share one, lookups return the earlier pack.
     */
    public String identifier;
    public String name;
    public String publisher;
    /**
     * Uri string of the tray icon; the provider lists its last path segment as sticker_pack_icon
     * and opens the file from the Uri's path.
     */
    public String trayImageFile;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    /**
     * The constructor never sets these two links, so they stay null unless set through their
     * setters or read from JSON; the provider passes them through as they are.
     */
    private String androidPlayStoreLink;
    private String iosAppStoreLink;
    /**
     * getStickers returns this list itself, so a change made through the returned list changes the
     * pack.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack() {
    }

    /**
     * The tray Uri is stored in its string form, so trayImageUri must not be null; the Play Store
     * and App Store links are left null.
     */
    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageUri.toString();
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    /**
     * Appends the given stickers in their order after any already present; duplicates are kept.
     */
    public void addSticker(List<Sticker> stickers) {
        this.stickers.addAll(stickers);
    }

    /**
     * Wraps the image Uri in a new Sticker with an empty emoji list, so the provider's comma join
     * gives an empty string for it.
     */
    public void addSticker(Uri uri, Context context) {
        Sticker sticker = new Sticker();
        sticker.setImageFileName(uri.toString());
        sticker.setEmojis(new ArrayList<String>());
        stickers.add(sticker);
    }

    /**
     * Index is zero-based; one outside the list throws IndexOutOfBoundsException from the list.
     */
    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }
}
