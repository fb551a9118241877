/*
 * Holds the signed-in user's relationship flags toward one account, parsed from a map. A null map
 * leaves id null and every flag false. The no-argument constructor gives the same all-false state.
 */
package com.brarefen.malib.users;

import com.brarefen.sslib.TypedMap;

public class Relationship {
    public String id;

    public boolean following;
    public boolean blocking;

    public boolean reblogs;
    public boolean followedBy;
    public boolean muting;
    public boolean requested;

    public Relationship() {}

    public Relationship(TypedMap relationship) {
        if (relationship != null) {
            id = relationship.getStringOrNull("id");
            // When "following" holds a nested map, the account is followed and reblogs comes from
            // that map. Otherwise reblogs simply copies the boolean "following" value.
            TypedMap followingEntity = relationship.getMapOrNull("following");
            if (followingEntity != null) {
                following = true;
                reblogs = followingEntity.getBooleanOrFalse("reblogs");
            } else {
                following = relationship.getBooleanOrFalse("following");
                reblogs = following;
            }
            followedBy = relationship.getBooleanOrFalse("followed_by");
            blocking = relationship.getBooleanOrFalse("blocking");
            muting = relationship.getBooleanOrFalse("muting");
            requested = relationship.getBooleanOrFalse("requested");
        }
    }
}
