package com.brarefen.malib.lists;

import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

/**
 * Holds a list's id and title. readFromMap and toMap use the same "id" and "title" keys, so values
 * survive a round trip.
 */
public class ListInfo extends AsyncDrawableList {
    public ListInfo(TypedMap map)
    {
        readFromMap(map);
    }


    @Override
    public void readFromMap(TypedMap jsonMap)
    {
        listId = jsonMap.getString("id");
        listTitle = jsonMap.getString("title");
    }

    @Override
    public TypedMap toMap()
    {
        ParamMap map = new ParamMap();
        map.put("id", listId);
        map.put("title", listTitle);

        return map;
    }

    public String listId;
    public String listTitle;
}
