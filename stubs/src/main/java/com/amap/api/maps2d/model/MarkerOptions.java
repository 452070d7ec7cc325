// Stand-in for com.amap.api.maps2d.model.MarkerOptions (AMap 2D map SDK): where a marker stands
// and its text.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    private LatLng position;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }
}
