/*
 * Holds one fine's date, type, price and place, all kept as display text for the FinesAdapter
 * rows.
 */
package com.calrevik.Kurdistantrafic;

public class Fines {

    public String date;
    public String type;
    public String price;
    public String place;

    public Fines(String date, String type, String price, String place) {
        this.date = date;
        this.type = type;
        this.price = price;
        this.place = place;
    }
}
