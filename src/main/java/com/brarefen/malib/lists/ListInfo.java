package com.brarefen.malib.lists;

import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TypedMap;

/**
 * Holds a list's id and title. handleObject and createObject use the same "id" and "title" keys, so
 * values survive a round trip.
 */
public class ListInfo extends AsyncDrawableList {
    public ListInfo(TypedMap map)
    {
        handleObject(map);
    }


    @Override
    public void handleObject(TypedMap jsonMap)
    {
        listId = jsonMap.getString("id");
        listTitle = jsonMap.getString("title");
    }

    @Override
    public TypedMap createObject()
    {
        ParamMap map = new ParamMap();
        map.put("id", listId);
        map.put("title", listTitle);

        return map;
    }

    public String listId;
    public String listTitle;
}
