/*
 * Account subtype for user-list rows, built exactly as Account is.
 */
package com.brarefen.malib.users;

import com.brarefen.sslib.TypedMap;

public class UserRecord extends Account
{
    public UserRecord (TypedMap json, String instance)
    {
        super(json, instance);
    }
}
