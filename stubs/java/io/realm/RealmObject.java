// Stand-in for Realm: the base of a stored row.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object is not managed by Realm");
        realm.rows.remove(this);
        realm = null;
    }
}
