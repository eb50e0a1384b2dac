// Stand-in for Realm: the interface of the proxy classes that Realm's annotation processor generates.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
