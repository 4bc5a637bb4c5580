/*
 * Carries one recommended entry: a code used when counting taps, a display name, an optional web
 * address, an optional store package name and a drawable id drawn as its banner. When an entry is
 * tapped, the list skips any url or package name that is blank.
 */
package com.quarolin.v1.btsalarm.recommandapp;

/**
 * 앱 추천 데이터
 */
public class RecommandApp {
    private String code;
    private String name;
    private String url;
    private String playStorePackageName;

    public void setBackground(int background) {
        this.background = background;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayStorePackageName(String playStorePackageName) {
        this.playStorePackageName = playStorePackageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Drawable resource id, which the list row uses as its background.
     */
    private int background;

    public RecommandApp(String code, String name, String url, String playStorePackageName, int background) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.playStorePackageName = playStorePackageName;
        this.background = background;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayStorePackageName() {
        return playStorePackageName;
    }

    public int getBackground() {
        return background;
    }


}
