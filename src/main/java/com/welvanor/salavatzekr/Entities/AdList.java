/*
 * Serializable holder for a list of AdItem objects, so the list can be passed around as one
 * object; serializing it needs each AdItem to be serializable too.
 */
package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;
import java.util.List;

public class AdList implements Serializable {

   private List<AdItem> Items;

    public AdList(List<AdItem> Items) {
        this.Items = Items;
    }

    public AdList() {

    }

    public List<AdItem> getItems() {
        return Items;
    }

    public void setItems(List<AdItem> items) {
        Items = items;
    }

}
