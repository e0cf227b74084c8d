/*
 * Holds a request whose extra payload is a nested ParamMap of two strings, lat and longi, which
 * Gson writes under those same JSON keys through @SerializedName. The intent string is only handed
 * to the DraravoRequest constructor, and paramMap stays null until setParamMap is called.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model;

import com.google.gson.annotations.SerializedName;

public class DraravoLocationRequestParamMap extends DraravoRequest {

    private ParamMap paramMap;

    public DraravoLocationRequestParamMap(String intent) {
        super(intent);
    }

    public ParamMap getParamMap() {
        return paramMap;
    }

    public void setParamMap(ParamMap paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * Fields are public as well as having setters, so both paths write the same value; toString
     * quotes each value, so lat "12.5" with longi unset prints ParamMap{lat='12.5', longi='null'}.
     */
    public static class ParamMap {
        @SerializedName("lat")
        public String lat;
        @SerializedName("longi")
        public String longi;

        public String getLat() {
            return lat;
        }

        public String getLongi() {
            return longi;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLongi(String longi) {
            this.longi = longi;
        }

        @Override
        public String toString() {
            return "ParamMap{" +
                    "lat='" + lat + '\'' +
                    ", longi='" + longi + '\'' +
                    '}';
        }
    }
}
