package com.zensania.cpplanner.classes;

import java.util.List;

/**
 * Body of the sales sheet's GET ?action=getItems, parsed by Gson: {"items":[...]}.
 */
public class SalesResponse {
    List<SalesItem> items;

    public List<SalesItem> getItems() {
        return items;
    }
}
