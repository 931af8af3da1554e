/*
 * Declares an abstract Persistable base that adds no members of its own.
 */
package com.cyvotia.app183142.cache.store;

public abstract class AbstractPersistable implements Persistable {
}
