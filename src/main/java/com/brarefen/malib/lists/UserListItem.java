package com.brarefen.malib.lists;

/**
 * Subclass of the users UserListItem whose constructor passes null for both arguments.
 */
public class UserListItem extends com.brarefen.malib.users.UserListItem {
    protected UserListItem() {
        super(null, null);
    }
}
